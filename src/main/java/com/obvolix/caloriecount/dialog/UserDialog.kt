/*
 * Lets the user choose a unique identifier plus given and family names, checks the identifier
 * against Firestore while typing, and saves all three. onCreateDialog inflates the layout, and
 * each onResume restyles it and rewires the buttons. The fields are filled and the TextWatcher is
 * attached only once per dialog, through fieldsSet. The watcher calls checkIdentifier, which sets
 * isUniqueId and the save button's visibility. The save button calls saveUserName, which writes
 * Firestore in a transaction, copies the values into PartnerDatabase preferences, and posts a
 * fragment result under request.
 */
package com.obvolix.caloriecount.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.databinding.DialogUserBinding
import com.obvolix.caloriecount.dialog.base.BaseDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Source

class UserDialog : BaseDialog() {

    private var _binding: DialogUserBinding? = null
    /**
     * Reading binding before onCreateDialog sets _binding throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * This is the saved identifier. The watcher compares against it so that retyping the user's
     * own name never triggers a server check.
     */
    private var userName = ""
    private var givenName = ""
    private var familyName = ""
    private var identifierRegex = "[a-z0-9.]+"
    /**
     * Starts true and gates the save click. The watcher and checkIdentifier update it.
     */
    private var isUniqueId = true
    /**
     * This is the id of the user's document in the Firestore Users collection. It is read from
     * userDb preferences.
     */
    private var userDocument = ""
    /**
     * Without this guard, each onResume would overwrite what the user typed and attach another
     * TextWatcher.
     */
    private var fieldsSet = false

    companion object {
        const val tag = "user.dialog"
        /**
         * This is the fragment result key posted with an empty Bundle after a successful save.
         */
        const val request = "user.dialog.request"

        @JvmStatic
        fun newInstance(): UserDialog {
            val args = Bundle()
            val fragment = UserDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogUserBinding.inflate(LayoutInflater.from(context), null, false)
        // A recreated dialog gets a fresh binding, so the fields must be filled again.
        fieldsSet = false

        val builder = AlertDialog.Builder(requireActivity())
        // The builder adds no buttons of its own. Save, cancel and delete are views in the
        // inflated layout.
        builder.setView(binding.root)

        return builder.create()
    }

    override fun onResume() {
        super.onResume()

        setStaticText()
        setStaticColors()
        setDialogButtons()
        if (!fieldsSet) {
            fieldsSet = true
            setUserFields()
        }
    }

    private fun setStaticColors() {

        binding.title.setTextColor(interfaceColor)

        binding.paddingLine.setBackgroundColor(interfaceColor)

        binding.container.setBackgroundColor(backgroundColor)
    }

    private fun setStaticText() {
        binding.identifierHeader.text = languageResources.getString(R.string.uniqueId) + " *"
        binding.givenNameHeader.text = languageResources.getString(R.string.firstName) + " **"
        binding.familyNameHeader.text = languageResources.getString(R.string.secondName) + " **"
    }

    private fun setDialogButtons() {

        val btnColor = backgroundColor
        val btnPressedColor = ContextCompat.getColor(
            requireContext(),
            R.color.grey_icon_background_pressed
        )

        binding.save.setButtonColors(btnColor, btnPressedColor)
        binding.save.setImageColor(interfaceColor)
        binding.save.setOnClickListener {

            val identifier = binding.identifier.text.toString()

            // A click does nothing unless the identifier is between 3 and 19 characters and not
            // known to be taken. For example, "ab" is ignored.
            if (isUniqueId && identifier.length in 3..19) {
                saveUserName()
            }
        }

        binding.cancel.setButtonColors(btnColor, btnPressedColor)
        binding.cancel.setImageColor(interfaceColor)
        binding.cancel.setOnClickListener {
            dismiss()
        }

        binding.delete.setButtonColors(btnColor, btnPressedColor)
        binding.delete.setImageColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.bar_negative_color
            )
        )
        // The delete button is hidden, and no click listener is set on it here.
        binding.delete.isInvisible = true
    }

    private fun setUserFields() {
        // rejects any typed or pasted text that doesn't fully match the identifier pattern
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            if (!identifierRegex.toRegex().matches(source)) {
                return@InputFilter ""
            }
            null
        }

        // The length filter runs after the pattern filter and caps the field at 20 characters.
        val length = InputFilter.LengthFilter(20)

        binding.identifier.filters = arrayOf(filter, length)

        binding.identifier.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // A server check runs only for text of 3 or more characters that differs from the
                // saved name, and save stays hidden until the answer arrives. Otherwise the text
                // counts as unique and the header resets to green. For 1–2 characters, the length
                // check on save still blocks the click.
                if (s.toString() != userName && s.toString().length >= 3) {
                    binding.save.isInvisible = true
                    checkIdentifier(s.toString())
                } else {
                    isUniqueId = true
                    binding.save.isVisible = true
                    var text = languageResources.getString(R.string.uniqueId)?.plus(" *")

                    binding.identifierHeader.text = text
                    binding.identifierHeader.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.background_green
                        )
                    )
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        // Names come from PartnerDatabase, while the document id and email come from userDb.
        userName = PartnerDatabase.getInstance(requireContext()).preferences.userName
        givenName = PartnerDatabase.getInstance(requireContext()).preferences.givenName
        familyName = PartnerDatabase.getInstance(requireContext()).preferences.familyName

        userDocument = userDb.preferences.userDocument
        val email = userDb.preferences.email

        if (userName.isEmpty() && email.isNotEmpty()) {

            val defaultUserName = email.split("@").first().lowercase().replace(Regex("[^a-z0-9.]"), "")
            binding.identifier.setText(defaultUserName)

            if (givenName.isEmpty()) {
                givenName = userDb.preferences.userGivenName
            }
            if (familyName.isEmpty()) {
                familyName = userDb.preferences.userFamilyName
            }
        } else {
            // The saved name equals userName, so the watcher skips the server query.
            binding.identifier.setText(userName)
        }
        binding.identifier.setSelection(binding.identifier.text.length)

        binding.givenName.setText(givenName)
        binding.givenName.setSelection(givenName.length)

        binding.familyName.setText(familyName)
        binding.familyName.setSelection(familyName.length)
    }

    private fun checkIdentifier(identifier: String) {

        // The query searches every "Shared" subcollection for a document whose "un" equals the
        // identifier. One match proves the identifier is taken, so limit(1) suffices.
        // Source.SERVER skips the local cache.
        val queryRef = FirebaseFirestore.getInstance()
            .collectionGroup("Shared")
            .whereEqualTo("un", identifier)
            .limit(1)
            .get(Source.SERVER)
            .addOnSuccessListener { querySnapshot ->
                if (!isAdded || binding.identifier.text.toString() != identifier) {
                    return@addOnSuccessListener
                }

                binding.save.isVisible = true

                // No matching document means the identifier is free.
                var text = if (querySnapshot.isEmpty) {
                    isUniqueId = true
                    languageResources.getString(R.string.unique) + " " +
                            languageResources.getString(R.string.uniqueId) + " *"
                } else {
                    isUniqueId = false
                    languageResources.getString(R.string.notUnique) + " " +
                            languageResources.getString(R.string.uniqueId) + " *"
                }

                binding.identifierHeader.text = text

                binding.identifierHeader.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        if (isUniqueId) R.color.text_norma_green else R.color.error
                    )
                )
            }
            .addOnFailureListener {
                if (!isAdded || binding.identifier.text.toString() != identifier) {
                    return@addOnFailureListener
                }
                // After a failed check, save reappears but clicking it does nothing, because
                // isUniqueId is false. The header text stays as it was.
                isUniqueId = false
                binding.save.isVisible = true
            }
    }

    private fun saveUserName() {

        // These locals shadow the class properties and hold the current field contents.
        val userName = binding.identifier.text.toString()
        val givenName = binding.givenName.text.toString()
        val familyName = binding.familyName.text.toString()

        val user = FirebaseAuth.getInstance().currentUser
        val db = FirebaseFirestore.getInstance()
        // The application context outlives the dialog, so the preferences can still be written
        // after dismissal.
        val appContext = requireContext().applicationContext

        // The Shared documents are read before the transaction starts. If the read fails,
        // task.result throws and the chain ends in the failure listener.
        db.collection("Users").document(userDocument).collection("Shared")
            .get(Source.SERVER)
            .continueWithTask { task ->
                val querySnapshot = task.result
                db.runTransaction { transaction ->
                    for (document in querySnapshot.documents) {
                        // Every Shared document except "data" is flagged deleted with a server
                        // timestamp, including one named after the new identifier. That document
                        // is then replaced whole by the set below, in the same transaction, so it
                        // ends up without the flag.
                        if (document.id != "data") {
                            //удаляем записи у всех старых партнёров
                            //событие на каждом клиенте будет пытаться удалить запись из своей базы
                            val updatingObject = HashMap<String, Any>()
                            updatingObject["deleted"] = true
                            updatingObject["ed"] =
                                FieldValue.serverTimestamp()
                            transaction.update(document.reference, updatingObject)
                        }
                    }

                    val userInfo = HashMap<String, Any>()
                    userInfo["un"] = userName
                    userInfo["gn"] = givenName
                    userInfo["fn"] = familyName

                    if (user != null) {
                        val userId = user.uid
                        userInfo["u"] = userId
                    }
                    userInfo["ed"] = FieldValue.serverTimestamp()
                    val userRef = db.collection("Users").document(userDocument)
                    // Merge keeps the document's other fields. "u" is written only when a Firebase
                    // user is signed in.
                    transaction.set(userRef, userInfo, SetOptions.merge())

                    val permitterInfo = HashMap<String, Any>()
                    permitterInfo["un"] = userName
                    permitterInfo["gn"] = givenName
                    permitterInfo["fn"] = familyName

                    // The document id is the identifier itself. The set has no merge, so it
                    // replaces any existing content.
                    val permitterRef = db.collection("Users").document(userDocument)
                        .collection("Shared").document(userName)
                    transaction.set(permitterRef, permitterInfo)

                }
            }.addOnSuccessListener {

                // Preferences are updated even if the dialog has already detached. The result and
                // dismiss happen only while it is still attached.
                val db = PartnerDatabase.getInstance(appContext)
                db.preferences.userName = userName
                db.preferences.givenName = givenName
                db.preferences.familyName = familyName

                if (!isAdded) {
                    return@addOnSuccessListener
                }

                parentFragmentManager.setFragmentResult(request, Bundle())

                dismiss()
            }
            .addOnFailureListener {
                // The error is shown only if the dialog is still attached, because requireContext
                // would throw otherwise.
                if (isAdded) {
                    Toast.makeText(requireContext(), it.localizedMessage, Toast.LENGTH_LONG).show()
                }
            }
    }
}

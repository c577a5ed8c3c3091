/*
 * Edits the user's public identifier and their given and family names, and stores them in
 * Firestore and in the local preference database. `setupFields` loads the saved values; when no
 * identifier is saved, it falls back to the part of the email before "@" and to the account names.
 * Each change to a new identifier of three or more characters hides the save button and runs a
 * server query across every "Shared" collection for a matching "un". The answer sets
 * `identifierAvailable` and the label. Saving fetches the user's Shared collection from the
 * server, then, in one transaction, flags old shared documents, merges the names into the user
 * document and writes a Shared document keyed by the identifier. On success the names go to the
 * local database, a "user.dialog.request" result is posted and the dialog closes.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.database2.PartnerDatabase
import app.databinding.EditFieldsBinding
import app.ui.dialog.ColoredDialogFragment
import com.obvolix.caloriecount.R
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.Transaction

class NameEditDialog : ColoredDialogFragment() {
    companion object Factory {
        fun newInstance(): NameEditDialog {
            val bundle = Bundle()
            val fragment = NameEditDialog()

            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * Set in `onCreateDialog`; `getBinding` throws if it is called earlier.
     */
    private var binding: EditFieldsBinding? = null
    /**
     * Loaded from the database in `setupFields`; `onTextChanged` compares against it to decide
     * whether a server check is needed.
     */
    private var savedIdentifier: String = ""
    private var savedGivenName: String = ""
    private var savedFamilyName: String = ""
    /**
     * Used by `filterIdentifier` on each inserted chunk of text, restricting the identifier to
     * lowercase letters, digits and dots.
     */
    private var identifierPattern: String = "[a-z0-9.]+"
    private var identifierAvailable: Boolean = true
    /**
     * Read from settings in `setupFields`, and used as the Firestore document id under "Users".
     * Saving before `setupFields` has run would address a document with an empty id.
     */
    private var userId: String = ""
    /**
     * Keeps `setupFields` from reloading saved values over the user's typing when the dialog
     * resumes again.
     */
    private var fieldsReady: Boolean = false

    private fun getBinding(): EditFieldsBinding {
        return binding!!
    }

    /**
     * Field values are captured at click time. The server fetch of the Shared collection feeds
     * `continueWith`, whose result is the transaction's own Task. The outer success listener
     * therefore attaches to that inner Task, so a failed fetch (its `result` throws inside the
     * continuation) and a failed transaction both reach `onSaveFailed`.
     */
    private fun saveProfile() {
        val identifierInput = getBinding().identifier.text.toString()
        val givenName = getBinding().inputTwo.text.toString()
        val familyName = getBinding().inputOne.text.toString()

        val currentUser = FirebaseAuth.getInstance().currentUser
        val firestore = FirebaseFirestore.getInstance()

        val sharedDocRef = firestore.collection("Users")
            .document(userId)
            .collection("Shared")

        // Source.SERVER allows no cache fallback, so offline the fetch fails and nothing is
        // written.
        val task = sharedDocRef.get(Source.SERVER)
            .continueWith { fetchTask ->
                runProfileTransaction(
                    firestore,
                    identifierInput,
                    givenName,
                    familyName,
                    currentUser,
                    fetchTask
                )
            }

        task.addOnSuccessListener { transactionTask ->
            transactionTask.addOnSuccessListener {
                onSaveSuccess(identifierInput, givenName, familyName, transactionTask)
            }.addOnFailureListener { onSaveFailed(it) }
        }.addOnFailureListener { onSaveFailed(it) }
    }

    private fun onSaveFailed(exception: Exception) {
        // The error is shown while the dialog is still attached.
        if (!isAdded) return
        Toast.makeText(requireContext(), exception.localizedMessage, Toast.LENGTH_LONG).show()
    }

    private fun runProfileTransaction(
        firestore: FirebaseFirestore,
        identifierInput: String,
        givenName: String,
        familyName: String,
        currentUser: FirebaseUser?,
        fetchTask: Task<QuerySnapshot>
    ): Task<*> {
        // Rethrows the fetch's exception if it failed, which makes the continuation task fail.
        val snapshot = fetchTask.result
        return firestore.runTransaction {
            txn -> writeProfile(
            snapshot,
            identifierInput,
            givenName,
            familyName,
            currentUser,
            firestore,
            txn
        )
        }
    }

    /**
     * Every write goes through `txn`, so the old shared entries, the user document and the new
     * shared entry are committed together or not at all.
     */
    private fun writeProfile(
        snapshot: QuerySnapshot,
        identifierInput: String,
        givenName: String,
        familyName: String,
        currentUser: FirebaseUser?,
        firestore: FirebaseFirestore,
        txn: Transaction
    ): Transaction {
        // Mark every previously shared entry except "data" as deleted
        for (docSnapshot in snapshot.documents) {
            if (docSnapshot.id != "data") {
                // Each old shared document except "data" gets `deleted` = true plus the "ed"
                // value. The document named after the identifier being saved is included too, and
                // it is then written again below.
                val updates = HashMap<String, Any>()
                updates.put("deleted", true)
                updates.put("ed", FieldValue.e())
                txn.e(docSnapshot.reference, updates)
            }
        }

        // Merged rather than replaced, so other fields of the user document survive. "u" is added
        // only when someone is signed in.
        val privateData = HashMap<String, Any>()
        privateData.put("un", identifierInput)
        privateData.put("gn", givenName)
        privateData.put("fn", familyName)
        if (currentUser != null) {
            privateData.put("u", currentUser.getUid())
        }
        privateData.put("ed", FieldValue.e())

        val dataDocRef = getUserDocument(firestore)
        txn.set(dataDocRef, privateData, SetOptions.merge())

        val sharedData = HashMap<String, Any>()
        sharedData.put("un", identifierInput)
        sharedData.put("gn", givenName)
        sharedData.put("fn", familyName)

        // The document id is the identifier itself, so the Shared collection ends up with one live
        // entry per saved identifier.
        val sharedDocRef = firestore.collection("Users")
            .document(userId)
            .collection("Shared")
            .document(identifierInput)

        return txn.b(sharedDocRef, sharedData)
    }

    private fun getUserDocument(firestore: FirebaseFirestore): DocumentReference {
        return firestore.collection("Users")
            .document(userId)
    }

    /**
     * Runs only while the dialog is attached; if it has been dismissed by then, the local database
     * and the fragment result are not updated.
     */
    private fun onSaveSuccess(
        identifierInput: String,
        givenName: String,
        familyName: String,
        result: Task<*>
    ) {
        if (!isAdded) return
        val database = PartnerDatabase.getInstance(requireContext())
        database.getPreferenceDao().setUserName(identifierInput)
        database.getPreferenceDao().setGivenName(givenName)
        database.getPreferenceDao().setFamilyName(familyName)
        // Listeners registered on the parent fragment manager under this key receive an empty
        // Bundle as the signal to reload.
        getParentFragmentManager().setFragmentResult("user.dialog.request", Bundle())
        dismiss()
    }

    /**
     * `actionButton` saves and `primaryButton` cancels. `secondaryButton` is coloured but hidden,
     * so it takes no part.
     */
    private fun setupButtons() {
        val tint = getAccentColor()
        val pressed = ContextCompat.getColor(requireContext(), R.color.F)

        getBinding().actionButton.setColors(tint, pressed)
        getBinding().actionButton.setImageColor(color!!)
        getBinding().actionButton.setOnClickListener { onSaveClick(it) }

        getBinding().primaryButton.setColors(tint, pressed)
        getBinding().primaryButton.setImageColor(color!!)
        getBinding().primaryButton.setOnClickListener { onCancelClick(it) }

        getBinding().secondaryButton.setColors(tint, pressed)
        getBinding().secondaryButton.setImageColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.l
            )
        )
        getBinding().secondaryButton.setVisibility(View.INVISIBLE)
    }

    private fun onSaveClick(view: View) {
        val identifierInput = getBinding().identifier.text.toString()

        // identifierAvailable starts true, is reset to true when the saved identifier is restored,
        // and otherwise only a finished server check changes it. An
        // unchanged identifier can therefore be saved without a query. The 3–30 range matches the
        // length filter on line 456.
        if (identifierAvailable && identifierInput.length >= 3 && identifierInput.length <= 30) {
            saveProfile()
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun applyColors() {
        getBinding().labelSix.setTextColor(color!!)
        getBinding().divider.setBackgroundColor(color!!)
        getBinding().secondContainer.setBackgroundColor(getAccentColor())
    }

    private fun setLabels() {
        getBinding().labelFour.text = appResources.getString(R.string.d4) + " *"
        getBinding().labelThree.text = appResources.getString(R.string.E1) + " **"
        getBinding().labelTwo.text = appResources.getString(R.string.T2) + " **"
    }

    /**
     * Filters run in order: the character filter first, then the 30-character cap.
     */
    private fun setupFields() {
        val identifierFilter = InputFilter { array, i, i2, spanned, i3, i4 ->
            filterIdentifier(array, i, i2, spanned, i3, i4)
        }

        val lengthFilter = InputFilter.LengthFilter(30)
        getBinding().identifier.filters = arrayOf<InputFilter?>(identifierFilter, lengthFilter)
        getBinding().identifier.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                // A changed identifier is checked for availability before it can be saved
                if (charSequence.toString() != savedIdentifier && charSequence.toString().length >= 3) {
                    getBinding().actionButton.setVisibility(View.INVISIBLE)
                    onIdentifierTyped(charSequence.toString())
                } else {
                    // Resetting here drops any earlier "taken" verdict, and the label goes back to
                    // its plain text and colour.
                    identifierAvailable = true
                    getBinding().actionButton.setVisibility(View.VISIBLE)
                    getBinding().labelFour.text = appResources.getString(R.string.d4) + " *"
                    getBinding().labelFour.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.f
                        )
                    )
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })

        val database = PartnerDatabase.getInstance(requireContext())
        savedIdentifier = database.getPreferenceDao().getUserName()
        savedGivenName = database.getPreferenceDao().getGivenName()
        savedFamilyName = database.getPreferenceDao().getFamilyName()
        userId = appComponent.getSettings().getUserId()

        val email = appComponent.getSettings().getEmail()

        // Without a saved identifier, defaults are taken from the account
        if (savedIdentifier.length == 0 && email.length > 0) {
            // This `setText` fires `onTextChanged`, so an identifier taken from the email is
            // checked with the server immediately. Names are filled from the account only when no
            // local value exists.
            getBinding().identifier.setText(email.split("@").first())

            if (savedGivenName.length == 0) {
                savedGivenName = appComponent.getSettings().getGivenName()
            }

            if (savedFamilyName.length == 0) {
                savedFamilyName = appComponent.getSettings().getFamilyName()
            }
        } else {
            getBinding().identifier.setText(savedIdentifier)
        }

        // Puts the cursor at the end of each prefilled field.
        getBinding().identifier.setSelection(getBinding().identifier.text.length)
        getBinding().inputTwo.setText(savedGivenName)
        getBinding().inputTwo.setSelection(savedGivenName.length)
        getBinding().inputOne.setText(savedFamilyName)
        getBinding().inputOne.setSelection(savedFamilyName.length)
    }

    private fun filterIdentifier(
        charSequence: CharSequence?,
        i: Int,
        i2: Int,
        spanned: Spanned?,
        i3: Int,
        i4: Int
    ): CharSequence? {
        // Returning "" drops the whole inserted chunk, and null accepts it unchanged, per the
        // InputFilter contract.
        return if (!Regex(identifierPattern).h(charSequence!!)) "" else null
    }

    private fun onIdentifierTyped(value: String) {
        queryIdentifier(value)
    }

    /**
     * A collection-group query searches every user's "Shared" collection, server only, so the
     * check sees other users' identifiers.
     */
    private fun queryIdentifier(value: String) {
        val firestore = FirebaseFirestore.getInstance()
        val query = firestore.collectionGroup("Shared")
            .D("un", value)
            .p(1)

        val task = query.get(Source.SERVER)
        // Queries can finish out of order. Comparing `value` with the current text discards
        // answers for text the user has since changed.
        task.addOnSuccessListener {
            // Only the answer for the text currently in the field is applied.
            if (value == getBinding().identifier.text.toString()) onIdentifierChecked(it)
        }.addOnFailureListener {
            // On failure save reappears, but `identifierAvailable` keeps its previous value.
            if (isAdded && value == getBinding().identifier.text.toString()) {
                getBinding().actionButton.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * No match means the identifier is free: the label changes and saving is allowed. Any match
     * marks it taken and blocks `onSaveClick`.
     */
    private fun onIdentifierChecked(result: QuerySnapshot) {
        if (!isAdded) return

        getBinding().actionButton.setVisibility(View.VISIBLE)

        if (result.isEmpty()) {
            getBinding().labelFour.text =
                appResources.getString(R.string.c4) + " " + appResources.getString(R.string.d4) + " *"
            getBinding().labelFour.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.T
                )
            )
            identifierAvailable = true
            return
        }

        getBinding().labelFour.text =
            appResources.getString(R.string.C2) + " " + appResources.getString(R.string.d4) + " *"
        getBinding().labelFour.setTextColor(ContextCompat.getColor(requireContext(), R.color.t))
        identifierAvailable = false
    }

    /**
     * Only the view is built here; labels, colours, buttons and fields are wired in `onResume`,
     * after the binding exists.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = EditFieldsBinding.inflate(LayoutInflater.from(context), null, false)
        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(getBinding().getRoot())
        val dialog = builder.create()
        return dialog
    }

    /**
     * Labels, colours and buttons are reapplied on every resume; field contents are not.
     */
    override fun onResume() {
        super.onResume()
        setLabels()
        applyColors()
        setupButtons()
        // The fields are loaded from the database only on the first resume.
        if (!fieldsReady) {
            setupFields()
            fieldsReady = true
        }
    }
}

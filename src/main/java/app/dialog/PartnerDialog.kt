/*
 * A dialog for finding another account by a typed key and then saving an encrypted connection
 * record for it in Firestore. onCreateDialog reads the role argument and inflates the layout.
 * onResume styles and wires the buttons, takes the current Firebase user, loads the local key and
 * names into codec from the PartnerDatabase preference DAO, and reads the user document id.
 * searchPartner looks the key up in every "Shared" collection and, on a hit, fills store and shows
 * the connect button. connectPartner then encrypts both profiles, checks existing Connection
 * documents with isRoleAvailable, and saveConnectionData writes the record, posts a fragment
 * result and dismisses.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.database2.PartnerDatabase
import app.databinding.FoodEntryBinding
import app.model.UserProfile
import app.ui.dialog.ColoredDialogFragment
import com.obvolix.caloriecount.R
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source

class PartnerDialog : ColoredDialogFragment() {
    companion object Factory {
        /**
         * The role travels in the fragment arguments under "partnerDialog.role", so it survives
         * recreation; onCreateDialog reads it back and falls back to 100.
         */
        fun newInstance(role: Int): PartnerDialog {
            val args = Bundle()
            args.putInt("partnerDialog.role", role)

            val fragment = PartnerDialog()
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Holds the key and names of the account found by searchPartner; while its key is empty,
     * connectPartner does nothing.
     */
    private val store = UserProfile()
    /**
     * Filled in onResume with the local profile from the preference DAO; its key is also refused
     * as a search term.
     */
    private val codec = UserProfile()

    private var binding: FoodEntryBinding? = null
    private var user: FirebaseUser? = null

    /**
     * Id of the "Users" document whose "Connection" subcollection is read and written;
     * connectPartner does nothing while it is empty.
     */
    private var documentId: String = ""
    /**
     * 100 is used when no role argument is given; applyTexts sets a subtitle only for 101 and 102.
     */
    private var role: Int = 100
    private var isConnected: Boolean = false

    /**
     * Throws if called before onCreateDialog inflates the layout or after onDestroy clears it,
     * which is why the async callbacks check isAdded first.
     */
    private fun getBinding() = binding!!

    override fun onDestroy() {
        super.onDestroy()

        binding = null
    }

    override fun onResume() {
        super.onResume()

        // onResume runs after onCreateDialog, so the binding exists here; it runs on every resume,
        // so texts and button states are reset each time.
        applyTexts()
        applyColors()
        bindButtons()

        // Read again on every resume; a null user makes connectPartner return without doing
        // anything.
        user = FirebaseAuth.getInstance().currentUser

        val database = PartnerDatabase.getInstance(requireContext())

        codec.setUserKey(database.getPreferenceDao().getUserKey())
        codec.setFirstName(database.getPreferenceDao().getFirstName())
        codec.setLastName(database.getPreferenceDao().getLastName())

        val prefs = appComponent.getPreferenceStore()

        documentId = prefs.getUserDocumentId()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = arguments

        if (arguments != null) {
            // Reading the role here, before onResume calls applyTexts, makes the subtitle match
            // the role.
            role = arguments.getInt("partnerDialog.role", 100)
        }

        binding = FoodEntryBinding.inflate(LayoutInflater.from(context), null, false)

        val builder = AlertDialog.Builder(requireActivity())

        builder.setView(getBinding().root)

        return builder.create()
    }

    private fun bindButtons() {
        val backgroundColor = getWindowBackgroundColor()
        val pressedColor = ContextCompat.getColor(requireContext(), R.color.F)

        getBinding().actionButton.applyOverlayColor(backgroundColor, pressedColor)
        getBinding().actionButton.setImageColor(getWindowContentColor())
        // The action button starts the search; the delete button, shown after a successful search,
        // creates the connection.
        getBinding().actionButton.setOnClickListener { searchPartner() }

        getBinding().deleteButton.applyOverlayColor(backgroundColor, pressedColor)
        getBinding().deleteButton.setImageColor(getWindowContentColor())
        getBinding().deleteButton.setOnClickListener { connectPartner() }

        // Exactly one of the search and connect buttons is visible, chosen by isConnected.
        if (isConnected) {
            getBinding().actionButton.visibility = View.INVISIBLE
            getBinding().deleteButton.visibility = View.VISIBLE
        } else {
            getBinding().actionButton.visibility = View.VISIBLE
            getBinding().deleteButton.visibility = View.INVISIBLE
        }

        val accentColor = ContextCompat.getColor(requireContext(), R.color.s)

        getBinding().primaryButton.applyOverlayColor(backgroundColor, pressedColor)
        getBinding().primaryButton.setImageColor(accentColor)
        getBinding().primaryButton.setOnClickListener { dismiss() }

        getBinding().secondaryButton.applyOverlayColor(backgroundColor, pressedColor)
        getBinding().secondaryButton.setImageColor(ContextCompat.getColor(requireContext(), R.color.t))
        // bindButtons also serves as the reset after a failed search, hiding the progress bar and
        // the secondary button again.
        getBinding().secondaryButton.visibility = View.INVISIBLE

        getBinding().progressBar.visibility = View.INVISIBLE
    }

    private fun applyColors() {
        getBinding().footerText.setTextColor(getWindowContentColor())
        getBinding().divider.setBackgroundColor(getWindowContentColor())
        getBinding().secondContainer.setBackgroundColor(getWindowBackgroundColor())
    }

    private fun applyTexts() {
        getBinding().footerText.text = localizedResources.getString(R.string.C3)
        
        // Any role other than 101 or 102 keeps the subtitle text from the layout.
        when (role) {
            102 -> 
                getBinding().subtitleText.text = localizedResources.getString(R.string.Y3)
            
            101 -> 
                getBinding().subtitleText.text = localizedResources.getString(R.string.K2)
        }
    }

    // True when no active connection with the current role exists yet
    private fun isRoleAvailable(doc: QuerySnapshot): Boolean {
        // Example: with role 101, a document with l = 11 and m = 101 sets available, so the method
        // returns false and nothing is saved. A missing l counts as type 0 and a missing m as role
        // 100.
        var available = false

        for (d in doc.documents) {
            var type = 0

            val partnerType = d.getLong("l")

            if (partnerType != null) {
                type = partnerType.toInt()
            }

            var exportRole = 100

            val exportTo = d.getLong("m")

            if (exportTo != null) {
                exportRole = exportTo.toInt()
            }

            if ((type == 0 || type == 11) && exportRole == role) {
                available = true

                break
            }
        }

        return !available
    }

    private fun connectPartner() {
        val clientUser = user
        val key = store.getUserKey()
        val partnerKey = codec.getUserKey()

        // If any of the four values is missing or empty, the method returns silently without a
        // message.
        if (clientUser != null && key.isNotEmpty() && partnerKey.isNotEmpty() && documentId.isNotEmpty()) {
            // The p values and c1 are encrypted through store with the found account's key; c2 to
            // c4 are encrypted through codec with the local key.
            val p1 = store.encrypt(partnerKey, key)
            val p2 = store.encrypt(codec.getFirstName(), key)
            val p3 = store.encrypt(codec.getLastName(), key)
            val p4 = store.encrypt(clientUser.uid, key)
            val c1 = store.encrypt(key, key)
            val c2 = codec.encrypt(key, partnerKey)
            val c3 = codec.encrypt(store.getFirstName(), partnerKey)
            val c4 = codec.encrypt(store.getLastName(), partnerKey)

            val firestore = FirebaseFirestore.getInstance()
            val users = firestore.collection("Users")

            // Reads only from the server, so cached documents are not counted, and checks only the
            // first 10 documents whose "f" equals c2.
            users.document(documentId).collection("Connection").whereEqualTo("f", c2).limit(10).get(Source.SERVER).addOnSuccessListener { partner ->
                if (isRoleAvailable(partner)) {
                    val properties = HashMap<String, Any>()

                    properties.put("a", p1)
                    properties.put("b", p2)
                    properties.put("c", p3)
                    properties.put("d", p4)
                    properties.put("e", c1)
                    properties.put("f", c2)
                    properties.put("g", c3)
                    properties.put("h", c4)
                    // "i" receives the server's write time. "m" records the role that
                    // isRoleAvailable compares later; because "l" is not written, it is read as
                    // type 0, so a second connection with the same "f" and role is refused.
                    properties.put("i", FieldValue.serverTimestamp())
                    properties.put("j", 0)
                    properties.put("m", role)

                    saveConnectionData(properties)
                }
            }
        }
    }

    private fun saveConnectionData(properties: HashMap<String, Any>) {
        // document() with no id gets a new id generated, so each save adds a new document instead
        // of overwriting one.
        val item = FirebaseFirestore.getInstance().collection("Users").document(documentId).collection("Connection").document()

        item.set(properties).addOnSuccessListener {
            if (isAdded) {
                // The empty bundle under "partnerDialog.request" tells a listener on the parent
                // fragment manager that a connection was saved; this is skipped once the dialog is
                // detached.
                parentFragmentManager.setFragmentResult("partnerDialog.request", Bundle())

                dismiss()
            }
        }
    }

    private fun searchPartner() {
        val search = getBinding().inputField.text.toString()
        val partnerKey = codec.getUserKey()

        // The search needs at least 3 characters and must differ from the local key, so the user
        // cannot find themselves; for example, "ab" is ignored with no feedback.
        if (search.length >= 3 && search != partnerKey) {
            // Both buttons are hidden while the query runs, so a second search or a connect cannot
            // start meanwhile.
            getBinding().progressBar.visibility = View.VISIBLE
            getBinding().deleteButton.visibility = View.INVISIBLE
            getBinding().actionButton.visibility = View.INVISIBLE

            val firestore = FirebaseFirestore.getInstance()
            val result = firestore.collectionGroup("Shared")
            // The collection group query searches every "Shared" subcollection under any parent,
            // and only the first match is used.
            val query = result.whereEqualTo("un", search).limit(1).get(Source.SERVER)

            query.addOnSuccessListener { partner ->
                if (isAdded) {
                    getBinding().progressBar.visibility = View.INVISIBLE
                    getBinding().actionButton.visibility = View.VISIBLE

                    if (partner.isEmpty) {
                        getBinding().subtitleText.text = localizedResources.getString(R.string.Q1)
                        getBinding().subtitleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.t))
                    } else {
                        val document = partner.documents.first()

                        // Missing fields default to false or an empty string. A deleted entry is
                        // reported even if it has a key; an entry that is neither deleted nor
                        // keyed just restores the search button.
                        val deleted = document.getBoolean("deleted") ?: false
                        val key = document.getString("un") ?: ""
                        val given = document.getString("gn") ?: ""
                        val family = document.getString("fn") ?: ""

                        if (deleted) {
                            getBinding().subtitleText.text = localizedResources.getString(R.string.O1)
                            getBinding().subtitleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.t))
                        } else if (key.isNotEmpty()) {
                            getBinding().actionsLayout.visibility = View.VISIBLE
                            getBinding().statusText.text = key
                            getBinding().statusText.setTextColor(getWindowContentColor())
                            getBinding().titleText.text = "$given $family"
                            getBinding().footerLayout.visibility = View.INVISIBLE
                            getBinding().deleteButton.visibility = View.VISIBLE
                            getBinding().actionButton.visibility = View.INVISIBLE

                            // Filling store only on a valid hit is what lets connectPartner pass
                            // its key check.
                            store.setUserKey(key)
                            store.setFirstName(given)
                            store.setLastName(family)
                        }
                    }
                }
            }.addOnFailureListener {
                if (isAdded) {
                    // On failure the default button visibility returns and the progress bar is
                    // hidden.
                    bindButtons()
                }
            }
        }
    }
}

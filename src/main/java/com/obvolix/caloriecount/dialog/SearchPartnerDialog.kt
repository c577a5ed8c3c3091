/*
 * Dialog that lets the signed-in user look up another user by user name in Firestore and send that
 * user a connection request under a given role. onCreateDialog reads the role from the arguments
 * and inflates the layout. onResume styles the views, wires the buttons and loads the owner's
 * names and document id from the local PartnerDatabase preferences. search fills `partner` from
 * the first "Shared" match and swaps the search button for the send button. send uses isNotSent to
 * skip a duplicate pending request, then sendRequest writes a new "Connection" document and posts
 * the `request` fragment result before dismissing.
 */
package com.obvolix.caloriecount.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.databinding.DialogSearchPartnerBinding
import com.obvolix.caloriecount.dialog.base.BaseDialog
import com.obvolix.caloriecount.objects.Partner
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source

class SearchPartnerDialog : BaseDialog() {
    private var _binding: DialogSearchPartnerBinding? = null
    /**
     * Valid only between onCreateDialog and onDestroy; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    /**
     * Refreshed on every resume; send does nothing while it is null.
     */
    private var firestoreUser: FirebaseUser? = null

    /**
     * Only read by setDialogButtons, where it decides whether search or send starts visible.
     */
    private var isPartnerAvailable = false
    /**
     * Filled only by a successful search, and later used by send as the request target.
     */
    private var partner = Partner()
    private var owner = Partner()
    /**
     * Id of the owner's document under "Users". An empty value blocks send.
     */
    private var userDocument = ""

    /**
     * Default 100. 101 and 102 pick the header text, and the value is stored as field "m" of each
     * request.
     */
    private var role = 100

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.let {
            // A missing arguments bundle or key keeps 100.
            role = it.getInt(bundleRole, 100)
        }
        _binding = DialogSearchPartnerBinding.inflate(LayoutInflater.from(context), null, false)

        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(binding.root)
        return builder.create()
    }

    /**
     * Runs on every resume, so button visibility is reset and the progress bar is hidden even
     * while a query is still in flight.
     */
    override fun onResume() {
        super.onResume()
        setStaticText()
        setStaticColors()
        setDialogButtons()

        firestoreUser = FirebaseAuth.getInstance().currentUser

        val db = PartnerDatabase.getInstance(requireContext())
        owner.userName = db.preferences.userName
        owner.givenName = db.preferences.givenName
        owner.familyName = db.preferences.familyName
        userDocument = userDb.preferences.userDocument
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }


    private fun setStaticText() {
        binding.title.text = languageResources.getString(R.string.titleSearchPartnerDialog)

        // Any other role, including the default 100, keeps the layout's header text.
        if (role == 102) binding.identifierHeader.text =
            languageResources.getString(R.string.trainerIdentifier) // Trainer
        else if (role == 101) binding.identifierHeader.text =
            languageResources.getString(R.string.partnerIdentifier) // Partner
    }

    private fun setStaticColors() {
        binding.title.setTextColor(interfaceColor)
        binding.paddingLine.setBackgroundColor(interfaceColor)
        binding.container.setBackgroundColor(backgroundColor)
    }

    private fun search() {
        val userName = binding.searchIdentifier.text.toString()
        // For example, "ab" (length 2) or the owner's own user name returns without a query.
        if (userName.length < 3 || userName == owner.userName) return

        // Both buttons are hidden so no second query or send can start while this one runs.
        binding.progress.visibility = View.VISIBLE
        binding.send.visibility = View.INVISIBLE
        binding.search.visibility = View.INVISIBLE

        val db = FirebaseFirestore.getInstance()
        // Matches any collection named "Shared" at any depth and keeps only the first hit.
        // Source.SERVER skips the cache, so an offline device fails instead of reading stale data.
        val collection =
            db.collectionGroup("Shared").whereEqualTo("un", userName).limit(1).get(Source.SERVER)
        collection.addOnSuccessListener { documents ->
            if (!isAdded) return@addOnSuccessListener

            binding.progress.visibility = View.INVISIBLE
            binding.search.visibility = View.VISIBLE

            if (documents.isEmpty) {
                // The header now holds the error in the error color and is not restored later. The
                // search button stays visible so the user can retry.
                binding.identifierHeader.text = languageResources.getString(R.string.idNotExists)
                binding.identifierHeader.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.error
                    )
                )
                return@addOnSuccessListener
            }

            val document = documents.documents.first()
            // Missing fields default to false or an empty string.
            val deleted = document.getBoolean("deleted") ?: false
            val un = document.getString("un") ?: ""
            val gn = document.getString("gn") ?: ""
            val fn = document.getString("fn") ?: ""
            if (deleted) {
                binding.identifierHeader.text = languageResources.getString(R.string.idDeleted)
                binding.identifierHeader.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.error
                    )
                )
                return@addOnSuccessListener
            }
            // With no user name the search button stays visible and nothing else changes.
            if (un.isEmpty()) return@addOnSuccessListener

            // Показываем данные найденного пользователя
            binding.resultLayout.visibility = View.VISIBLE
            binding.resultIdentifier.text = un
            binding.resultIdentifier.setTextColor(interfaceColor)
            binding.fullName.text = "${gn} ${fn}"

            // Swaps search for send, so send only becomes clickable after `partner` below is
            // filled.
            binding.searchLayout.visibility = View.INVISIBLE
            binding.send.visibility = View.VISIBLE
            binding.search.visibility = View.INVISIBLE

            partner.userName = un
            partner.givenName = gn
            partner.familyName = fn
        }.addOnFailureListener {
            if (!isAdded) return@addOnFailureListener

            // setDialogButtons hides the progress bar and brings back the search button.
            setDialogButtons()
        }
    }

    private fun send() {
        if (firestoreUser == null || partner.userName.isEmpty() || owner.userName.isEmpty() || userDocument.isEmpty()) return

        binding.send.visibility = View.INVISIBLE
        binding.progress.visibility = View.VISIBLE

        // The first five values go through partner.encrypt with the partner's user name. The last
        // three go through owner.encrypt with the owner's user name. They are computed once,
        // before the query, so the check and the write use the same values.
        val fUn = partner.encrypt(owner.userName, partner.userName)
        val fGn = partner.encrypt(owner.givenName, partner.userName)
        val fFn = partner.encrypt(owner.familyName, partner.userName)
        val fId = partner.encrypt(firestoreUser!!.uid, partner.userName)
        val fPu = partner.encrypt(partner.userName, partner.userName)
        val partnerUn = owner.encrypt(partner.userName, owner.userName)
        val partnerGn = owner.encrypt(partner.givenName, owner.userName)
        val partnerFn = owner.encrypt(partner.familyName, owner.userName)

        val db = FirebaseFirestore.getInstance()
        // Earlier requests to this partner are found only if owner.encrypt returns the same output
        // for the same inputs, because the match is on the exact "f" value.
        val collection = db.collection("Users").document(userDocument).collection("Connection")
            .whereEqualTo("f", partnerUn).limit(10).get(Source.SERVER)
        collection.addOnSuccessListener { documents ->
            val notSent = isNotSent(documents)
            // A pending request with the same role already exists, so the send button is restored
            // and nothing is written.
            if (!notSent) {
                showSendButton()
                return@addOnSuccessListener
            }

            // Fields "a" to "e" carry the owner's data for the partner side, and "f" to "h" carry
            // the partner's data for the owner side.
            val data: HashMap<String, Any> = HashMap()
            data["a"] = fUn
            data["b"] = fGn
            data["c"] = fFn
            data["d"] = fId
            data["e"] = fPu

            data["f"] = partnerUn
            data["g"] = partnerGn
            data["h"] = partnerFn

            // Firestore fills in the server time when the document is written.
            data["i"] = FieldValue.serverTimestamp()
            data["j"] = 0 // PARTNER_STATUS_CREATED
            data["m"] = role

            sendRequest(data)
        }.addOnFailureListener { showSendButton() }
    }

    /**
     * Returns false when a fetched document has status "l" of 0 or 11 and the same role as this
     * dialog. For example, l=0 with m=101 gives false for role 101, while l=0 with m=102 keeps
     * looking. A missing "l" counts as 0 and a missing "m" counts as 100. An empty snapshot gives
     * true. Only the 10 documents from the query are checked.
     */
    private fun isNotSent(documents: QuerySnapshot): Boolean {
        for (document in documents) {
            val mode = document.getLong("l")?.toInt() ?: 0
            // This local shadows the field, so the comparison uses this.role explicitly.
            val role = document.getLong("m")?.toInt() ?: 100

            if (mode == 0 || mode == 11) { // PARTNER_STATUS_CREATED  PARTNER_STATUS_EDITED
                if (role == this.role) return false
            }
        }
        return true
    }


    /**
     * Called from onResume and on a search failure. It re-applies colors and listeners and hides
     * the progress bar. The delete button is always hidden and gets no listener here.
     */
    private fun setDialogButtons() {
        binding.search.setButtonColors(
            backgroundColor,
            ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)
        )
        binding.search.setImageColor(interfaceColor)
        binding.search.setOnClickListener { search() }

        binding.send.setButtonColors(
            backgroundColor,
            ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)
        )
        binding.send.setImageColor(interfaceColor)
        binding.send.setOnClickListener { send() }

        if (isPartnerAvailable) {
            binding.search.visibility = View.INVISIBLE
            binding.send.visibility = View.VISIBLE
        } else {
            binding.search.visibility = View.VISIBLE
            binding.send.visibility = View.INVISIBLE
        }

        binding.cancel.setButtonColors(
            backgroundColor,
            ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)
        )
        binding.cancel.setImageColor(ContextCompat.getColor(requireContext(), R.color.eight_grey))
        binding.cancel.setOnClickListener { dismiss() }

        binding.delete.setButtonColors(
            backgroundColor,
            ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)
        )
        binding.delete.setImageColor(ContextCompat.getColor(requireContext(), R.color.error))
        binding.delete.visibility = View.INVISIBLE

        binding.progress.visibility = View.INVISIBLE
    }

    private fun sendRequest(data: HashMap<String, Any>) {
        val db = FirebaseFirestore.getInstance()
        val document =
            db.collection("Users").document(userDocument).collection("Connection").document()
        val set = document.set(data)
        set.addOnSuccessListener {
            if (!isAdded) return@addOnSuccessListener
            // The empty bundle under the `request` key tells a parent listener for that key that
            // the write succeeded.
            parentFragmentManager.setFragmentResult(request, bundleOf())
            dismiss()
        }.addOnFailureListener { showSendButton() }
    }

    private fun showSendButton() {
        // The failure listeners in send lack an isAdded check, so this may run after onDestroy. It
        // reads the nullable backing field instead.
        val b = _binding ?: return
        b.progress.visibility = View.INVISIBLE
        b.send.visibility = View.VISIBLE
    }


    companion object {
        const val tag = "partnerDialog"

        /**
         * Keys are prefixed with `tag` to keep them distinct in bundles and fragment results.
         */
        const val bundlePartner = "${tag}.partner"
        const val request = "${tag}.request"
        private const val bundleRole = "${tag}.role"

        const val dialogModeCreate = 0
        const val dialogModeEdit = 1

        @JvmStatic
        fun newInstance(role: Int): SearchPartnerDialog =
            SearchPartnerDialog().apply {
                arguments = bundleOf(bundleRole to role)
            }
    }
}

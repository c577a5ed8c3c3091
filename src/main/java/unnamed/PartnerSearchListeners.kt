package unnamed

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.obvolix.caloriecount.R

/**
 * The partner search dialog's search button: looks the identifier up among the users' "Shared"
 * documents ("un"); a match is shown with its name and the request button, a missing or deleted
 * one is reported in the identifier label. At least 3 characters, and not the user's own name.
 */
class SearchClickListener(val dialog: PartnerSearchDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        val binding = dialog.binding ?: return
        val userName = binding.searchIdentifier.text.toString()
        if (userName.length < 3 || userName == dialog.partnerInfo.userName) return
        binding.progressBar.visibility = View.VISIBLE
        binding.deleteButton.visibility = View.INVISIBLE
        binding.searchButton.visibility = View.INVISIBLE
        FirebaseFirestore.getInstance().collectionGroup("Shared").whereEqualTo("un", userName).limit(1)
            .get(Source.SERVER)
            .addOnSuccessListener { documents ->
                val b = dialog.binding
                if (!dialog.isAdded || b == null) return@addOnSuccessListener
                b.progressBar.visibility = View.INVISIBLE
                b.searchButton.visibility = View.VISIBLE
                if (documents.isEmpty) {
                    b.identifierLabel.text = dialog.res.getString(R.string.idNotExists)
                    b.identifierLabel.setTextColor(ContextCompat.getColor(dialog.requireContext(), R.color.error))
                    return@addOnSuccessListener
                }
                val document = documents.documents.first()
                if (document.getBoolean("deleted") == true) {
                    b.identifierLabel.text = dialog.res.getString(R.string.idDeleted)
                    b.identifierLabel.setTextColor(ContextCompat.getColor(dialog.requireContext(), R.color.error))
                    return@addOnSuccessListener
                }
                val un = document.getString("un") ?: ""
                if (un.isEmpty()) return@addOnSuccessListener
                val gn = document.getString("gn") ?: ""
                val fn = document.getString("fn") ?: ""
                b.resultLayout.visibility = View.VISIBLE
                b.resultIdentifier.text = un
                b.resultIdentifier.setTextColor(dialog.interfaceColor)
                b.fullName.text = "$gn $fn"
                b.searchLayout.visibility = View.INVISIBLE
                b.deleteButton.visibility = View.VISIBLE
                b.searchButton.visibility = View.INVISIBLE
                dialog.searchResult.userName = un
                dialog.searchResult.givenName = gn
                dialog.searchResult.familyName = fn
            }
            .addOnFailureListener {
                if (dialog.isAdded) dialog.setupButtons()
            }
    }
}

/**
 * The request button: writes the request into the user's Connection collection (the user's names
 * and uid encrypted for the found person, the found person's names for the user; "j" 0, "m" the
 * role), unless a request of this role to that person is still open. Then the community screen is
 * told ("partnerDialog.request") and the dialog closes.
 */
class ResponseClickListener(val dialog: PartnerSearchDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        val user = dialog.user ?: return
        val partner = dialog.searchResult
        val owner = dialog.partnerInfo
        if (partner.userName.isEmpty() || owner.userName.isEmpty() || dialog.identifier.isEmpty()) return
        val binding = dialog.binding ?: return
        binding.deleteButton.visibility = View.INVISIBLE
        binding.progressBar.visibility = View.VISIBLE
        val partnerUn = PartnerInfo.buildKey(partner.userName, owner.userName)
        val data = HashMap<String, Any>()
        data["a"] = PartnerInfo.buildKey(owner.userName, partner.userName)
        data["b"] = PartnerInfo.buildKey(owner.givenName, partner.userName)
        data["c"] = PartnerInfo.buildKey(owner.familyName, partner.userName)
        data["d"] = PartnerInfo.buildKey(user.uid, partner.userName)
        data["e"] = PartnerInfo.buildKey(partner.userName, partner.userName)
        data["f"] = partnerUn
        data["g"] = PartnerInfo.buildKey(partner.givenName, owner.userName)
        data["h"] = PartnerInfo.buildKey(partner.familyName, owner.userName)
        data["i"] = FieldValue.serverTimestamp()
        data["j"] = 0
        data["m"] = dialog.role
        val connections = FirebaseFirestore.getInstance().collection("Users").document(dialog.identifier).collection("Connection")
        connections.whereEqualTo("f", partnerUn).limit(10).get(Source.SERVER).addOnSuccessListener { documents ->
            for (document in documents) {
                val answer = document.getLong("l")?.toInt() ?: 0
                val role = document.getLong("m")?.toInt() ?: 100
                if ((answer == 0 || answer == 11) && role == dialog.role) {
                    showRequestButton()
                    return@addOnSuccessListener
                }
            }
            connections.document().set(data).addOnSuccessListener {
                if (!dialog.isAdded) return@addOnSuccessListener
                dialog.parentFragmentManager.setFragmentResult("partnerDialog.request", Bundle())
                dialog.dismiss()
            }.addOnFailureListener { showRequestButton() }
        }.addOnFailureListener { showRequestButton() }
    }

    private fun showRequestButton() {
        val b = dialog.binding ?: return
        b.progressBar.visibility = View.INVISIBLE
        b.deleteButton.visibility = View.VISIBLE
    }
}

/** A dialog's cancel button (partner search, user edit, recipe view): closes the dialog. */
class CancelClickListener(val dialog: DialogFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

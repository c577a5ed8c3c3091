package unnamed

import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Transaction
import com.obvolix.caloriecount.fragment.CommunityFragment

/**
 * The accept step of a request the user sent: the other person answered "connect" (11) on the
 * user's Connection document, so the user's uid goes into the other person's document (id
 * [partnerDocument]), the counterpart of RelationRemovalTransaction. Kind 0: a partner request,
 * "partners"; kind 1: the user asked the other person to be her trainer, so the trainer's
 * "clients" (the trainer put his uid into her "trainers" when he accepted). arrayUnion keeps a
 * repeated run harmless.
 */
class PartnerTransaction(
    val partnerDocument: String,
    val firestore: FirebaseFirestore,
    val fragment: CommunityFragment,
    val connection: DocumentSnapshot,
    val kind: Int
) : Transaction.Function<Any?> {
    override fun apply(transaction: Transaction): Any? {
        val field = if (kind == 0) "partners" else "clients"
        val data = HashMap<String, Any>()
        data[field] = FieldValue.arrayUnion(fragment.profile.uniqueId)
        return transaction.update(firestore.collection("Users").document(partnerDocument), data)
    }
}

/*
 * Ends a link between the current profile and another user inside one Firestore transaction. It
 * writes to both users' documents in the Users collection, so both sides change together or not at
 * all. Type 0 removes each user's id from the other's partners array. Type 1 removes the profile's
 * id from the other user's clients and the other user's id from the profile's trainers. Any other
 * type does the reverse of type 1.
 */
package unnamed;

import com.obvolix.caloriecount.fragment.CommunityFragment;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Transaction;

import java.util.HashMap;

public final class RelationRemovalTransaction implements Transaction.Function {
    public final int type;

    public final CommunityFragment fragment;

    public final FirebaseFirestore firestore;

    public final PartnerInfo partnerInfo;

    public RelationRemovalTransaction(CommunityFragment fragment, FirebaseFirestore firestore, PartnerInfo partnerInfo, int type) {
        this.type = type;
        this.fragment = fragment;
        this.firestore = firestore;
        this.partnerInfo = partnerInfo;
    }

    @Override
    public final Object apply(Transaction transaction) {
        switch (type) {
            case 0:
            // Calling getClass() throws NullPointerException if the transaction is null, before
            // any write is queued.
            transaction.getClass();
            HashMap hashMap = new HashMap();
            Object[] objs = new Object[]{fragment.getProfile().uniqueId};
            // arrayRemove removes every copy of the id and leaves the array unchanged if the id is
            // absent, so a repeated removal is harmless.
            hashMap.put("partners", FieldValue.arrayRemove(objs));
            DocumentReference documentReference = firestore.collection("Users").document(partnerInfo.document);
            documentReference.getClass();
            transaction.update(documentReference, hashMap);
            HashMap hashMap1 = new HashMap();
            Object[] objs1 = new Object[]{partnerInfo.uniqueId};
            hashMap1.put("partners", FieldValue.arrayRemove(objs1));
            DocumentReference documentReference1 = firestore.collection("Users").document(fragment.getProfile().document);
            documentReference1.getClass();
            // The second update's result is returned as the function's value; both updates take
            // effect only when the transaction commits.
            return transaction.update(documentReference1, hashMap1);

            case 1:
            transaction.getClass();
            HashMap hashMap2 = new HashMap();
            Object[] objs2 = new Object[]{fragment.getProfile().uniqueId};
            hashMap2.put("clients", FieldValue.arrayRemove(objs2));
            DocumentReference documentReference2 = firestore.collection("Users").document(partnerInfo.document);
            documentReference2.getClass();
            transaction.update(documentReference2, hashMap2);
            HashMap hashMap3 = new HashMap();
            Object[] objs3 = new Object[]{partnerInfo.uniqueId};
            // Asymmetric: the profile loses the other user as a trainer, while the other user
            // loses the profile as a client.
            hashMap3.put("trainers", FieldValue.arrayRemove(objs3));
            DocumentReference documentReference3 = firestore.collection("Users").document(fragment.getProfile().document);
            documentReference3.getClass();
            return transaction.update(documentReference3, hashMap3);

            default:
            transaction.getClass();
            HashMap hashMap4 = new HashMap();
            Object[] objs4 = new Object[]{fragment.getProfile().uniqueId};
            hashMap4.put("trainers", FieldValue.arrayRemove(objs4));
            DocumentReference documentReference4 = firestore.collection("Users").document(partnerInfo.document);
            documentReference4.getClass();
            transaction.update(documentReference4, hashMap4);
            HashMap hashMap5 = new HashMap();
            Object[] objs5 = new Object[]{partnerInfo.uniqueId};
            // Mirror of type 1: the profile drops the other user from clients, and the other user
            // drops the profile from trainers.
            hashMap5.put("clients", FieldValue.arrayRemove(objs5));
            DocumentReference documentReference5 = firestore.collection("Users").document(fragment.getProfile().document);
            documentReference5.getClass();
            return transaction.update(documentReference5, hashMap5);
        }
    }
}

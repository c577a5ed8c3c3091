package unnamed

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentReference

/** Success of FoodSearchActivity.saveProductToCollection's add(): reports the new document (kind 14). */
class ProductSaveListener(val state: ProductSaveState, val kind: Int) : OnSuccessListener<DocumentReference> {
    override fun onSuccess(result: DocumentReference) {
        state.saved(result.id)
    }
}

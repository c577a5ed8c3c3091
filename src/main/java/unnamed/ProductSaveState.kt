package unnamed

import android.util.Log

/** Outcome of an upload of a user's product to a Firestore sandbox collection (kind 16). */
class ProductSaveState(val kind: Int) {
    fun saved(documentId: String) {
        Log.d("Food Search", "product uploaded: $documentId")
    }
}

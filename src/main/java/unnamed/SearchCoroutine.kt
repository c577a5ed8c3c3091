package unnamed

import com.obvolix.caloriecount.activities.FoodSearchActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.Continuation
/**
 * Barcode search of the food search screen, run in a background scope (kind 0). A submitted code
 * (barcodeSearch) is looked up in the Firestore barcode collections and the found products are saved;
 * a code being typed only lists the user's products with that barcode.
 */
class SearchCoroutine(
    val kind: Int,
    val barcode: String,
    val activity: FoodSearchActivity,
    val continuation: Continuation<*>?,
    val barcodeSearch: Boolean
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        if (barcodeSearch) {
            FoodSearchActivity.lookupBarcodeProduct(activity, barcode)
        } else {
            ViewFinder.withContext(BarcodeMessageCoroutine(activity, barcode, null, 1), Dispatchers.Main)
        }
        return Unit
    }
}

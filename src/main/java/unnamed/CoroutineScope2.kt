package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/** Column list of the user database's FavoriteProduct table; scopes for launched work. */
object CoroutineScope2 {
    @JvmField
    val FAVORITE_PRODUCT_COLUMNS = arrayOf(
        "_id", "Name", "Protein", "Fat", "Uglevod", "Calorie", "ProductId", "DatabaseName", "Barcode", "Fiber",
        "Salt", "Document", "Action", "Netto", "Serving", "SourceDatabase", "SourceDocument", "SourceId",
    )

    /** A scope running on context, with its own job. */
    @JvmStatic
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}

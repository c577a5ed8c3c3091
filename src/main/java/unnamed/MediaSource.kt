package unnamed

/**
 * Text form of the sync points kept under "ad.reward": a whole number, and -1 when nothing (or
 * nothing readable) is stored. Callers make it ready before each parse or format call.
 */
object MediaSource {
    /** The LastProduct table's columns. */
    @JvmField
    val LAST_PRODUCT_COLUMNS = arrayOf(
        "_id", "Date", "Name", "Protein", "Fat", "Uglevod", "Calorie", "ProductId", "DatabaseName", "Barcode",
        "Fiber", "Salt", "Document", "Action", "Netto", "Serving", "SourceDatabase", "SourceDocument", "SourceId",
    )

    private var initialized = false

    @JvmStatic
    fun isInitialized(): Boolean = initialized

    @JvmStatic
    fun initialize() {
        initialized = true
    }

    @JvmStatic
    fun parseCount(text: String?): Int = text?.trim()?.toIntOrNull() ?: -1

    @JvmStatic
    fun formatCount(count: Int): String = count.toString()
}

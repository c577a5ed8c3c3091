package unnamed

import app.model.RsaKeyStoreCipher

/**
 * Text form of the sync points kept under "ad.reward": the whole number through the reward cipher
 * (RsaKeyStoreCipher), and -1 when nothing (or nothing readable) is stored. Callers make it ready
 * before each parse or format call.
 */
object MediaSource {
    /** The LastProduct table's columns. */
    @JvmField
    val LAST_PRODUCT_COLUMNS = arrayOf(
        "_id", "Date", "Name", "Protein", "Fat", "Uglevod", "Calorie", "ProductId", "DatabaseName", "Barcode",
        "Fiber", "Salt", "Document", "Action", "Netto", "Serving", "SourceDatabase", "SourceDocument", "SourceId",
    )

    private var cipher: RsaKeyStoreCipher? = null

    @JvmStatic
    fun isInitialized(): Boolean = cipher != null

    @JvmStatic
    fun initialize() {
        cipher = RsaKeyStoreCipher()
    }

    @JvmStatic
    fun parseCount(text: String?): Int = cipher!!.decryptInt(text ?: "")

    @JvmStatic
    fun formatCount(count: Int): String = cipher!!.encryptInt(count)
}

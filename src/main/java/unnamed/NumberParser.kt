package unnamed

/** Number parsing of stored text values. */
object NumberParser {
    /** The number the text holds, or null when it holds none. */
    @JvmStatic
    fun parseDouble(text: String): Double? = text.toDoubleOrNull()
}

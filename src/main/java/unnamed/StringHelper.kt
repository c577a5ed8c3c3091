package unnamed

/** String checks of the subscription worker and the food search. */
object StringHelper {

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /** True when a stored value decoded to "" (a value that holds nothing readable). */
    @JvmStatic
    fun isPlaceholder(decoded: String?): Boolean = decoded == ""

    /** The parts joined in order, e.g. ("%", "milk", "%") gives "%milk%". */
    @JvmStatic
    fun join(vararg parts: String?): String = parts.joinToString("") { it.toString() }
}

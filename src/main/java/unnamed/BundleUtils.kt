package unnamed

import java.text.DecimalFormatSymbols

/** Text helpers of the export screens. */
object BundleUtils {

    /** Default symbols with separator as the decimal separator. */
    @JvmStatic
    fun decimalSymbols(separator: Char): DecimalFormatSymbols = FormatUtils.decimalSymbols(separator)

    /** The parts joined in order, e.g. ("Fiber", ",", " ", "g") gives "Fiber, g". */
    @JvmStatic
    fun concat(vararg parts: String?): String = parts.joinToString("") { it.toString() }
}

package unnamed

import android.os.Bundle
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** Number formatting helpers: decimal symbols with a fixed separator, string building, int bundles. */
object FormatUtils {

    /** The default locale's symbols with separator as the decimal separator. */
    @JvmStatic
    fun decimalSymbols(separator: Char): DecimalFormatSymbols {
        val symbols = DecimalFormatSymbols(Locale.ROOT)
        symbols.decimalSeparator = separator
        return symbols
    }

    @JvmStatic
    fun getDecimalSymbols(separator: Char): DecimalFormatSymbols = decimalSymbols(separator)

    @JvmStatic
    fun createSymbols(separator: Char): DecimalFormatSymbols = decimalSymbols(separator)

    @JvmStatic
    fun symbols(separator: Char): DecimalFormatSymbols = decimalSymbols(separator)

    @JvmStatic
    fun symbolsFor(separator: Char): DecimalFormatSymbols = decimalSymbols(separator)

    @JvmStatic
    fun symbolsWith(separator: Char): DecimalFormatSymbols = decimalSymbols(separator)

    @JvmStatic
    fun symbolsWithSeparator(separator: Char): DecimalFormatSymbols = decimalSymbols(separator)

    /** A bundle holding first under firstKey and second under secondKey. */
    @JvmStatic
    fun intBundle(first: Int, second: Int, firstKey: String, secondKey: String): Bundle {
        val bundle = Bundle()
        bundle.putInt(firstKey, first)
        bundle.putInt(secondKey, second)
        return bundle
    }

    @JvmStatic
    fun createIntBundle(first: Int, second: Int, firstKey: String, secondKey: String): Bundle =
        intBundle(first, second, firstKey, secondKey)

    /** A builder holding the parts in order. */
    @JvmStatic
    fun builderOf(vararg parts: String?): StringBuilder {
        val builder = StringBuilder()
        for (part in parts) builder.append(part)
        return builder
    }

    /** Appends value as format writes it, then suffix. */
    @JvmStatic
    fun appendFormatted(format: DecimalFormat, value: Float, builder: StringBuilder, suffix: String?): StringBuilder =
        builder.append(format.format(value.toDouble())).append(suffix)

    @JvmStatic
    fun concat(first: String?, second: String?): String = first + second
}

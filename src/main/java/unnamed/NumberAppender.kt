package unnamed

import java.text.DecimalFormat

/** Appends a formatted number and a suffix, e.g. (0.0, 72.46, sb, " ") appends "72.5 ". */
object NumberAppender {

    @JvmStatic
    fun appendFormatted(format: DecimalFormat, value: Number, builder: StringBuilder, suffix: String) {
        builder.append(format.format(value)).append(suffix)
    }

    /** Appends and returns the builder's whole text. */
    @JvmStatic
    fun appendValue(format: DecimalFormat, value: Float, builder: StringBuilder, suffix: String): String {
        appendFormatted(format, value, builder, suffix)
        return builder.toString()
    }
}

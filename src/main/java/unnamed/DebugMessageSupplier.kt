/*
 * Builds a log message for kind on demand: kinds 3 to 5 return the text itself ("null" when null),
 * kind 7 reports its length, and unlisted kinds return its UTF-8 bytes rather than a string.
 */
package unnamed

class DebugMessageSupplier(
    @JvmField val text: String?,
    @JvmField val kind: Int,
) : Function0<Any> {

    override fun invoke(): Any =
        when (kind) {
            0 -> "Starting download $text"
            1 -> "Download success: $text"
            2 -> "Active download detected: $text"
            3 -> text.toString()
            4 -> text.toString()
            5 -> text.toString()
            6 -> "unregistered message listener: $text"
            7 -> "evaluating js (${text!!.length} chars)"
            else -> text!!.toByteArray(Charsets.UTF_8)
        }
}

/*
 * Formats a string lazily: each invoke applies String.format to the stored format and a copy of
 * the arguments, and every kind gives the same result.
 */
package unnamed

class FormattedStringSupplier(
    val kind: Int,
    val format: String,
    val args: Array<out Any?>
) : () -> String {
    override fun invoke(): String {
        return when (kind) {
            0 -> String.format(format, *args.clone())
            1 -> String.format(format, *args.clone())
            else -> String.format(format, *args.clone())
        }
    }
}

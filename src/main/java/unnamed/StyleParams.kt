/*
 * Value holder for text style parameters, with equality and a hash code that both cover every
 * constructor field.
 */
package unnamed

class StyleParams(
    val text: String,
    val items: List<*>,
    val count: Int,
    val start: ValueHolder?,
    val startFactor: Float,
    val end: ValueHolder?,
    val endFactor: Float,
    val lineSpacing: Float,
    val marginStart: Int,
    val marginEnd: Int,
    val offsetX: Float,
    val offsetY: Float,
    val radiusX: Float,
    val radiusY: Float
) : BaseStyle() {
    /**
     * Equality requires the exact same runtime class, so a subclass instance never equals a plain
     * StyleParams. After that check, each field is compared in turn; floats use !=, and lists and
     * holders use their own equals.
     */
    override fun equals(marker: Any?): Boolean {
        if (this === marker) {
            return true
        }

        if (marker == null) {
            return false
        }

        if (this::class != marker::class) {
            return false
        }

        val other = marker as StyleParams

        if ((this.text != other.text) ||
            start != other.start ||
            startFactor != other.startFactor ||
            end != other.end ||
            endFactor != other.endFactor ||
            lineSpacing != other.lineSpacing ||
            marginStart != other.marginStart ||
            marginEnd != other.marginEnd ||
            offsetX != other.offsetX ||
            offsetY != other.offsetY ||
            radiusX != other.radiusX ||
            radiusY != other.radiusY ||
            count != other.count ||
            items != other.items
        ) {
            return false
        } else {
            return true
        }
    }

    /**
     * Folds the fields into one number with multiplier 31 in a fixed order: text, then items, then
     * each nullable holder, where null counts as 0. The floats and ints go through the helper
     * combiners, and count is added last without being multiplied.
     */
    override fun hashCode(): Int {
        var hash: Int = text.hashCode() * 31
        hash = BundleUtils.combine(hash, 31, items)
        hash = (hash + if (start != null) start.hashCode() else 0) * 31
        hash = FloatHash.combine(startFactor, hash, 31)
        hash = (hash + if (end != null) end.hashCode() else 0) * 31
        hash = FloatHash.combine(endFactor, hash, 31)
        hash = FloatHash.combine(lineSpacing, hash, 31)
        hash = FirestoreProvider.combine(marginStart, hash, 31)
        hash = FirestoreProvider.combine(marginEnd, hash, 31)
        hash = FloatHash.combine(offsetX, hash, 31)
        hash = FloatHash.combine(offsetY, hash, 31)
        hash = FloatHash.combine(radiusX, hash, 31)
        hash = FloatHash.combine(radiusY, hash, 31)
        return count.hashCode() + hash
    }
}

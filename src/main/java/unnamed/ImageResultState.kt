/*
 * An image result holding an optional drawable, its data source and a throwable, compared by
 * value. Two instances are equal when all three fields are equal.
 */
package unnamed

import android.graphics.drawable.Drawable

class ImageResultState(
    val drawable: Drawable?,
    override val dataSource: DataSource2,
    val throwable: Throwable,
) : ImageResult() {

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other is ImageResultState) {
            drawable == other.drawable &&
                dataSource == other.dataSource &&
                throwable == other.throwable
        } else {
            false
        }
    }

    /**
     * Follows equals, so equal instances hash alike. A null drawable counts as 0, and the
     * multiplier 31 folds the fields together in order.
     */
    override fun hashCode(): Int {
        var result = drawable?.hashCode() ?: 0
        result = 31 * result + dataSource.hashCode()
        result = 31 * result + throwable.hashCode()
        return result
    }
}

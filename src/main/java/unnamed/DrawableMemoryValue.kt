/*
 * Holds a drawable together with its data source, sample size, memory and disk cache keys and the
 * sampled and placeholder flags, as an ImageResult whose getSource returns the stored source.
 * Equality compares all seven fields, so two instances match only when every field matches,
 * nullable keys included.
 */
package unnamed

import android.graphics.drawable.Drawable

import coil.memory.MemoryCache

class DrawableMemoryValue(
    val drawable: Drawable,
    val dataSource: DataSource2,
    val sampleSize: Int,
    val key: MemoryCache.Key?,
    val diskCacheKey: String?,
    val isSampled: Boolean,
    val isPlaceholder: Boolean
) : ImageResult() {

    override fun getSource(): DataSource2 {
        return dataSource
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrawableMemoryValue) return false

        if (drawable != other.drawable) return false
        if (dataSource != other.dataSource) return false
        if (sampleSize != other.sampleSize) return false
        if (key != other.key) return false
        if (diskCacheKey != other.diskCacheKey) return false
        if (isSampled != other.isSampled) return false
        if (isPlaceholder != other.isPlaceholder) return false

        return true
    }

    /**
     * Folds the fields in the same order equals checks them, using the usual 31 multiplier; a null
     * key or diskCacheKey adds 0.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + dataSource.hashCode()
        result = 31 * result + sampleSize
        result = 31 * result + (key?.hashCode() ?: 0)
        result = 31 * result + (diskCacheKey?.hashCode() ?: 0)
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + isPlaceholder.hashCode()
        return result
    }
}

/*
 * Holds a streamed image source together with its MIME type and origin, and compares by value over
 * those three fields.
 */
package fetch

import app.image.DataSource2
import app.image.ImageSource

class SourceResult(
    val source: ImageSource,
    val mimeType: String?,
    val dataSource: DataSource2
) : ImageResult() {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SourceResult) {
            return false
        }
        return source == other.source &&
            mimeType == other.mimeType &&
            dataSource == other.dataSource
    }

    /**
     * A null MIME type counts as 0, so equal results always produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        result = 31 * result + dataSource.hashCode()
        return result
    }
}

/*
 * Immutable record of one media file's type, size, usage count, timing measurements and
 * timestamps, compared field by field.
 */
package unnamed

import java.io.File
import java.util.Date
import kotlin.time.Duration

data class MediaFileMetadata(
    val file: File,
    val mimeType: String,
    val sizeBytes: Long,
    val usageFrequency: Long,
    val pingTime: Duration,
    val downloadTime: Duration,
    val lastUsedTime: Date,
    val createdAt: Date,
)

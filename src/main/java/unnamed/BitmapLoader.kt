/*
 * Picks a bitmap path by mode. Mode 0 decodes a URI or resource source through the BitmapDecoder
 * with RGB_565 options. Any other mode loads only URI sources and returns a failed Result for
 * anything else. secondaryData is passed along only on the URI calls.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory

internal class BitmapLoader(
    private val mode: Int,
    private val imageSource: MediaSource,
    private val bitmapLoader: BitmapDecoder,
    private val secondaryData: Any?
) {

    suspend fun loadBitmap(): Result<*> = when (mode) {
        0 -> decode()
        else -> load()
    }

    private suspend fun decode(): Result<*> {
        val options = BitmapFactory.Options()
        // RGB_565 stores two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565
        options.inJustDecodeBounds = false
        val decodeBitmap: Result<*>
        when (imageSource) {
            is UriMediaSource -> decodeBitmap = bitmapLoader.decodeUri(imageSource, secondaryData, options)
            is ResourceMediaSource -> decodeBitmap = bitmapLoader.decodeResource(imageSource, options)
            else -> throw NoWhenBranchMatchedException()
        }
        return decodeBitmap
    }

    private suspend fun load(): Result<*> {
        val loadResult: Result<*>
        if (imageSource is UriMediaSource) {
            loadResult = bitmapLoader.loadUri(imageSource, secondaryData)
        } else {
            loadResult = Result.failure<Any?>(Exception("Unsupported media source type: $imageSource"))
        }
        return loadResult
    }
}

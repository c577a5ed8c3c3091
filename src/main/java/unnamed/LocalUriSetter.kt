/*
 * Callback that stores a local Uri on `$holder`'s image source: on the image when `$i` is 0,
 * otherwise on the thumbnail.
 */
package unnamed

import android.net.Uri

class LocalUriSetter(
    val `$holder`: GoogleFitBinding,
    val `$i`: Int,
) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        val imageSource = `$holder`.image as ImageSource
        when (`$i`) {
            0 -> imageSource.image?.setLocalUri(uri)

            else -> imageSource.thumbnail?.setLocalUri(uri)
        }

    }
}

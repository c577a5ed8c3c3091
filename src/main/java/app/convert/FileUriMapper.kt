package app.convert

import android.net.Uri
import app.converter.ConverterContext
import app.util.isContentUri
import app.util.resolveFilePath
import java.io.File

/**
 * A [Converter] that maps a [Uri] to a [File].
 *
 * It is used to map a [Uri] that points to a file to a [File].
 *
 * For example, if a [Uri] is `file:///sdcard/path/to/file.txt`, the [Converter] will map it to a [File] object that points to `/sdcard/path/to/file.txt`.
 */
class FileUriMapper : Converter {

    /**
     * Converts a [Uri] to a [File] if the [Uri] points to a file on disk.
     */
    fun mapToFile(value: Uri, context: ConverterContext): File? =
        if (value.isFileUri) {
            // The scheme is cleared so the File is built from the URI string without its `file:`
            // prefix.
            File(
                Uri.decode((if (value.scheme != null) value.buildUpon()
                    .scheme(null).build()
                else
                    value).toString())
            )
        } else null

    /**
     * Converts a [value] (should be a [Uri]) to a [File].
     *
     * @param value The [Uri] to be converted.
     * @param context The [ConverterContext] containing necessary information for the conversion.
     * @return A [File] object if the [Uri] points to a file on disk, otherwise `null`.
     */
    override fun convert(value: Any, context: ConverterContext): Any? =
        mapToFile(value as Uri, context)

    /**
     * Content URIs are excluded. The scheme must be absent or "file", the path must be absolute,
     * and resolveFilePath must be non-null.
     */
    private val Uri.isFileUri: Boolean
        get() = !isContentUri &&
                (scheme == null || scheme == "file") &&
                path.orEmpty().startsWith('/') &&
                resolveFilePath() != null
}

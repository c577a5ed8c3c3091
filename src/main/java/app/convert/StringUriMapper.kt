package app.convert

import android.net.Uri
import androidx.core.net.toUri
import app.converter.ConverterContext

/**
 * A [Converter] that maps a [String] to a [Uri].
 *
 * It is used to create a [Uri] object that can be used to access a resource.
 *
 * For example, if a [String] is `https://www.example.com/image.jpg`, the [Converter] will map it to a [Uri] object that can be used to access the image resource.
 */
class StringUriMapper : Converter {

    /**
     * Converts a [String] to a [Uri].
     */
    fun mapToUri(value: String, context: ConverterContext): Uri? = value.toUri()

    /**
     * Converts a [value] (should be a [String]) to a [Uri] that points to the resource.
     */
    override fun convert(value: Any, context: ConverterContext): Any? =
        mapToUri(value as String, context)
}

package app.convert

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.core.net.toUri
import app.converter.ConverterContext

/**
 * A [Converter] that maps a resource id to an [android.net.Uri].
 *
 * It is used to map a resource id to a URI that can be used to access the resource.
 *
 * For example, if a resource id is `R.drawable.myimage`, the [Converter] will map it to an [android.net.Uri] object that can be used to access the image resource.
 */
class ResourceIdMapper : Converter {

    /**
     * Converts a [value] (should be an Int or a [java.lang.Number]) to a [Uri] that points to the resource.
     *
     * @param value The resource ID to be converted.
     * @param context The [ConverterContext] containing necessary information for the conversion.
     * @return A [Uri] object that points to the resource, or null if the resource ID is invalid.
     */
    override fun convert(value: Any, context: ConverterContext): Any? =
        mapToUri((value as Number).toInt(), context)

    /**
     * getResourceEntryName throws NotFoundException for an unknown id. Catching it makes such ids
     * map to null instead of failing.
     */
    private fun isValidResourceId(resId: Int, context: Context): Boolean {
        return try {
            context.resources.getResourceEntryName(resId) != null
        } catch (_: Resources.NotFoundException) {
            false
        }
    }

    /**
     * Converts a resource id to a [Uri].
     *
     * @param resId The id of the resource to be converted.
     * @return The [android.net.Uri] of the resource, or null if the resource does not exist.
     */
    fun mapToUri(
        resId: Int,
        context: ConverterContext
    ): Uri? =
        if (isValidResourceId(resId, context.context)) {
            "android.resource://${context.context.packageName}/$resId".toUri()
        } else {
            null
        }
}

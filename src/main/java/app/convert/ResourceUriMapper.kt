package app.convert

import android.content.ContentResolver.SCHEME_ANDROID_RESOURCE
import android.net.Uri
import androidx.core.net.toUri
import app.converter.ConverterContext

/**
 * A [Converter] that maps an `android.resource` [Uri] naming its resource by type and name
 * to an `android.resource` [Uri] that uses the numeric resource ID.
 */
class ResourceUriMapper : Converter {

    fun mapToResourceUri(value: Uri, context: ConverterContext): Uri? {
        if (!value.isResourceUri) return null
        // isResourceUri already ensures a non-blank authority, so the empty fallback is never
        // used.
        val authority = value.authority ?: ""
        return context.context.run {
            // Throws NameNotFoundException when no package with this name is installed.
            val resources = packageManager.getResourcesForApplication(authority)
            // isResourceUri guarantees exactly two segments: the resource type comes first, then
            // the name.
            val (resType, resName) = value.pathSegments
            val id = resources.getIdentifier(resName, resType, authority)
            // getIdentifier returns 0 when no matching resource exists. The check then throws
            // IllegalStateException.
            check(id != 0 ) { "Invalid android.resource URI: $value" }

            "android.resource://$authority/$id".toUri()
        }
    }

    /**
     * Converts a [value] (should be a [Uri]) of the form
     * `android.resource://<package_name>/<resource_type>/<resource_name>`.
     *
     * Any other [Uri] is ignored and `null` is returned.
     *
     * @param value The `android.resource` [Uri] to be converted.
     * @param context The [ConverterContext] containing necessary information for the conversion.
     * @return The `android.resource` [Uri] with the resource ID as its path, or `null`.
     * @throws IllegalStateException if the resource cannot be found.
     */
    override fun convert(value: Any, context: ConverterContext): Any? =
        mapToResourceUri(value as Uri, context)

    /**
     * Only accepts the android.resource scheme, a non-blank package authority, and a path of
     * exactly type/name.
     */
    private val Uri.isResourceUri: Boolean
        get() = scheme == SCHEME_ANDROID_RESOURCE &&
                !authority.isNullOrBlank() &&
                pathSegments.size == 2
}

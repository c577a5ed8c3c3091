/*
 * Loads an image from an android.resource URI, which may point into this app or into another
 * installed package. fetch reads the package from the URI authority and the numeric resource id
 * from the last path segment, then resolves that package's Resources. It uses the resource's file
 * extension to pick a MIME type. XML resources are loaded as drawables, with animated ones drawn
 * into a single bitmap; any other resource is streamed raw as a SourceResult that carries the
 * resource's density. AndroidResourceFactory creates a fetcher only for URIs with the
 * android.resource scheme.
 */
package fetch

import android.content.ContentResolver
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.TypedValue
import android.webkit.MimeTypeMap
import app.image.DataSource2
import app.image.ImageSources
import app.image.SourceMetadata
import loader.ImageLoader
import okio.buffer
import okio.source
import request.ConverterContext
import util.BitmapConverter
import util.DrawableLoader
import util.UriUtils

class AndroidResourceFetcher(
    private val uri: Uri,
    private val options: ConverterContext
) : Fetcher {

    override suspend fun fetch(): ImageResult {
        val authority = uri.authority?.takeUnless { it.isBlank() } ?: throwInvalidUri(uri)
        val resId = uri.pathSegments.lastOrNull()?.toIntOrNull() ?: throwInvalidUri(uri)
        val context = options.context
        // Another package's resources come from getResourcesForApplication, which throws
        // NameNotFoundException if that package is not installed.
        val resources = if (authority == context.packageName) {
            context.resources
        } else {
            context.packageManager.getResourcesForApplication(authority)
        }

        val typedValue = TypedValue()
        // With resolveRefs set to true, the value holds the final file path, for example
        // res/drawable/icon.xml. The text from the first '/' onward is /drawable/icon.xml, and its
        // extension gives the MIME type.
        resources.getValue(resId, typedValue, true)
        val path = typedValue.string.subSequence(
            typedValue.string.indexOf('/'),
            typedValue.string.length
        ).toString()
        val mimeType = UriUtils.getMimeType(MimeTypeMap.getSingleton(), path)

        return if (mimeType == "text/xml") {
            val drawable = if (authority == context.packageName) {
                DrawableLoader.load(context, resId)
            } else {
                DrawableLoader.loadFromResources(context, resources, resId)
            }
            // isSampled is true only when an animated drawable was drawn into a bitmap using the
            // requested width, height, config and scale.
            val isAnimated = UriUtils.isAnimatedDrawable(drawable)
            val targetDrawable = if (isAnimated) {
                BitmapDrawable(
                    context.resources,
                    BitmapConverter.toBitmap(
                        drawable,
                        options.width,
                        options.height,
                        options.config,
                        options.scale
                    )
                )
            } else {
                drawable
            }
            DrawableResult(
                drawable = targetDrawable,
                isSampled = isAnimated,
                dataSource = DataSource2.DISK
            )
        } else {
            // openRawResource fills this fresh TypedValue, and its density is passed on in
            // SourceMetadata.
            val typedValue = TypedValue()
            val source = resources.openRawResource(resId, typedValue).source().buffer()
            SourceResult(
                source = ImageSources.createSourceWithMetadata(
                    source = source,
                    context = context,
                    metadata = SourceMetadata(authority, resId, typedValue.density)
                ),
                mimeType = mimeType,
                dataSource = DataSource2.DISK
            )
        }
    }

    private fun throwInvalidUri(uri: Uri): Nothing {
        throw IllegalStateException("Invalid android.resource URI: $uri")
    }

    class AndroidResourceFactory : Fetcher.FetcherFactory<Uri> {
        override fun create(data: Uri, options: ConverterContext, imageLoader: ImageLoader): Fetcher? {
            return if (!data.isAndroidResource) null else AndroidResourceFetcher(data, options)
        }

        private val Uri.isAndroidResource: Boolean
            get() = scheme == ContentResolver.SCHEME_ANDROID_RESOURCE
    }

    companion object
}

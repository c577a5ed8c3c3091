/*
 * Builds RequestBody objects from a string or a byte array, recording the byte length written into
 * a fresh Buffer.
 */
package unnamed

import java.nio.charset.Charset
import kotlin.text.Charsets

object RequestBodyFactory {
    @JvmStatic
    fun create(content: String, mediaType: MediaType?): RequestBody {
        var contentType = mediaType
        var charset: Charset = Charsets.UTF_8
        if (contentType != null) {
            val resolvedCharset = contentType.charset(null)

            // A media type without a charset is sent as UTF-8 and rewritten to say so, e.g.
            // text/plain becomes text/plain; charset=utf-8; if that string fails to parse, the
            // body has no content type at all.
            if (resolvedCharset == null) {
                charset = Charsets.UTF_8
                contentType = try {
                    MediaTypeParser.parse(contentType.toString() + "; charset=utf-8")
                } catch (e: IllegalArgumentException) {
                    null
                }
            } else {
                charset = resolvedCharset
            }
        }

        val buffer = Buffer()
        val length = content.length
        if (length < 0) {
            throw IllegalArgumentException("endIndex < beginIndex: $length < 0")
        }
        if (length > content.length) {
            throw IllegalArgumentException("endIndex > string.length: $length > ${content.length}")
        }
        if (charset == Charsets.UTF_8) {
            buffer.writeUtf8(0, length, content)
        } else {
            val bytes = content.substring(0, length).toByteArray(charset)
            buffer.write(bytes, 0, bytes.size)
        }
        // The length is the encoded byte count, not the character count: "é" yields 2 in UTF-8.
        return RequestBody(contentType, buffer.size, buffer, 1)
    }

    @JvmStatic
    fun create(bytes: ByteArray, mediaType: MediaType?): RequestBody {
        val buffer = Buffer()
        buffer.write(bytes, 0, bytes.size)
        val length = bytes.size.toLong()
        return RequestBody(mediaType, length, buffer, 1)
    }
}

/*
 * Adds each key and value it is invoked with as a request property on the wrapped
 * HttpURLConnection.
 */
package unnamed

import java.net.HttpURLConnection

class RequestHeaderSetter(
    private val connection: HttpURLConnection,
    private val skipContentLength: Boolean,
) : (String, String) -> Unit {

    override fun invoke(key: String, value: String) {
        // Content-Length is left out when skipContentLength is set
        if (!skipContentLength || key != "Content-Length") {
            connection.addRequestProperty(key, value)
        }
    }
}

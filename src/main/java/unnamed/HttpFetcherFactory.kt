/*
 * Builds an HttpFetcher, which receives the URI string, the options and both templates, only for
 * URIs whose scheme is exactly "http" or "https". It returns null for anything else, such as
 * "HTTP".
 */
package unnamed

import android.net.Uri

class HttpFetcherFactory(val firstTemplate: ActionTemplate?, val secondTemplate: ActionTemplate?) : FetcherFactory {
    override operator fun invoke(data: Any, options: FlowTransform?): SuspendTask2? {
        val uri: Uri = data as Uri
        if (uri.scheme == "http" || uri.scheme == "https") {
            val fetcher: HttpFetcher = HttpFetcher(uri.toString(), options, firstTemplate, secondTemplate)
            return fetcher
        }
        return null
    }
}

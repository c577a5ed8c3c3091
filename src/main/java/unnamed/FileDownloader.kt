/*
 * Turns two callback-based requests into suspending calls. Each function builds a CallbackSet
 * holding the coroutine continuation plus a success and a failure callback, creates an
 * AdRequestCallback with it, links the request back into the set and starts it. The coroutine
 * stays suspended until cont is resumed, cont is handed only to that set, and the resumed
 * LoadResult is unwrapped through its value. downloadToFile passes a destination file and target
 * and registers a debug supplier with the registry; downloadToCache uses shared callbacks and
 * registers nothing.
 */
package unnamed

import android.content.Context
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine

class FileDownloader(
    context: Context,
    private val target: File,
    registry: Logger2
) {

    private val appContext = context.applicationContext
    private val registry = registry

    /**
     * Each call makes its own success and failure DownloadCallback bound to url, told apart by
     * their last argument.
     */
    suspend fun downloadToFile(url: String, destination: File, timeout: TimeSpan?): Any? {
        return suspendCancellableCoroutine<LoadResult> { cont ->

            val success = DownloadCallback(this@FileDownloader, url, 0)
            val error = DownloadCallback(this@FileDownloader, url, 1)
            val token = CallbackSet(cont, success, error)

            val ctx = LocationQueryArgs()
            ctx.file = destination
            ctx.target = target
            ctx.context = appContext.applicationContext

            val headers = HashMap<String, String>()
            val queryParams = HashMap<String, String?>()

            val request = AdRequestCallback(
                url = url,
                client = 1,
                headers = headers,
                queryParams = queryParams,
                timeout = 3,
                timeoutOverride = timeout?.toLong(),
                method = null,
                executor = ctx,
                callback = token,
                body = null
            )

            // Assigned before start, so the set already holds its request by the time any callback
            // can run.
            token.request = request

            val registrar = DebugMessageSupplier(url, 0)
            // Registration happens before start, so the entry exists for the whole request.
            registry.register("DownloadManager", registrar)

            request.start(AdRequestCallback.DEFAULT_FLAGS)
        }.let { it.value }
    }

    suspend fun downloadToCache(url: String, timeout: TimeSpan?): Any? {
        return suspendCancellableCoroutine<LoadResult> { cont ->
            val success = DownloadCallbacks.SUCCESS
            val error = DownloadCallbacks.FAILURE
            val token = CallbackSet(cont, success, error)

            val headers = HashMap<String, String>()
            val queryParams = HashMap<String, String?>()
            val ctx = AppServices()

            val request = AdRequestCallback(
                url = url,
                client = 3,
                headers = headers,
                queryParams = queryParams,
                timeout = 3,
                timeoutOverride = timeout?.toLong(),
                method = null,
                executor = ctx,
                callback = token,
                body = null
            )

            token.request = request
            request.start(AdRequestCallback.DEFAULT_FLAGS)
        }.let { it.value }
    }
}

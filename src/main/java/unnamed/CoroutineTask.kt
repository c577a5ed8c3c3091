/*
 * Runs one of several suspendable jobs, picked by the integer variant, and casts owner and
 * argument to the types that variant expects, so a mismatched pair throws ClassCastException when
 * invoked. Variant 0 resolves through a Resolver and turns failures into an outcome. Variant 1
 * returns a cached bid token, fetches one synchronously, or also schedules an async refresh,
 * depending on its status. Variant 2 hands a token to the owner's callback. Variants 3 and 5
 * process a bitmap; variant 4 and every other value resolve a view and run rendering on the
 * renderer's dispatcher.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View

class CoroutineTask(val owner: Any?, val argument: Any?, val variant: Int) : suspend () -> Any? {

    /**
     * Fixes variant 0 with a null owner, so only the resolver job can run.
     */
    constructor(resolver: Resolver) : this(null, resolver, 0)

    // Runs the block selected by [variant].
    override suspend operator fun invoke(): Any? {
        return when (variant) {
            0 -> {
                val resolver = argument as Resolver
                // A failed resolution becomes a failed outcome carrying the context's error code.
                val outcome: Outcome = try {
                    resolver.resolve(true) as Outcome
                } catch (e: Throwable) {
                    val context = resolver.context()
                    val errorCode = context.errorCode()
                    FailedOutcome(e, errorCode)
                }
                // The second element is always true, on success and on failure alike.
                outcome to true
            }
            1 -> {
                val metricRecorder = argument as com.moloco.sdk.acm.recorder.c
                val th = owner as com.moloco.sdk.internal.services.bidtoken.x
                val callback = th.c_3
                com.moloco.sdk.internal.services.bidtoken.x.d("[Thread: " + Thread.currentThread().getName() + "] Acquired lock, fetching status of current token")
                val tokenStatus = callback.b() as com.moloco.sdk.internal.services.bidtoken.b
                com.moloco.sdk.internal.services.bidtoken.x.c(
                    th,
                    "[Thread: " + Thread.currentThread().getName() + "] bidToken status: " + tokenStatus
                )
                // Any status other than EXPIRING or NO_REFRESH_NEEDED fetches a new token
                // synchronously and returns that result, without recording the cached-token
                // metric.
                if (tokenStatus != com.moloco.sdk.internal.services.bidtoken.b.EXPIRING && tokenStatus != com.moloco.sdk.internal.services.bidtoken.b.NO_REFRESH_NEEDED) {
                    com.moloco.sdk.internal.services.bidtoken.x.d("[Thread: " + Thread.currentThread().getName() + "] bidToken needs refresh, fetching new token")
                    val defaultToken = com.moloco.sdk.internal.services.bidtoken.f.b
                    return th.a(metricRecorder, defaultToken, false, false)
                }
                val cachedEvent = com.moloco.sdk.acm.d("sbt_cached")
                cachedEvent.a("result", "true")
                cachedEvent.a("initial_fetch", "false")
                val expiring = tokenStatus == com.moloco.sdk.internal.services.bidtoken.b.EXPIRING
                cachedEvent.a("expiring", if (expiring) "true" else "false")
                metricRecorder.a(cachedEvent)
                // Read once before branching, so the expiring and fresh paths return the same
                // possibly null value.
                val cachedToken = callback.e as com.moloco.sdk.internal.services.bidtoken.m?
                if (tokenStatus == com.moloco.sdk.internal.services.bidtoken.b.EXPIRING) {
                    com.moloco.sdk.internal.services.bidtoken.x.c(
                        th,
                        "[Thread: " + Thread.currentThread().getName() + "] bidToken is expiring, returning cached, and refreshing async"
                    )
                    com.moloco.sdk.internal.services.bidtoken.x.d("[Thread: " + Thread.currentThread().getName() + "] Refreshing token async")
                    val asyncEvent = com.moloco.sdk.acm.d("sbt_async_fetch")
                    val job = th.f
                    // The "async" attribute records whether an earlier refresh job is still active
                    // when this request arrives.
                    asyncEvent.a("async", (job != null && job.isActive).toString())
                    metricRecorder.a(asyncEvent)
                    val runningJob = th.f
                    // Launching only when no active job is stored keeps at most one refresh in
                    // flight, even when several calls see an expiring token.
                    if (runningJob != null && runningJob.isActive) {
                        com.moloco.sdk.internal.services.bidtoken.x.d("[Thread: " + Thread.currentThread().getName() + "] Async refresh already in progress. Returning")
                    } else {
                        com.moloco.sdk.internal.services.bidtoken.x.d("[Thread: " + Thread.currentThread().getName() + "] Scheduling to fetch token from server")
                        val coroutineScope = th.b_3
                        val refreshBlock = com.appodeal.ads.c3(th, metricRecorder, null, 28)
                        val newJob = ViewFinder.launchJob(coroutineScope, null, null, refreshBlock, 3)
                        // Storing the job lets later calls see it as active and skip a second
                        // launch.
                        th.f = newJob
                    }
                } else {
                    com.moloco.sdk.internal.services.bidtoken.x.c(
                        th,
                        "[Thread: " + Thread.currentThread().getName() + "] bidToken doesn't need refresh, returning cached"
                    )
                }
                // Returned without waiting for the async refresh, so an expiring token is still
                // handed back this time.
                cachedToken
            }
            2 -> {
                val callback = (owner as com.moloco.sdk.internal.services.bidtoken.x).c_3
                val token = (argument as com.moloco.sdk.internal.a0).a as com.moloco.sdk.internal.services.bidtoken.m?
                callback.i(token)
                Unit
            }
            3 -> {
                val capture = owner as ScreenCapture
                // The processor's return value becomes the job's result.
                capture.bitmapProcessor.process(argument as Bitmap)
            }
            4 -> {
                val capture = owner as ScreenCapture
                val renderer = capture.renderer
                // The view is resolved in the calling context before the render work moves to the
                // renderer's dispatcher.
                val resolvedView = capture.viewResolver.resolve(argument as View)
                val dispatcher = renderer.dispatcherProvider.dispatcher()
                ViewFinder.withDispatcher(
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.a(renderer, resolvedView, null, 29),
                    dispatcher
                )
            }
            5 -> {
                val capture = owner as ViewCapture
                capture.bitmapProcessor.process(argument as Bitmap)
            }
            else -> {
                val capture = owner as ViewCapture
                val renderer = capture.renderer
                val resolvedView = capture.viewResolver.resolve(argument as View)
                val dispatcher = renderer.dispatcherProvider.dispatcher()
                ViewFinder.withDispatcher(
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.a(renderer, resolvedView, null, 29),
                    dispatcher
                )
            }
        }
    }
}

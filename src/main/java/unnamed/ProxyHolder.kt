package unnamed

import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.fragment.app.w
import androidx.recyclerview.widget.n
import com.appodeal.ads.RewardedVideoCallbacks
import com.obvolix.caloriefree.SyncAdActivity
import com.explorestack.protobuf.ByteString
import com.explorestack.protobuf.g5
import io.bidmachine.InternalNetworkInitializationCallback
import io.bidmachine.NetworkAdapter
import io.bidmachine.NetworkInitializationCallback
import io.bidmachine.iab.vast.activity.VastActivity
import java.io.InputStream
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap

/**
 * Shared callback holder; which callbacks are meaningful depends on the type of [target].
 */
class ProxyHolder : ObserverDisposer, NetworkInitializationCallback, IndexedBytes, VideoLoadListener, ViewOrientationHelper,
    AudioSinkErrorListener, CancelListener, VastEventHandler, RewardedVideoCallbacks, StartStopTokenStore, AdLoadListener,
    StreamSource {
    @JvmField
    var target: Any? = null

    /**
     * The numeric code picks the initial target: 15 gives an empty LinkedHashSet, 19 an empty
     * LinkedHashMap, and 20 a SizedBuffer(10). Any other code gives a DefaultTarget. Every method
     * casts target to the type it needs, so a holder built with a different code throws
     * ClassCastException on its first such call.
     */
    constructor(i: Int) {
        if (i == 15) {
            target = LinkedHashSet<Any?>()
        } else if (i == 19) {
            target = LinkedHashMap<Any?, Any?>()
        } else if (i == 20) {
            target = SizedBuffer(10)
        } else {
            target = DefaultTarget()
        }
    }

    constructor(o: Any?) {
        target = o
    }

    /**
     * Leaves target null, so any method that casts target to a non-null type throws until target
     * is assigned.
     */
    constructor()

    /**
     * Returns the bottom edge of the provided view, including the decoration and bottom margin, in pixels.
     */
    override fun getDecoratedStart(view: View): Int {
        return (target as n).getDecoratedBottom(view) + (view.getLayoutParams() as RecyclerLayoutParams).bottomMargin
    }

    /**
     * Freezes all five lists. A null list becomes an empty list and any other list is wrapped
     * read-only, so the result never holds a null list.
     */
    fun build(): g5 {
        val result = target as g5
        if (result.a == null) {
            result.a = Collections.emptyList()
        } else {
            result.a = Collections.unmodifiableList(result.a)
        }

        if ((target as g5).b == null) {
            (target as g5).b = Collections.emptyList()
        } else {
            (target as g5).b = Collections.unmodifiableList((target as g5).b)
        }

        if ((target as g5).c == null) {
            (target as g5).c = Collections.emptyList()
        } else {
            (target as g5).c = Collections.unmodifiableList((target as g5).c)
        }

        if ((target as g5).d == null) {
            (target as g5).d = Collections.emptyList()
        } else {
            (target as g5).d = Collections.unmodifiableList((target as g5).d)
        }

        if ((target as g5).e == null) {
            (target as g5).e = Collections.emptyList()
        } else {
            (target as g5).e = Collections.unmodifiableList((target as g5).e)
        }

        val built = target as g5
        // Clearing target hands the only reference to the caller, so a later build or mergeFrom on
        // this holder throws.
        target = null
        return built
    }

    fun removeCallback() {
        val observer = target as Function2<*, *, *>?
        synchronized(ScopeCounter.lock) {
            ScopeCounter.observers.remove(observer)
        }
    }

    override fun byteAt(i: Int): Byte {
        return (target as ByteString).byteAt(i)
    }

    /**
     * Appends the lists of other onto target. A list on target is created only when other has
     * elements, so merging an empty other leaves null lists null. Each list of other must be
     * non-null, since isEmpty is called on it directly. This must run before build, which clears
     * target.
     */
    fun mergeFrom(other: g5) {
        if (!other.a.isEmpty()) {
            val result = target as g5
            if (result.a == null) {
                result.a = ArrayList()
            }
            (target as g5).a.addAll(other.a)
        }

        if (!other.b.isEmpty()) {
            val result = target as g5
            if (result.b == null) {
                result.b = ArrayList()
            }
            (target as g5).b.addAll(other.b)
        }

        if (!other.c.isEmpty()) {
            val result = target as g5
            if (result.c == null) {
                result.c = ArrayList()
            }
            (target as g5).c.addAll(other.c)
        }

        if (!other.d.isEmpty()) {
            val result = target as g5
            if (result.d == null) {
                result.d = ArrayList()
            }
            (target as g5).d.addAll(other.d)
        }

        if (!other.e.isEmpty()) {
            val result = target as g5
            if (result.e == null) {
                result.e = ArrayList()
            }
            (target as g5).e.addAll(other.e)
        }
    }

    /**
     * Hands the stream out at most once. Later calls return null, so only the first caller owns
     * it.
     */
    fun takeStream(): InputStream? {
        val stream = target as InputStream?
        target = null
        return stream
    }

    /** Returns the top padding of the layout manager in pixels.  */
    override fun getStartAfterPadding(): Int {
        return (target as n).getPaddingTop()
    }

    /**
     * The error is always logged, but listeners are reached only when the dispatcher has a
     * handler.
     */
    fun reportAudioSinkError(e: Exception) {
        Logging.error("MediaCodecAudioRenderer", "Audio sink error", e)
        val dispatcher = (target as CodecAudioRenderer).eventDispatcher
        val handler = dispatcher.handler as Handler?
        if (handler != null) {
            handler.post(IndexedRunnable(dispatcher, e, 8))
        }
    }

    /**
     * Does nothing when the activity has no controller. The listener call is posted through
     * UiExecutor rather than made here. The player view is dismissed whether or not a listener is
     * set.
     */
    fun notifyVastActivity(event: VastEvent?) {
        val vastActivity = target as VastActivity
        val vastView: VastController? = vastActivity.f
        if (vastView != null) {
            val listener = vastView.listener
            if (listener != null) {
                UiExecutor.post(ListenerRunnable(listener, 1))
            }
            (vastView.view as VastPlayerView).dismiss()
        }
    }

    /**
     * Returns null when no token is stored for id.
     */
    fun removeEntry(id: GenerationalWorkId?): RunToken? {
        return (target as LinkedHashMap<GenerationalWorkId?, RunToken?>).remove(id)
    }

    override fun onVideoNotLoaded(loader: VideoLoader?) {
        DebugLog.log("MediaView video is not loaded")
        val view = target as MediaPlayerView
        view.setState(1)
        view.isLoadingVideo = false
    }

    /**
     * Matches are gathered in a first pass and removed in a second, because removing from tokens
     * while iterating its entries would throw ConcurrentModificationException. The returned tokens
     * keep insertion order. The result is empty when nothing matches.
     */
    fun removeMatching(specId: String?): List<Any?> {
        val tokens = target as LinkedHashMap<GenerationalWorkId?, RunToken?>
        val map = LinkedHashMap<GenerationalWorkId?, RunToken?>()
        val iter = tokens.entries.iterator()
        while (iter.hasNext()) {
            val element = iter.next()
            if ((element.key as GenerationalWorkId).specId == specId) {
                map.put(element.key as GenerationalWorkId, element.value as RunToken)
            }
        }
        val iter2 = map.keys.iterator()
        while (iter2.hasNext()) {
            tokens.remove(iter2.next())
        }
        return map.values.toList()
    }

    override fun onVideoLoaded(loader: VideoLoader?, uri: Uri?) {
        DebugLog.log("MediaView video is loaded")
        val view = target as MediaPlayerView
        val nativeMediaData4 = view.nativeMediaData
        if (nativeMediaData4 != null) {
            (nativeMediaData4 as MediaDataImpl).videoUri = uri
        }
        view.onMediaReady()
    }

    /**
     * Keeps at most one RunToken per id. Repeated calls return the stored token instead of
     * creating another.
     */
    fun getOrCreate(id: GenerationalWorkId): RunToken {
        val tokens = target as LinkedHashMap<GenerationalWorkId?, RunToken?>
        var token = tokens.get(id)
        if (token == null) {
            token = RunToken(id)
            tokens.put(id, token)
        }
        return token
    }

    /**
     * For example, a height of 800 and a paddingBottom of 16 give 784.
     */
    override fun getEndAfterPadding(): Int {
        val manager = (target as n)
        return manager.height - manager.paddingBottom
    }

    override fun getChildAt(i: Int): View? {
        return (target as n).getChildAt(i)
    }

    /**
     * put replaces any ad already cached under the same key.
     */
    override fun onAdLoaded() {
        val request = target as AdLoadRequest
        ((request.cache as AdCache).entries as ConcurrentHashMap<Any?, Any?>).put(
            (request.spec as AdSpec).key,
            request.ad as LoadedAd
        )
    }

    override fun onCancel() {
        (target as w).a()
    }

    /**
     * The flags are reset before callbacks run, so each callback sees an adapter that is neither
     * initialized nor initializing. The set is cleared afterwards, so each pending callback hears
     * this result once.
     */
    override fun onFail(error: String?) {
        val adapter = target as NetworkAdapter
        adapter.isInitialized.set(false)
        adapter.isInitializing.set(false)
        val iterator: Iterator<InternalNetworkInitializationCallback?> =
            adapter.initializeCallbackSet.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as InternalNetworkInitializationCallback).onFail(adapter, error)
        }
        adapter.initializeCallbackSet.clear()
    }

    override fun onRewardedVideoClicked() {
    }

    override fun onRewardedVideoClosed(finished: Boolean) {
    }

    override fun onRewardedVideoExpired() {
    }

    /**
     * The button stays disabled until onRewardedVideoLoaded enables it again.
     */
    override fun onRewardedVideoFailedToLoad() {
        val binding = (target as SyncAdActivity).binding
        (binding.watchAdButton as TextView).isEnabled = false
    }

    /**
     * The reward amount and name are ignored. Finishing the video only starts the sync.
     */
    override fun onRewardedVideoFinished(amount: Double, name: String?) {
        val activity = target as SyncAdActivity
        activity.startSync()
    }

    /**
     * Keeps the button disabled once a sync has started, even though a new ad is ready.
     */
    override fun onRewardedVideoLoaded(isPrecache: Boolean) {
        val activity = target as SyncAdActivity
        val binding = activity.binding
        (binding.watchAdButton as TextView).isEnabled = !activity.syncStarted
    }

    override fun onRewardedVideoShowFailed() {
    }

    override fun onRewardedVideoShown() {
    }

    /**
     * Same order as onFail: the flags are set first, then every pending callback is notified and
     * the set is cleared.
     */
    override fun onSuccess() {
        val adapter = target as NetworkAdapter
        adapter.isInitialized.set(true)
        adapter.isInitializing.set(false)
        val iterator: Iterator<InternalNetworkInitializationCallback?> =
            adapter.initializeCallbackSet.iterator()
        while (iterator.hasNext()) {
            (iterator.next() as InternalNetworkInitializationCallback).onSuccess(adapter)
        }
        adapter.initializeCallbackSet.clear()
    }

    override fun size(): Int {
        return (target as ByteString).size()
    }

    /**
     * Returns the top edge of the provided view, including the decoration and top margin, in pixels.
     */
    override fun getDecoratedEnd(view: View): Int {
        return (target as n).getDecoratedTop(view) -
                (view.getLayoutParams() as RecyclerLayoutParams).topMargin
    }
}

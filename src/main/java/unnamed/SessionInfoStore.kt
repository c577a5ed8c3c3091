/*
 * Each constructor stores different kinds of objects in the same untyped fields, and each method
 * casts those fields to the types it needs, so a method fits the instance built by the matching
 * constructor. The SegmentSink constructor sets up a reordering buffer: enqueue groups copied
 * segments by timestamp in a priority queue, and trimTo flushes head groups to the sink, recycling
 * segments and groups through two deques. The (Long?, Long?) constructor records a session that
 * saveSession writes to default shared preferences. Other constructors back a coroutine timer and
 * a proxy list that hasPending inspects.
 */
package unnamed

import android.preference.PreferenceManager
import com.facebook.FacebookSdk
import com.moloco.sdk.internal.MolocoLogger
import java.net.Proxy
import java.util.ArrayDeque
import java.util.PriorityQueue
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SessionInfoStore : com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.g {
    fun startGoNextTimer(f: Long) {
        // The timer is not restarted while a previous job is still active; a cancelled or finished
        // job is replaced.
        val f2 = pending as Job?;
        if (f2 != null && !f2.isCancelled && !f2.isCompleted) {
            return
        }

        // The duration is kept in interruptions, truncated to Int, before the coroutine is
        // launched on the scope stored in pool.
        interruptions = f.toInt();
        MolocoLogger.info("LinearGoNextActionImpl", "Start timer for duration: $f seconds")
        this.pending = (pool as CoroutineScope).launch(
            block = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.h(this, null, 1)
                as suspend CoroutineScope.() -> Unit
        )
    }
    fun enqueue(periodUs: Long, segment: Segment) {
        val queuedSegments = queuedSegments as ArrayDeque<SegmentGroup>
        val pending = pending as PriorityQueue<SegmentGroup>
        val trimThreshold = interruptions
        // A threshold of 0 disables buffering, so every segment goes straight to the sink; -1
        // means no limit.
        if (trimThreshold != 0) {
            // When the queue is full, a segment earlier than the head group would be flushed first
            // anyway, so it bypasses the queue; with threshold 2, groups at 10 and 20 and periodUs
            // 5, it is consumed at once.
            if (trimThreshold != -1 && pending.size >= trimThreshold && periodUs < pending.peek().timeUs) {
                (sink as SegmentSink).consume(periodUs, segment)
                return
            }

            val poolSegment: Segment = if ((pool as ArrayDeque<Segment>).isEmpty())
                Segment() else (pool as ArrayDeque<Segment>).pop()
            // The bytes remaining in the incoming segment are copied into a recycled or new
            // segment, so the queue holds its own copy rather than the caller's buffer.
            poolSegment.reset(segment.bytesLeft())
            System.arraycopy(
                segment.data,
                segment.position,
                poolSegment.data,
                0,
                poolSegment.bytesLeft()
            )
            // Consecutive segments with the same timestamp join the last group instead of creating
            // a new one.
            val lastQueuedGroup = lastQueue as SegmentGroup?
            if (lastQueuedGroup != null && periodUs == lastQueuedGroup.timeUs) {
                lastQueuedGroup.segments.add(poolSegment)
                return
            }

            val group: SegmentGroup = if (queuedSegments.isEmpty()) {
                SegmentGroup()
            } else {
                queuedSegments.pop()
            }

            val segments = group.segments
            // The timestamp must not be the "unset" marker
            Checks.checkArgument(periodUs != -9223372036854775807L)
            // A recycled group must come back empty; trimTo clears its segments before pushing it
            // to the deque.
            Checks.checkState(segments.isEmpty())
            group.timeUs = periodUs
            segments.add(poolSegment)
            pending.add(group)
            lastQueue = group
            if (interruptions != -1) {
                trimTo(interruptions)
            }
        } else {
            (sink as SegmentSink).consume(periodUs, segment)
        }

    }

    fun trimTo(trimThreshold: Int) {
        val pending = pending as PriorityQueue<SegmentGroup>

        while (pending.size > trimThreshold) {
            val group = pending.poll()
            // Dispatch all pending segments.
            var segmentIndex = 0
            val segments = group.segments
            // Each segment goes back to the pool right after the sink consumes it, so the sink
            // must not keep it beyond that call.
            while (segmentIndex < segments.size) {
                (sink as SegmentSink).consume(group.timeUs, segments[segmentIndex])
                (pool as ArrayDeque<Segment>).push(segments[segmentIndex])
                segmentIndex++
            }
            segments.clear()
            // lastQueue is cleared when its group is flushed, so a later segment with that
            // timestamp starts a new group instead of joining a recycled one.
            val lastQueuedGroup = lastQueue as SegmentGroup?
            if (lastQueuedGroup != null && lastQueuedGroup.timeUs == group.timeUs) {
                lastQueue = null
            }
            (queuedSegments as ArrayDeque<SegmentGroup>).push(group)
        }
    }

    fun hasPending(): Boolean {
        // Here interruptions serves as the index of the next proxy: true while proxies remain past
        // it or lastQueue still holds entries.
        return interruptions < (queuedSegments as List<*>).size || !(lastQueue as ArrayList<*>).isEmpty()
    }

    @JvmField
    var pool: Any? = null
    @JvmField
    val sink: Any?
    @JvmField
    var queuedSegments: Any? = null
    @JvmField
    var pending: Any? = null

    @JvmField
    var interruptions: Int = 0
    @JvmField
    var lastQueue: Any? = null

    constructor(c: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.y) {
        sink = c
        pool = CoroutineScope(Dispatchers.Main)
        lastQueue = MutableStateFlow(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.e.a)
    }

    override fun l(): StateFlow<*> {
        throw NullPointerException()
    }

    fun saveSession() {
        val applicationContext = FacebookSdk.getApplicationContext()
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val editor = sharedPreferences.edit()
        // The start time sits in sink and the end time in pool, as stored by the (Long?, Long?)
        // constructor; null is saved as 0.
        editor.putLong("com.facebook.appevents.SessionInfo.sessionStartTime", (sink as Long?) ?: 0L)
        editor.putLong("com.facebook.appevents.SessionInfo.sessionEndTime", (pool as Long?) ?: 0L)
        editor.putInt("com.facebook.appevents.SessionInfo.interruptionCount", interruptions)
        editor.putString("com.facebook.appevents.SessionInfo.sessionId",
            (queuedSegments as UUID).toString()
        )
        editor.apply()

        val c = lastQueue as CallingAppInfo?
        if (c != null) {
            val editor2 = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext()).edit()
            editor2.putString("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage", c.callingPackage)
            editor2.putBoolean("com.facebook.appevents.SourceApplicationInfo.openedByApplink", c.openedByAppLink)
            editor2.apply()
        }
    }

    constructor(c: Long?, d: Long?) {
        val sessionId = UUID.randomUUID()
        sink = c
        pool = d
        queuedSegments = sessionId
    }


    constructor(c: ClientContext, d: ProxyHolder, fd: RequestCall) {
        val proxy: List<Proxy>
        sink = c
        pool = d
        queuedSegments = emptyList<Proxy>()
        pending = emptyList<Proxy>()
        lastQueue = ArrayList<Any?>()

        val url = c.url!!
        val addressRequest = url.uri()
        // A URI without a host, or a selector returning null or an empty list, falls back to a
        // single NO_PROXY entry.
        if (addressRequest.host == null) {
            proxy = Closeables.immutableListOf(Proxy.NO_PROXY)
        } else {
            val proxiesOrNull = c.proxySelector.select(addressRequest)
            if (proxiesOrNull != null && proxiesOrNull.isNotEmpty()) {
                proxy = Closeables.toImmutableList(proxiesOrNull)
            } else {
                proxy = Closeables.immutableListOf(Proxy.NO_PROXY)
            }
        }

        queuedSegments = proxy
        interruptions = 0
    }

    constructor(zv: SegmentSink) {
        sink = zv;
        pool = ArrayDeque<Segment>()
        queuedSegments = ArrayDeque<SegmentGroup>()
        pending = PriorityQueue<SegmentGroup>()
        // -1 means the number of queued groups is not limited
        interruptions = -1
    }
}

/*
 * A Runnable that carries a kind code, one Long and two untyped arguments, and on run does the
 * action fixed for that kind. Kind 0 updates session tracking, and kinds 1 and 3 report a video
 * output change to a player. Kind 10 records an orientation breadcrumb and kind 11 trims replay
 * segments. The remaining kinds only forward their arguments to one external method. Each
 * constructor just stores its arguments into firstArg, secondArg and time.
 */
package unnamed

import android.content.Context
import android.content.res.Configuration
import com.bytedance.sdk.component.wu.fm.ajl
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.ironsource.Za
import com.my.tracker.ads.AdEvent
import com.my.tracker.miniapps.MiniAppEvent
import com.unity3d.mediation.LevelPlayAdError
import io.sentry.android.core.AppComponentsBreadcrumbsIntegration
import java.io.Serializable
import java.util.Locale
import kotlin.jvm.internal.Ref

class DeferredTask : Runnable {

    @JvmField val kind: Int
    @JvmField val time: Long
    @JvmField val firstArg: Any?
    @JvmField val secondArg: Any?

    constructor(thrown: com.my.tracker.obfuscated.e0?, stores: String?, time: Long) {
        // This constructor fixes kind 7 and stores the e0 object in secondArg and the string in
        // firstArg, which matches the order in which branch 7 reads them.
        kind = 7
        secondArg = thrown
        firstArg = stores
        this.time = time
    }

    /**
     * The other three constructors differ only in parameter order. The caller supplies kind, and
     * the arguments must have the types that kind's branch casts to, or run throws
     * ClassCastException.
     */
    constructor(kind: Int, time: Long, src: Serializable?, thrown: Any?) {
        this.kind = kind
        this.time = time
        firstArg = src
        secondArg = thrown
    }

    constructor(firstArg: Any?, time: Long, thrown: Any?, kind: Int) {
        this.kind = kind
        this.firstArg = firstArg
        this.time = time
        secondArg = thrown
    }

    constructor(firstArg: Any?, thrown: Any?, time: Long, kind: Int) {
        this.kind = kind
        this.firstArg = firstArg
        secondArg = thrown
        this.time = time
    }

    override fun run() {
        when (kind) {
            // Kind 0 starts a session when none exists; otherwise it measures the gap between time
            // and the session's stored pool value.
            0 -> {
                val time = time
                val stores = firstArg as String
                val application = secondArg as Context
                val sessionInfo = SessionTracker.currentSession
                val interruptions = sessionInfo?.pool as Long?
                if (SessionTracker.currentSession == null) {
                    SessionTracker.currentSession = SessionInfoStore(time, null)
                    SessionLogger.logSessionStart(
                        application,
                        stores,
                        SessionTracker.sessionSource,
                    )
                } else if (interruptions != null) {
                    // With the default limit of 60000: pool 10000 and time 85000 give a gap of
                    // 75000, so the session ends and a new one starts. A gap of 5000 only adds an
                    // interruption, and a gap of 800 changes nothing.
                    val timeout = time - interruptions.toLong()
                    val facebookAttrsDialogCancel =
                        com.facebook.internal.r.b(com.facebook.l.b())
                    // The limit is the b field of the looked-up object, or 60 when the lookup
                    // returns null, times 1000.
                    val timeoutInMillis =
                        (if (facebookAttrsDialogCancel != null) facebookAttrsDialogCancel.b else 60) *
                            1000
                    val config = timeout.toLong()
                    if (config > timeoutInMillis) {
                        SessionLogger.logSessionEnd(stores, SessionTracker.currentSession, SessionTracker.sessionSource)
                        SessionLogger.logSessionStart(application, stores, SessionTracker.sessionSource)
                        SessionTracker.currentSession = SessionInfoStore(time, null)
                    } else if (timeout > 1000L) {
                        val sessionInfo2 = SessionTracker.currentSession
                        if (sessionInfo2 != null) {
                            sessionInfo2.interruptions++
                        }
                    }
                }
                // Whichever branch ran, pool is set to this time and the session is saved, so the
                // next call measures its gap from here.
                val sessionInfo2 = SessionTracker.currentSession
                if (sessionInfo2 != null) {
                    sessionInfo2.pool = time
                }
                val sessionInfo3 = SessionTracker.currentSession
                if (sessionInfo3 != null) {
                    sessionInfo3.saveSession()
                    return
                }
                return
            }
            1 -> {
                // Kinds 1 and 3 run the same steps for two listener types. They send event 26 to
                // analytics with an EventTimeCallback, then notify player listeners only when the
                // object is, by identity, the player's current video output. The two kinds differ
                // only in the callback code (1 or 2) and the ListenerEvent code (27 or 28).
                val x = firstArg as PortionTable
                val y = secondArg
                val delay = time
                val player = (x.listener as ComponentListener).player
                val analytics = player.analytics
                val eventTime = analytics.newEventTime()
                analytics.sendEvent(eventTime, 26, EventTimeCallback(eventTime, y, delay, 1))
                if (player.videoOutput === y) {
                    player.listeners.sendEvent(26, ListenerEvent(27))
                }
                return
            }
            2 -> {
                // Kinds 2, 4 to 9, 12, 13 and the else branch only cast the two arguments and pass
                // them with time to a single external method.
                VideoRendererEventListener.EventDispatcher.d(
                    firstArg as VideoRendererEventListener.EventDispatcher,
                    secondArg,
                    time,
                )
                return
            }
            3 -> {
                val x = firstArg as MultiRoleHelper
                val y = secondArg
                val delay = time
                val player = (x.listener as PlayerComponentListener).player
                val analytics = player.analytics
                val eventTime = analytics.newEventTime()
                analytics.sendEvent(eventTime, 26, EventTimeCallback(eventTime, y, delay, 2))
                if (player.videoOutput === y) {
                    player.listeners.sendEvent(26, ListenerEvent(28))
                }
                return
            }
            4 -> {
                Za.g(
                    firstArg as Za,
                    time,
                    secondArg as LevelPlayAdError,
                )
                return
            }
            5 -> {
                ajl.a(
                    firstArg as ajl,
                    secondArg as Runnable,
                    time,
                )
                return
            }
            6 -> {
                com.my.tracker.obfuscated.e0.I(
                    firstArg as com.my.tracker.obfuscated.e0,
                    secondArg as MiniAppEvent,
                    time,
                )
                return
            }
            7 -> {
                com.my.tracker.obfuscated.e0.n(
                    secondArg as com.my.tracker.obfuscated.e0,
                    firstArg as String,
                    time,
                )
                return
            }
            8 -> {
                com.my.tracker.obfuscated.e0.J(
                    firstArg as com.my.tracker.obfuscated.e0,
                    secondArg as AdEvent,
                    time,
                )
                return
            }
            9 -> {
                com.applovin.impl.i5.a(
                    firstArg as com.applovin.impl.i5,
                    secondArg as Thread,
                    time,
                )
                return
            }
            10 -> {
                // Kind 10 does nothing unless hub.c is set.
                val configuration = secondArg as Configuration
                val value = time
                val hub = firstArg as AppComponentsBreadcrumbsIntegration
                if (hub.c != null) {
                    val orientation = hub.b.getResources().getConfiguration().orientation
                    var portrait: io.sentry.protocol.e? = null
                    var devicePositionName: String? = null
                    // Portrait and landscape become their enum names in lower case, such as
                    // "portrait"; any other orientation leaves the enum null and uses "undefined".
                    val devicePosition: io.sentry.protocol.e? =
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            portrait = io.sentry.protocol.e.PORTRAIT
                            portrait
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            portrait = io.sentry.protocol.e.LANDSCAPE
                            portrait
                        } else {
                            devicePositionName = "undefined"
                            portrait
                        }
                    if (devicePosition != null) {
                        devicePositionName = devicePosition.name.lowercase(Locale.ROOT)
                    }
                    val breadcrumb = io.sentry.g(value)
                    breadcrumb.f = "navigation"
                    breadcrumb.h = "device.orientation"
                    breadcrumb.c(devicePositionName, "position")
                    breadcrumb.j = io.sentry.r5.INFO
                    val hint = io.sentry.m0()
                    // The configuration from secondArg travels with the breadcrumb as a hint under
                    // the "android:configuration" key.
                    hint.d("android:configuration", configuration)
                    hub.c.a(breadcrumb, hint)
                }
                return
            }
            11 -> {
                // Kind 11 passes time to the callback held in secondArg, which runs only when h_3
                // is set.
                val block = time
                val callback = firstArg as io.sentry.android.replay.capture.f
                val sendCachedReplay = secondArg as ReplayFrameCallback
                val hasStarted = callback.h_3
                if (hasStarted != null) {
                    sendCachedReplay.invoke(hasStarted, block)
                }
                val replayDuration = callback.t.b() - callback.r.getSessionReplay().g
                val replayRecorderConfig = callback.h_3
                // When h_3 is null, the value passed to setValue is null as well.
                val videoSegment = replayRecorderConfig?.p(replayDuration)
                val videoSegmentFlow = callback.l
                videoSegmentFlow.setValue(callback, io.sentry.android.replay.capture.c.q[2], videoSegment)
                val videoSegments = callback.v_3
                // The removal predicate receives this shared flag and may set it while it removes
                // segments; the renumbering below runs only if the flag ends true.
                val isStable = Ref.BooleanRef()
                videoSegments.removeAll(ReplaySegmentPredicate(2, replayDuration, isStable, callback))
                if (isStable.element) {
                    // renumber the remaining segments and their recorded events
                    videoSegments.forEachIndexed { index, videoSegment2 ->
                        val segment = videoSegment2 as io.sentry.android.replay.capture.i
                        // Each remaining segment and its m events take the segment's new position,
                        // so the indices run 0, 1, 2 with no gaps after removal.
                        segment.a.u = index
                        val events = segment.b.c
                        if (events != null) {
                            for (event in events) {
                                if (event is io.sentry.rrweb.m) {
                                    event.e = index
                                }
                            }
                        }
                    }
                }
                return
            }
            12 -> {
                (firstArg as yads.kg3).a(secondArg, time)
                return
            }
            13 -> {
                (firstArg as com.zmaticoo.sdk.video.exo.video.w).a(secondArg, time)
                return
            }
            else -> {
                yads.wp0.a(
                    time,
                    firstArg as Function0<*>,
                    secondArg as Function0<*>,
                )
            }
        }
    }
}

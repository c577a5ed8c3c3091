/*
 * Serves two unrelated jobs through one object. The five fields hold values of different types
 * depending on which constructor filled them. apply reads them as a surface link: it checks that
 * the edge is open, wraps the given Surface in an OutputSurface and installs it as the edge's
 * single consumer. execute reads them as an init-response setup: it configures analytics, hands
 * the response to owner.q, reconciles the stored session budget and records the restriction mode.
 * Each method therefore works only on an instance built by its matching constructor.
 */
package unnamed

import android.content.Context
import android.view.Surface
import com.explorestack.protobuf.Struct
import com.google.common.util.concurrent.ListenableFuture
import io.bidmachine.BidMachineSharedPreferenceKt
import io.bidmachine.Executable
import io.bidmachine.analytics.AnalyticsConfig
import io.bidmachine.analytics.BidMachineAnalytics
import io.bidmachine.analytics.MonitorConfig
import io.bidmachine.analytics.ReaderConfig
import io.bidmachine.protobuf.InitResponse
import io.bidmachine.protobuf.sdk.Configuration
import io.bidmachine.protobuf.sdk.Monitor
import io.bidmachine.protobuf.sdk.Reader
import kotlin.math.max

// Links an output surface or applies an init response, depending on the constructor used.
class ActivationAction : FutureTransform, Executable<Any?> {
    /**
     * apply reads these as SurfaceOutputConfig, SurfaceEdge and two OutputAttributes; execute
     * reads them as the owner, alternate id, InitResponse and analytics id, so a mismatch throws
     * ClassCastException.
     */
    val owner: Any
    val subject: Any
    val payload: Any
    val extra: Any
    val mode: Int

    /**
     * Takes mode third, whereas the init-response constructor takes it last.
     */
    constructor(
        owner: SurfaceOutputConfig,
        subject: SurfaceEdge,
        mode: Int,
        payload: OutputAttributes,
        extra: OutputAttributes
    ) {
        this.owner = owner
        this.subject = subject
        this.mode = mode
        this.payload = payload
        this.extra = extra
    }

    constructor(
        owner: io.bidmachine.o,
        subject: String,
        payload: InitResponse,
        extra: String,
        mode: Int
    ) {
        this.owner = owner
        this.subject = subject
        this.payload = payload
        this.extra = extra
        this.mode = mode
    }

    override fun apply(input: Any?): ListenableFuture<*> {
        val outputConfig = owner as SurfaceOutputConfig
        val edge = subject as SurfaceEdge
        val firstAttributes = payload as OutputAttributes
        val secondAttributes = extra as OutputAttributes
        val surface = input as Surface
        try {
            // A closed edge yields a failed future rather than a thrown exception, so the failure
            // travels down the future chain.
            edge.ensureOpen()
        } catch (exception: SurfaceClosedException) {
            return ImmediateFailedFuture(exception, 1)
        }
        val size = outputConfig.spec.size
        val outputSurface = OutputSurface(surface, mode, size, firstAttributes, secondAttributes)
        // When the output surface's close future completes, SurfaceEdgeCallback runs for the edge
        // on the main executor.
        outputSurface.closeFuture.addListener(SurfaceEdgeCallback(edge, 1), MainExecutors.main())
        StateChecks.checkState("Consumer can only be linked once.", edge.consumer == null)
        edge.consumer = outputSurface
        return SupportUtils.immediateFuture(outputSurface)
    }

    override fun execute(input: Any?) {
        val owner = this.owner as io.bidmachine.o
        val alternateId = subject as String
        val initResponse = payload as InitResponse
        val analyticsId = extra as String
        val context = input as Context
        try {
            if (initResponse.hasSdkAnalyticConfigV2()) {
                val configuration: Configuration = initResponse.sdkAnalyticConfigV2
                val monitors: List<MonitorConfig> = configuration.monitorsList.map { monitor: Monitor.Configuration ->
                    AnalyticsConfigMapper.toMonitorConfig(monitor)
                }
                val readers: List<ReaderConfig> = configuration.readersList.map { reader: Reader.Configuration ->
                    AnalyticsConfigMapper.toReaderConfig(reader)
                }
                // A null extras or bpk makes the !! below throw. The catch swallows that and any
                // other failure, so analytics setup is skipped while the rest of execute still
                // runs.
                val extras: Struct? = initResponse.extras.getPrivate()
                val bpk: String? = configuration.bpk.value
                BidMachineAnalytics.configure(context, AnalyticsConfig(
                    analyticsId,
                    monitors,
                    readers,
                    bpk!!,
                    extras!!
                ))
                // Registers the same monitors and readers a second time under the alternate id;
                // equal ids give a single registration.
                if (alternateId != analyticsId) {
                    BidMachineAnalytics.configure(context, AnalyticsConfig(
                        alternateId,
                        monitors,
                        readers,
                        bpk,
                        extras
                    ))
                }
            }
        } catch (ignored: Throwable) {
        }
        // Runs whether the analytics block succeeded, failed or was absent.
        owner.q.configure(context, initResponse)

        // Keeps the stored BMIFV session budget in line with the configured TTL.
        val sessionState = owner.o
        val bmifvTtlSessions = initResponse.bmifvTtlSessions
        val previousTtl = sessionState.ttlSessions
        // Negative TTLs count as 0. Previous 5, new 3 lowers the remaining count by 2 and
        // regenerates the id if that leaves it at or below 0. Previous 0, new 4 sets it to 4.
        // Previous 3, new 5 raises it by 2. New 0 sets it to 0, and an unchanged TTL touches
        // nothing.
        val newTtl = max(bmifvTtlSessions, 0)
        if (newTtl != previousTtl) {
            sessionState.ttlSessions = newTtl
            if (newTtl > 0) {
                if (previousTtl == 0) {
                    BidMachineSharedPreferenceKt.setBMIFVTtlSessionCountRemaining(context, newTtl)
                } else if (newTtl < previousTtl) {
                    val preferences = BidMachineSharedPreferenceKt
                    preferences.decreaseBMIFVTtlSessionCountRemaining(context, previousTtl - newTtl)
                    if (newTtl > 0 && preferences.getBMIFVTtlSessionCountRemaining(context) <= 0) {
                        sessionState.bmifv = preferences.generateBMIFV(context, newTtl)
                    }
                } else {
                    BidMachineSharedPreferenceKt.increaseBMIFVTtlSessionCountRemaining(context, newTtl - previousTtl)
                }
            } else {
                BidMachineSharedPreferenceKt.setBMIFVTtlSessionCountRemaining(context, 0)
            }
            // Recorded only when the TTL changed.
            BidMachineSharedPreferenceKt.setLastBMIFVTtlSessionCount(context, newTtl)
        }

        val restrictionMode = mode
        // Mode 0 removes the stored key; any other mode is stored in its serialized form.
        if (restrictionMode == 0) {
            PreferenceStore.remove(SupportUtils.preferences(context), "restriction_mode")
        } else {
            PreferenceStore.putString(
                SupportUtils.preferences(context),
                "restriction_mode",
                RestrictionModes.serialize(restrictionMode)
            )
        }

        // Mode 1 additionally writes a null ua entry.
        if (restrictionMode == 1) {
            PreferenceStore.putNullableString(SupportUtils.preferences(context), "ua", null)
        }
    }
}

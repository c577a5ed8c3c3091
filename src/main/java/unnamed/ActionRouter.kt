package unnamed

import android.content.Intent
import android.util.Log
import android.view.View
import com.appodeal.ads.ext.JsonObjectBuilder
import com.appodeal.ads.ext.jsonObject
import com.obvolix.caloriecount.activities.BarcodeActivity
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Ff
import com.inmobi.media.Hc
import com.moloco.sdk.publisher.createAdInfo
import kotlinx.serialization.KSerializer
import org.bidon.sdk.ads.banner.render.AdRendererImpl
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.content.res.Resources
import androidx.compose.ui.layout.LayoutCoordinates
import android.content.SharedPreferences
import com.appodeal.ads.MediaAssets
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxNetworkResponseInfo

/**
 * One callable serving many callbacks. kind selects the branch, and first, second and p1 are cast
 * to the types that branch expects; a wrong type throws ClassCastException.
 */
class ActionRouter(val kind: Int, val first: Any?, val second: Any?) :
    (Any?) -> Any? {

    override fun invoke(p1: Any?) : Any? = when (kind) {
        0 -> {
            val activity: BarcodeActivity = first as BarcodeActivity
            val session: ScannerSession = second as ScannerSession
            val id: String = p1 as String
            val permissionInfo = BarcodeActivity.requiredPermissions
            activity.binding.overlay.visibility = View.VISIBLE
            // The analyzer fields change together under session.lock. The state change is
            // signalled only when an analyzer was active at that moment.
            synchronized(session.lock) {
                session.analyzerHolder?.setTarget(null, null)
                if (session.activeAnalyzer != null) {
                    session.state = 2
                    session.notifyStateChanged()
                }
                session.analyzerExecutor = null
                session.activeAnalyzer = null
            }
            val data = Intent()
            // This key is part of the result contract with the launching activity; renaming it
            // changes what the caller has to read.
            data.putExtra("BarcodeActivity.bundle.barcode", id)
            activity.setResult(Activity.RESULT_OK, data)
            // setResult comes before finish so the result is attached when the activity closes.
            activity.finish()
            Unit
        }

        1 -> {
            val analyzer: BarcodeAnalyzer = first as BarcodeAnalyzer
            val input: InputImage = second as InputImage
            val list = p1 as List<*>
            for (r in list) {
                val aux_data = r as Barcode
                val b = aux_data.boundingBox
                val c = aux_data.cornerPoints
                val graph_match = aux_data.rawValue
                val new_secret = aux_data.valueType
                val result = analyzer.resultHandler
                val secretId = aux_data.displayValue

                // A null displayValue is reported as an empty string. The handler runs once per
                // barcode, so a list with several barcodes calls it several times.
                result(secretId ?: "")

                // Logs the input image size with height first, then width.
                Log.w(
                    "BarcodeActivity",
                    "${input.height} X ${input.width}"
                )
                Log.w(
                    "BarcodeActivity",
                    "Raw value $graph_match " +
                            "Display value ${aux_data.displayValue} " +
                            "Bounds Width ${b?.width()} Height ${b?.height()} " +
                            "Corners 0.x ${c?.get(0)?.x} 0.y ${c?.get(0)?.y}"
                )

            }
            Unit
        }

        2 -> {
            val holder: HandlerHolder = first as HandlerHolder
            val task: DelayedRunnable = second as DelayedRunnable
            val throwable = p1 as Throwable
            // Only cancels the pending task; the throwable is not inspected.
            holder.handler.removeCallbacks(task)
            Unit
        }

        3 ->
            Hc.a(first as Hc, second as AdMetaInfo, p1 as InMobiNative)

        4 ->
            Hc.a(first as Hc, second as InMobiAdRequestStatus, p1 as InMobiNative)

        5 ->
            Hc.a(first as Hc, second as com.inmobi.media.gk, p1 as InMobiNative)

        6 -> {
            val f = first as ((Any?) -> Unit)?
            val g = second as ((Any?) -> Unit)
            // f is optional and runs before g; both receive the same p1.
            f?.invoke(p1)
            g.invoke(p1)
            Unit
        }

        7 -> {
            val keySerializer = first as KSerializer<*>
            val valueSerializer = second as KSerializer<*>
            val map = p1 as SerializerJsonWriter
            // Elements are added in the order key, then value.
            map.addElement("key", keySerializer.descriptor)
            map.addElement("value", valueSerializer.descriptor)
            Unit
        }

        8 -> {
            val countryCode = first as String
            val adInfo = second as MaxAd
            val adInfoMap = p1 as JsonObjectBuilder
            adInfoMap.hasValue("country_code", countryCode)
            adInfoMap.hasValue("placement", adInfo.placement)
            adInfoMap.hasValue("network_name", adInfo.networkName)
            adInfoMap.hasValue("network_placement", adInfo.networkPlacement)
            adInfoMap.hasValue("dsp_name", adInfo.dspName)
            adInfoMap.hasValue("ad_unit_id", adInfo.adUnitId)
            adInfoMap.hasValue("creative_identifier", adInfo.creativeId)
            adInfoMap.hasValue("ad_review_creative_identifier", adInfo.adReviewCreativeId)
            adInfoMap.hasValue("dsp_identifier", adInfo.dspId)
            adInfoMap.hasObject("bidon_data", jsonObject(com.appodeal.ads.s0(adInfo, 1)))
            Unit
        }

        9 -> {
            val keys = first as Set<*>
            val info = second as MaxNetworkResponseInfo
            val jsonMap = p1 as JsonObjectBuilder
            for (key in keys) {
                // Keys must be Strings. A key missing from credentials, or null credentials,
                // writes a null value.
                jsonMap.hasValue(key as String, info.credentials?.get(key))
            }
            Unit
        }

        10 -> {
            val currentNativeStorage = first as com.appodeal.ads.nativead.a
            val adPresentation = second as com.appodeal.ads.r0
            val nativeStorage = p1 as MediaAssets

            // The media is copied into the current assets before the presentation callback runs,
            // so that callback sees the new icon, image and video.
            val currentAssets = currentNativeStorage.b.mediaAssets
            currentAssets.icon = nativeStorage.icon
            currentAssets.mainImage = nativeStorage.mainImage
            currentAssets.video = nativeStorage.video
            adPresentation.invoke()
            Unit
        }

        11 -> {
            val preferences = first as SharedPreferences
            val prefix = second as String
            val prefMap = p1 as JsonObjectBuilder
            // Only entries whose key starts with prefix are copied, with their stored values
            // unchanged.
            preferences.all
                .filterKeys { it.startsWith(prefix) }
                .forEach { (key, value) ->
                    prefMap.hasValue(key, value)
                }
            Unit
        }

        12 -> {
            val preferences = first as com.appodeal.consent.cache.d
            val prefix = second as String
            val prefMap = p1 as JsonObjectBuilder
            // Same prefix filter as above, applied to the preferences held in the consent cache.
            preferences.b.all
                .filterKeys { it.startsWith(prefix) }
                .forEach { (key, value) ->
                    prefMap.hasValue(key, value)
                }
            Unit
        }

        13 -> {
            val adPlayInstance = first as com.moloco.sdk.internal.publisher.e
            val clickInteractor = second as com.moloco.sdk.internal.publisher.d

            // The Boolean is only type-checked; completion is reported whatever its value.
            p1 as Boolean

            adPlayInstance.onRewardedVideoCompleted(clickInteractor.c.createAdInfo())
            Unit
        }

        14 -> {
            val dialogueView = (first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.l).i
            val completionValue = second as com.moloco.sdk.internal.publisher.r0
            val vastParsed = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.d

            // The value of this when is the branch's result: Unit for known states, null for
            // unmatched ones.
            when (vastParsed) {
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.e -> {
                    dialogueView.updateState(null, true)
                    Unit
                }

                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.a -> {
                    dialogueView.updateState(null, true)
                    Unit
                }

                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.c -> {
                    dialogueView.updateState(null, true)
                    Unit
                }

                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.g -> {
                    completionValue.a(true)
                    Unit
                }

                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.b -> {
                    completionValue.a(false)
                    Unit
                }

                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.a.a -> {
                    completionValue.a()
                    Unit
                }

                is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.c -> {
                    completionValue.a(vastParsed.a)
                    Unit
                }

                // These two states have no effect.
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.f,
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.d -> {}

                else -> {
                    ErrorLogger.unexpectedBranch()
                    null
                }
            }
        }

        15 -> {
            val close = first as (() -> Unit)
            val storeCallback = second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.j?
            val action = p1 as String

            // close always runs before the store callback, which may be null.
            close.invoke()
            storeCallback?.a(action)
            Unit
        }

        16 -> {
            val currentSize = first as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d
            val onNewSizeListener = second as (Any?) -> Unit
            val coordinates = p1 as LayoutCoordinates
            val physicalWidth = currentSize.a
            // The root position is truncated to whole pixels before conversion to dp. For example,
            // x = 301.7 px at density 2 gives 301 / 2 = 150.5 dp.
            val globalX = rootPosition(coordinates).x.toInt() / Resources.getSystem().displayMetrics.density
            val globalY = rootPosition(coordinates).y.toInt() / Resources.getSystem().displayMetrics.density

            val availableWidth = com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g(globalX, globalY)
            val size = coordinates.size
            val dpHeight = size.height / Resources.getSystem().displayMetrics.density
            val dpWidth = size.width / Resources.getSystem().displayMetrics.density

            val positionInContainer =
                com.moloco.sdk.xenoss.sdkdevkit.android.core.services.h(dpWidth, dpHeight)

            val newSize =
                com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d(
                    physicalWidth,
                    availableWidth,
                    positionInContainer
                )
            // A callback fires only for a non-empty size that differs, by equals, from
            // currentSize. This avoids repeat calls for an unchanged layout.
            if (dpHeight > 0f && dpWidth > 0f && newSize != currentSize) {
                onNewSizeListener(newSize)
            }
            Unit
        }

        17 -> {
            val onNewSizeListener = first as (Any?) -> Unit
            val currentSize = second as MutableStateHolder
            val newSize = p1 as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d
            // The holder is updated before the listener runs, so a listener reading it sees the
            // new size.
            currentSize.value = newSize
            onNewSizeListener(newSize)
            Unit
        }

        18 -> {
            val viewFactory = first as Function2<Context, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.l, View>
            val action = second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.l
            val context = p1 as Context

            // Unlike most branches, this one returns the created View.
            viewFactory(context, action)
        }

        19 ->
            AdRendererImpl.a(first as AdRendererImpl, second as Activity, p1 as Activity)

        20 ->
            AdRendererImpl.e(first as AdRendererImpl, second as () -> Unit, p1 as Point)

        else ->
            com.inmobi.media.va.a(first as com.inmobi.media.va, second as Ff, p1 as com.inmobi.media.ci)
    }
}

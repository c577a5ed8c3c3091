/*
 * Runs one deferred action picked by an integer type code. The code decides which concrete classes
 * target and payload are cast to before they are used. Codes 2 and 8 create a player and then load
 * and prepare it. Several codes turn a LoadAdError into an AdError2 load failure for a callback,
 * and others pass an AdValue on as a paid event. The remaining codes hand both values to one SDK
 * helper. A value whose class does not match its code causes a ClassCastException when run.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.ImageView

import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.sdk.AppLovinAd
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.ironsource.mediationsdk.logger.IronSourceError
import com.my.target.common.models.ImageData

/**
 * target is usually the object that acts, and payload is the argument for that action. The meaning
 * of both depends entirely on type.
 */
class DispatchRunnable5(
    val type: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                com.mbridge.msdk.config.component.info.provider.subprovider.a.a(
                    target as com.mbridge.msdk.config.component.info.provider.subprovider.a,
                    payload as com.mbridge.msdk.config.component.info.provider.listener.a
                )
            }
            1 -> {
                com.mbridge.msdk.config.component.pipeline.a.c(
                    target as com.mbridge.msdk.config.component.pipeline.a,
                    payload as com.mbridge.msdk.config.component.base.b
                )
            }
            // The string "exo" selects ExoPlayerWrapper; any other string selects
            // MediaPlayerWrapper. activePlayer is set last, so if creation throws, the old player
            // is kept and the error is passed to onError with code 1.
            2 -> {
                val player: PlayerController = target as PlayerController
                val playerType: String = payload as String
                try {
                    val impl: BasePlayer
                    val ctx: Context = player.context
                    if (playerType == "exo") {
                        AppLog.log("PlayerFactory", false, "Create player (ExoPlayerImpl)")
                        impl = ExoPlayerWrapper(ctx)
                    } else {
                        AppLog.log("PlayerFactory", false, "Create player (MediaPlayerImpl)")
                        impl = MediaPlayerWrapper(ctx)
                    }
                    // Attaches the listener before the player becomes active, so callbacks from
                    // the new player reach this controller.
                    impl.listener = PlayerListener(player)
                    val renderView: PlayerSurface? = player.renderView
                    if (renderView != null) {
                        renderView.setPlayerView(impl.getPlayerView())
                    }
                    player.activePlayer = impl
                } catch (th: Throwable) {
                    AppLog.logError(th)
                    val str = th.message
                    player.onError(PlayerError(str ?: "Unknown error", 1))
                }
            }
            3 -> com.applovin.impl.adview.a.a(target as com.applovin.impl.adview.a, payload as MotionEvent)
            4 -> com.applovin.impl.adview.a.t(target as com.applovin.impl.adview.a, payload as WebView)
            5 -> com.applovin.impl.adview.a.p(target as com.applovin.impl.adview.a, payload as AppLovinAd)
            // Codes 6, 7, 9 and the fallback differ only in the class of adUnit. Each wraps the
            // LoadAdError code and message in an AdError2 with kind LOAD_ERROR.
            6 -> {
                val rewarded = target as AdLoadListener
                val error = payload as LoadAdError
                (rewarded.callback as AdCallback2).onLoadFailed(
                    rewarded.adUnit as RewardedAdUnit,
                    AdError2(AdError2.LOAD_ERROR, error.code, error.message)
                )
            }
            7 -> {
                val interstitial = target as AdLoadListener
                val error = payload as LoadAdError
                (interstitial.callback as AdCallback2).onLoadFailed(
                    interstitial.adUnit as MainThreadExecutor,
                    AdError2(AdError2.LOAD_ERROR, error.code, error.message)
                )
            }
            // This works on the player created by code 2. If no player is active yet, nothing
            // happens.
            8 -> {
                val player: PlayerController = target as PlayerController
                val session: Uri = payload as Uri
                try {
                    val impl: BasePlayer? = player.activePlayer
                    if (impl != null) {
                        // A failure in setDataSource is ignored and dataUri is left unchanged, but
                        // prepare is still attempted.
                        try {
                            impl.setDataSource(session)
                            impl.dataUri = session
                        } catch (_: Exception) {
                        }
                        try {
                            impl.prepare()
                        } catch (e2: Exception) {
                            val errData = PlayerError(e2.message ?: "Unknown error", 1)
                            // A prepare failure is reported only when the player has not been
                            // released, and only through its listener.
                            if (!impl.released.get()) {
                                val listener: PlayerListener? = impl.listener
                                if (listener != null) {
                                    (listener.player as PlayerController).onError(errData)
                                }
                            }
                        }
                    }
                } catch (th: Throwable) {
                    AppLog.logError(th)
                    val str = th.message
                    player.onError(PlayerError(str ?: "Unknown error", 1))
                }
            }
            9 -> {
                val obj: AdLoadListener = target as AdLoadListener
                val error: LoadAdError = payload as LoadAdError
                (obj.callback as AdCallback2).onLoadFailed(
                    obj.adUnit as AdUnit,
                    AdError2(AdError2.LOAD_ERROR, error.code, error.message)
                )
            }
            // Codes 10 to 12 each turn the AdValue into their own event type with a separate
            // converter, then forward it to the paid-event handler of target.
            10 -> {
                val payloadObj: PaidEventForwarder = target as PaidEventForwarder
                val value: AdValue = payload as AdValue
                payloadObj.callback.onPaidEvent(AdRequestFactory2.fromAdValue(value))
            }
            11 -> {
                val payloadObj: PaidEventForwarder2 = target as PaidEventForwarder2
                val value: AdValue = payload as AdValue
                payloadObj.handler.onPaidEvent(AdValueParser.fromAdValue(value))
            }
            12 -> {
                val payloadObj: AdValueForwarder = target as AdValueForwarder
                val value: AdValue = payload as AdValue
                payloadObj.listener.onPaidEvent(AdValueConverter.fromAdValue(value))
            }
            // The remaining numbered codes cast both values and pass them to one SDK helper
            // without further logic.
            13 -> {
                com.my.tracker.obfuscated.a1.a(target as com.my.tracker.obfuscated.a1, payload as String)
            }
            14 -> {
                com.applovin.impl.a2.D(target as com.applovin.impl.a2, payload as String)
            }
            15 -> {
                com.my.target.aj.h(target as com.my.target.aj, payload as ImageData)
            }
            16 -> {
                com.startapp.sdk.internal.al.a(target as WebView, payload as com.startapp.sdk.internal.al)
            }
            17 -> {
                yads.ao.a(target as yads.ao, payload as yads.e9)
            }
            18 -> {
                com.applovin.impl.sdk.nativeAd.b.e(target as com.applovin.impl.sdk.nativeAd.b, payload as AppLovinNativeAdImpl)
            }
            19 -> {
                com.applovin.impl.mediation.b.a(target as com.applovin.impl.mediation.b, payload as com.applovin.impl.c3)
            }
            20 -> {
                com.mbridge.msdk.config.dynamic.utils.image.b.i(
                    target as ImageView,
                    payload as com.mbridge.msdk.video.dynview.shape.a
                )
            }
            // Here target is the bitmap array and payload is the ImageView, the reverse of code
            // 20, which takes the view first.
            21 -> {
                com.mbridge.msdk.config.dynamic.utils.image.b.b(target as Array<Bitmap?>, payload as ImageView)
            }
            22 -> {
                (target as com.zmaticoo.sdk.video.exo.b0).a(payload as com.zmaticoo.sdk.video.exo.f0)
            }
            23 -> {
                com.ironsource.b3.c(target as com.ironsource.b3, payload as IronSourceError)
            }
            24 -> {
                (target as yads.b72).a(payload as yads.z62)
            }
            25 -> {
                yads.bm.a(target as yads.bm, payload as yads.k4)
            }
            26 -> {
                yads.bm.a(target as yads.bm, payload as yads.i5)
            }
            27 -> {
                // target is passed on without a cast; only payload is cast.
                com.zmaticoo.sdk.flow.components.helper.c.a(target, payload as com.zmaticoo.sdk.flow.context.a)
            }
            28 -> {
                com.applovin.impl.mediation.c.a(target as com.applovin.impl.mediation.c, payload as com.applovin.impl.c3)
            }
            else -> {
                // Every type outside 0 to 28, including negative values, ends up here as an ad
                // load failure.
                val pool: AdLoadContext = target as AdLoadContext
                val error: LoadAdError = payload as LoadAdError
                (pool.callback as AdCallback2).onLoadFailed(
                    pool.adUnit as AdManagerResult,
                    AdError2(AdError2.LOAD_ERROR, error.code, error.message)
                )
            }
        }
    }
}

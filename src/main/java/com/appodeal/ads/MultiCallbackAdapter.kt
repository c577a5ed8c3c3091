/*
 * Routes callbacks from several ad SDKs, consent, initialization and work-scheduling components
 * through one listener object whose integer kind picks how each callback is handled. Each
 * constructor fixes the kind and stores two collaborators in defaultValue and
 * amazonImpressionNotifier. Most overrides then cast those fields to the types that kind expects
 * and forward the event, usually to an Appodeal unified callback, after converting SDK results
 * into revenue info or a LoadingError. Some wrapping kinds also detach themselves from their
 * loader once a result arrives. An instance must be built with the constructor that matches the
 * SDK it is registered with, because a mismatched kind fails on the casts with ClassCastException.
 */
package com.appodeal.ads

import android.content.Context
import android.util.Log
import android.view.View
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.appodeal.ads.ext.asSuccess
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.nativead.NativeAdView
import com.appodeal.ads.networking.LoadingError
import com.appodeal.ads.unified.UnifiedAdCallback
import com.appodeal.ads.unified.UnifiedBannerCallback
import com.appodeal.ads.unified.UnifiedInterstitialCallback
import com.appodeal.ads.unified.UnifiedMrecCallback
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.unified.UnifiedRewardedCallback
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBNativeHandler
import com.mbridge.msdk.out.NativeListener
import com.renlarix.sdk.AdError
import com.renlarix.sdk.RenlaRixBannerAd
import com.renlarix.sdk.RenlaRixInterstitialAd
import com.renlarix.sdk.RenlaRixRewardedAd
import com.moloco.sdk.acm.eventprocessing.DBRequestWorker
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.c0
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import unnamed.CancellableContinuation2
import unnamed.CoroutineScope2
import unnamed.CoroutineScopeFactory
import unnamed.JobFactory
import unnamed.LoadFailure
import unnamed.LoadResult
import unnamed.NetworkRequestHolder
import unnamed.OneTimeRequest
import unnamed.OneTimeRequestBuilder
import unnamed.StateFlowFactory
import unnamed.WorkConstraints
import unnamed.WorkData
import unnamed.WorkDataBuilder
import unnamed.WorkRequestBuilder
import unnamed.WorkScheduler
import unnamed.WorkSpecRecord

/**
 * Listener shared by several ad networks and SDK components; [kind] selects the behaviour and
 * [defaultValue] / [amazonImpressionNotifier] hold the collaborators used for that kind.
 */
class MultiCallbackAdapter : AdNetworkInitializationListener,
    com.appodeal.ads.adapters.iab.utils.b,
    LevelPlayBannerAdViewListener,
    DTBAdCallback,
    NativeListener.NativeAdListener,
    RenlaRixInterstitialAd.Listener,
    RenlaRixBannerAd.Listener,
    RenlaRixRewardedAd.Listener,
    InterstitialAdLoadListener,
    NativeAdLoadListener,
    RewardedAdLoadListener,
    AdNetworkMediationParams,
    com.appodeal.ads.utils.k,
    UserMessagingPlatform.OnConsentFormLoadSuccessListener,
    ConsentInformation.OnConsentInfoUpdateSuccessListener,
    com.moloco.sdk.internal.publisher.b1,
    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.j,
    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.h {

    /**
     * Fixed at construction. The when-expressions below send any value they do not list to their
     * else branch, so a new kind must be handled in every method it can receive.
     */
    @JvmField
    val kind: Int

    /**
     * First collaborator for the current kind, such as a unified callback, a continuation,
     * restricted data, a session repository or an AtomicBoolean guard. Its type is known only
     * through the casts in each method.
     */
    @JvmField
    var defaultValue: Any? = null

    /**
     * Second collaborator, whose type varies by kind: a banner view, an SDK loader, a Context, a
     * DTBAdSize, a continuation, a recorder and so on.
     */
    @JvmField
    var amazonImpressionNotifier: Any? = null

    /**
     * Kind 20 leaves both fields null. Every other kind gets a coroutine scope built from a new
     * job on Dispatchers.IO and a state flow that starts from an empty set.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            20 -> {
            }
            else -> {
                defaultValue = CoroutineScopeFactory.create(
                    kotlin.coroutines.e.d(JobFactory.create(), Dispatchers.IO)
                )
                amazonImpressionNotifier = StateFlowFactory.create(emptySet<Any>())
            }
        }
    }

    /**
     * Lets the caller pick any kind with arbitrary collaborators. Kinds 9 to 12, 17, 27 and 28 are
     * handled by the overrides but are assigned by no dedicated constructor.
     */
    constructor(kind: Int, defaultValue: Any?, amazonImpressionNotifier: Any?) {
        this.kind = kind
        this.defaultValue = defaultValue
        this.amazonImpressionNotifier = amazonImpressionNotifier
    }

    /**
     * Kind 16 backs the AdNetworkMediationParams getters. Restricted data is read from
     * defaultValue and the session id from amazonImpressionNotifier.
     */
    constructor(restrictedData: j1?, sessionManager: com.appodeal.ads.utils.session.d) {
        kind = 16
        defaultValue = restrictedData
        amazonImpressionNotifier = sessionManager
    }

    /**
     * Kind 1: a() and b() go to the VAST listener in defaultValue, while b(clickInfo) goes to the
     * callback held by the VAST ad in amazonImpressionNotifier.
     */
    constructor(
        vastAd: com.appodeal.ads.adapters.iab.vast.unified.b?,
        vastListener: com.explorestack.iab.vast.activity.g?
    ) {
        kind = 1
        amazonImpressionNotifier = vastAd
        defaultValue = vastListener
    }

    /**
     * Kind 6: RenlaRix interstitial events reach the unified interstitial callback, and onAdLoaded
     * reads revenue info from the ad wrapped by the adapter.
     */
    constructor(
        interstitial: com.appodeal.ads.adapters.renlarix.interstitial.b?,
        callback: UnifiedInterstitialCallback
    ) {
        kind = 6
        amazonImpressionNotifier = interstitial
        defaultValue = callback
    }

    /**
     * Kind 8 lists no branch of its own, so it reaches the rewarded callback through the else
     * branches of the RenlaRix listener methods.
     */
    constructor(
        rewarded: com.appodeal.ads.adapters.renlarix.rewarded.b?,
        callback: UnifiedRewardedCallback
    ) {
        kind = 8
        amazonImpressionNotifier = rewarded
        defaultValue = callback
    }

    /**
     * Kind 2 is the only kind the LevelPlay overrides test for; every other kind reaching them is
     * treated as an MREC.
     */
    constructor(callback: UnifiedBannerCallback, bannerView: LevelPlayBannerAdView?) {
        kind = 2
        defaultValue = callback
        amazonImpressionNotifier = bannerView
    }

    /**
     * Kind 7 is the RenlaRix MREC case, and the banner ad itself supplies the revenue info on
     * load.
     */
    constructor(callback: UnifiedMrecCallback, bannerAd: RenlaRixBannerAd?) {
        kind = 7
        defaultValue = callback
        amazonImpressionNotifier = bannerAd
    }

    /**
     * Kind 4 is the LevelPlay MREC case and reaches the MREC branches because those methods only
     * check for kind 2.
     */
    constructor(callback: UnifiedMrecCallback, bannerView: LevelPlayBannerAdView?) {
        kind = 4
        defaultValue = callback
        amazonImpressionNotifier = bannerView
    }

    /**
     * Kind 5 handles native callbacks from MBNativeHandler. onAdLoaded passes this handler into
     * every native ad it builds.
     */
    constructor(callback: UnifiedNativeCallback, nativeHandler: MBNativeHandler?) {
        kind = 5
        defaultValue = callback
        amazonImpressionNotifier = nativeHandler
    }

    /**
     * Kind 15 holds a session repository with a state flow that starts from an empty list; no
     * override here branches on 15.
     */
    constructor(sessionRepository: com.appodeal.ads.utils.session.j) {
        kind = 15
        defaultValue = sessionRepository
        amazonImpressionNotifier = StateFlowFactory.create(emptyList<Any>())
    }

    /**
     * Kind 21: a() builds a request from this config and enqueues it through the scheduler
     * obtained for this Context.
     */
    constructor(config: com.moloco.sdk.acm.j, context: Context) {
        kind = 21
        defaultValue = config
        amazonImpressionNotifier = context
    }

    /**
     * Kind 22 stores the recorder together with an AtomicBoolean that starts false.
     */
    constructor(recorder: com.moloco.sdk.acm.recorder.b) {
        kind = 22
        amazonImpressionNotifier = recorder
        defaultValue = AtomicBoolean(false)
    }

    /**
     * Kind 23 stores a service together with a persistent transport.
     */
    constructor(
        service: com.moloco.sdk.internal.services.i,
        transport: com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.c
    ) {
        kind = 23
        defaultValue = service
        amazonImpressionNotifier = transport
    }

    /**
     * Kind 26: defaultValue is the object io.sentry.config.a.h builds from every argument, and the
     * raw listener is also kept in amazonImpressionNotifier.
     */
    constructor(
        listener: AdShowListener,
        service: com.moloco.sdk.internal.services.q?,
        eventsService: com.moloco.sdk.internal.services.events.c?,
        firstHandler: com.moloco.sdk.internal.publisher.t0?,
        secondHandler: com.moloco.sdk.internal.publisher.t0?,
        adFormatType: AdFormatType,
        recorder: com.moloco.sdk.acm.recorder.c?
    ) {
        kind = 26
        defaultValue = io.sentry.config.a.h(
            listener, service, eventsService, firstHandler, secondHandler, adFormatType, recorder
        )
        amazonImpressionNotifier = listener
    }

    /**
     * Kind 25 is the banner form of the kind-26 constructor: it takes a BannerAdShowListener, e0
     * handlers and a non-null service, and passes them to the same factory.
     */
    constructor(
        listener: BannerAdShowListener?,
        service: com.moloco.sdk.internal.services.q,
        eventsService: com.moloco.sdk.internal.services.events.c,
        firstHandler: com.moloco.sdk.internal.publisher.e0?,
        secondHandler: com.moloco.sdk.internal.publisher.e0?,
        adFormatType: AdFormatType,
        recorder: com.moloco.sdk.acm.recorder.c
    ) {
        kind = 25
        defaultValue = io.sentry.config.a.h(
            listener, service, eventsService, firstHandler, secondHandler, adFormatType, recorder
        )
        amazonImpressionNotifier = listener
    }

    /**
     * Kind 24 stores the item list in defaultValue and the recorder in amazonImpressionNotifier.
     */
    constructor(
        items: List<*>,
        parent: MultiCallbackAdapter?,
        recorder: com.moloco.sdk.acm.recorder.c?
    ) {
        kind = 24
        defaultValue = items
        amazonImpressionNotifier = recorder
    }

    private fun doNothing() {
    }

    /**
     * No-argument a() goes to the VAST listener for kind 1, registers native views for kind 17,
     * schedules a request for kind 21, calls s0 for kind 27, and calls the adrenderer listener in
     * defaultValue for 28 and every other kind.
     */
    override fun a() {
        when (kind) {
            1 ->
                (defaultValue as com.explorestack.iab.vast.activity.g).o()
            // Sets field g of the w5 in defaultValue to true and invokes its d_3 callback before
            // collecting the six NativeAdView children.
            17 -> {
                val controller = defaultValue as w5
                controller.g = true
                controller.d_3.invoke()
                val nativeAdView = amazonImpressionNotifier as NativeAdView
                // LinkedHashMap keeps the fixed order Title, Description, CallToAction, Icon,
                // Media, AdAttribution. If one view fills two roles, for example the same view as
                // title and icon, it keeps the first position but takes the later name, IconView.
                val registeredViews = LinkedHashMap<View, String>()
                // Names of absent views, in the same fixed order. A layout without an icon and a
                // media view gives [IconView, MediaView].
                val missingViews = ArrayList<String>()
                val titleView = nativeAdView.titleView
                if (titleView == null) {
                    missingViews.add("TitleView")
                } else {
                    registeredViews[titleView] = "TitleView"
                }
                val descriptionView = nativeAdView.descriptionView
                if (descriptionView == null) {
                    missingViews.add("DescriptionView")
                } else {
                    registeredViews[descriptionView] = "DescriptionView"
                }
                val callToActionView = nativeAdView.callToActionView
                if (callToActionView == null) {
                    missingViews.add("CallToActionView")
                } else {
                    registeredViews[callToActionView] = "CallToActionView"
                }
                val iconView = nativeAdView.iconView
                if (iconView == null) {
                    missingViews.add("IconView")
                } else {
                    registeredViews[iconView] = "IconView"
                }
                val mediaView = nativeAdView.mediaView
                if (mediaView == null) {
                    missingViews.add("MediaView")
                } else {
                    registeredViews[mediaView] = "MediaView"
                }
                val adAttributionView = nativeAdView.adAttributionView
                if (adAttributionView == null) {
                    missingViews.add("AdAttributionView")
                } else {
                    registeredViews[adAttributionView] = "AdAttributionView"
                }
                // The result of w5.d on the missing names decides whether to register. If it does,
                // w5.b receives h3.a(nativeAdView), the view and the map, and w5.d is then called
                // with the registered names.
                if (w5.d(missingViews)) {
                    w5.b(h3.a(nativeAdView), nativeAdView, registeredViews)
                    w5.d(registeredViews.values)
                }
            }
            // Kind 21 builds a one-time work request for DBRequestWorker that carries the endpoint
            // and app parameters from the config.
            21 -> {
                val triggers = LinkedHashSet<Any>()
                var inputData: WorkData? = null
                // The constraints are the same for every request and do not depend on the config;
                // only the input data varies.
                val constraints = WorkConstraints(
                    NetworkRequestHolder(null), 2, false, false, false, false, -1L, -1L, triggers.toSet()
                )
                val config = defaultValue as com.moloco.sdk.acm.j
                val params = config.d
                // Keys missing from config.d become null values rather than being dropped, so the
                // map always has exactly eight entries with url first.
                val map = mapOf<String, Any?>(
                    "url" to config.b,
                    "AppKey" to params["AppKey"],
                    "AppBundle" to params["AppBundle"],
                    "AppVersion" to params["AppVersion"],
                    "OS" to params["OS"],
                    "osv" to params["osv"],
                    "SdkVersion" to params["SdkVersion"],
                    "Mediator" to params["Mediator"]
                )
                // Values the work data cannot hold are logged and the request is skipped.
                try {
                    // The map is flattened into pairs and copied, and each pair is handed to the
                    // builder with the value before the key, which is the argument order put takes
                    // here.
                    val entries = ArrayList<Pair<String, Any?>>(map.size)
                    for ((key, value) in map) {
                        entries.add(key to value)
                    }
                    val pairs = entries.toTypedArray()
                    val copiedPairs = pairs.copyOf()
                    val builder = WorkDataBuilder(0)
                    for (pair in copiedPairs) {
                        val key = pair.first
                        builder.put(pair.second, key)
                    }
                    inputData = builder.build()
                } catch (e: Exception) {
                    Log.e("DBPeriodicRequest", "${e.message}. Data: $map")
                }
                // A null inputData means the try block threw, so nothing is enqueued and this call
                // does not retry.
                if (inputData != null) {
                    // The constraints are written straight into the builder's spec before the
                    // input and flag 1 are applied, and only then is the request built and
                    // enqueued.
                    val requestBuilder: WorkRequestBuilder = OneTimeRequestBuilder(DBRequestWorker::class.java)
                    (requestBuilder.spec as WorkSpecRecord).constraints = constraints
                    val request = ((requestBuilder.withInput(inputData) as OneTimeRequestBuilder)
                        .withFlag(1) as OneTimeRequestBuilder).build() as OneTimeRequest
                    WorkScheduler.getInstance(amazonImpressionNotifier as Context).enqueue(request)
                }
            }
            27 ->
                (defaultValue as com.moloco.sdk.internal.publisher.s0).a()
            28 ->
                (defaultValue as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.h).a()
            else ->
                (defaultValue as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.h).a()
        }
    }

    /**
     * Kind 1 goes to the VAST listener. Every other kind expects a w5 in defaultValue and invokes
     * its f callback.
     */
    override fun b() {
        when (kind) {
            1 -> {
                (defaultValue as com.explorestack.iab.vast.activity.g).a()
            }
            else -> {
                (defaultValue as w5).f.invoke()
            }
        }
    }

    /**
     * The received error value is not used. Instead a timeout error is chosen from the creative
     * type: kind 28 reads it from an internal.x holder, and for example a VAST creative there
     * reports VAST_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR. Other kinds read it from c0 and report
     * the FULLSCREEN variants.
     */
    override fun d(error: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a) {
        when (kind) {
            28 -> {
                val listener = defaultValue as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.h
                val cl = amazonImpressionNotifier as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.x
                when (cl.creativeType) {
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.n.VAST -> listener.d(
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a.VAST_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR
                    )
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.n.MRAID -> listener.d(
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a.MRAID_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR
                    )
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.n.STATIC -> listener.d(
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a.STATIC_BANNER_AD_LOAD_INTERNAL_TIMEOUT_ERROR
                    )
                    // Without a creative type the listener is not called; the case is only logged
                    // under cl.q with a new Throwable that carries the stack.
                    null -> {
                        MolocoLogger.error(
                            cl.q,
                            "creativeType is null",
                            Throwable()
                        )
                    }
                }
            }
            else -> {
                val listener = defaultValue as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.h
                val cl = amazonImpressionNotifier as c0
                when (cl.h_3) {
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.n.VAST -> listener.d(
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a.VAST_FULLSCREEN_AD_LOAD_INTERNAL_TIMEOUT_ERROR
                    )
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.n.MRAID -> listener.d(
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a.MRAID_FULLSCREEN_AD_LOAD_INTERNAL_TIMEOUT_ERROR
                    )
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.n.STATIC -> listener.d(
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a.STATIC_FULLSCREEN_AD_LOAD_INTERNAL_TIMEOUT_ERROR
                    )
                    // The fullscreen null case is logged under a fixed tag without a Throwable,
                    // and again the listener is not called.
                    null -> {
                        MolocoLogger.error(
                            "AggregatedFullscreenAd",
                            "creativeType is null"
                        )
                    }
                }
            }
        }
    }

    /**
     * Framework name, engine version and segment id come from Appodeal's static state. Restricted
     * data and the session id come from the fields of this kind-16 instance.
     */
    override fun getFramework(): String {
        return Appodeal.getFrameworkName()
    }

    override fun getFrameworkVersion(): String {
        return Appodeal.getEngineVersion()
    }

    override fun getRestrictedData(): RestrictedData = defaultValue as j1

    override fun getSegmentId(): Long = Appodeal.getSegmentId()

    /**
     * Returns null when f() gives no current session or when its nested b is null.
     */
    override fun getSessionId(): String? {
        return (amazonImpressionNotifier as com.appodeal.ads.utils.session.d).f()?.b?.b
    }

    override fun getToken(): JSONObject {
        return v1.c()
    }

    override fun isTestMode(): Boolean {
        return x4.b()
    }

    /**
     * The campaign argument is ignored; the kind-5 unified native callback is notified of the
     * click.
     */
    override fun onAdClick(campaign: Campaign) {
        (defaultValue as UnifiedNativeCallback).onAdClicked()
    }

    /**
     * RenlaRix split: kind 6 is interstitial, 7 is MREC and any other kind is rewarded.
     * onAdExpired, onAdNotFilled and onAdError use the same three-way choice.
     */
    override fun onAdClicked() {
        when (kind) {
            6 ->
                (defaultValue as UnifiedInterstitialCallback).onAdClicked()
            7 ->
                (defaultValue as UnifiedMrecCallback).onAdClicked()
            else ->
                (defaultValue as UnifiedRewardedCallback).onAdClicked()
        }
    }

    /**
     * The MolocoAd overloads for click, hide and show success forward the ad unchanged to the
     * publisher.c1 in defaultValue.
     */
    override fun onAdClicked(ad: MolocoAd) {
        (defaultValue as com.moloco.sdk.internal.publisher.c1).onAdClicked(ad)
    }

    /**
     * Kind 2 notifies the banner callback; any other kind notifies the MREC callback.
     */
    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        when (kind) {
            2 ->
                (defaultValue as UnifiedBannerCallback).onAdClicked()
            else ->
                (defaultValue as UnifiedMrecCallback).onAdClicked()
        }
    }

    /**
     * Only the interstitial callback (kind 6) and the rewarded callback are reachable from this
     * method.
     */
    override fun onAdClosed() {
        when (kind) {
            6 ->
                (defaultValue as UnifiedInterstitialCallback).onAdClosed()
            else ->
                (defaultValue as UnifiedRewardedCallback).onAdClosed()
        }
    }

    override fun onAdCollapsed() {

    }

    /**
     * Logs the LevelPlay error, then reports it as a show failure that keeps the original message
     * and code.
     */
    override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
        val banner: UnifiedAdCallback =
            if (kind == 2) defaultValue as UnifiedBannerCallback else defaultValue as UnifiedMrecCallback
        banner.printError(error.errorMessage, error.errorCode)
        banner.onAdShowFailed(
            ShowError.NetworkShowError.ErrorOnCallback(
                error.errorMessage,
                error.errorCode
            )
        )
    }

    /**
     * A display is reported only as revenue, using the ad info converted by j.d; no shown event is
     * sent from here.
     */
    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        when (kind) {
            2 ->
                (defaultValue as UnifiedBannerCallback).onAdRevenueReceived(com.facebook.appevents.j.d(adInfo))
            else ->
                (defaultValue as UnifiedMrecCallback).onAdRevenueReceived(com.facebook.appevents.j.d(adInfo))
        }
    }

    /**
     * After logging, o.g maps the RenlaRix error. ShowFailed becomes a show error carrying the
     * original message and code, and any other result is passed on as a load failure.
     */
    override fun onAdError(error: AdError) {
        val errorCallback: UnifiedAdCallback = when (kind) {
            6 ->
                defaultValue as UnifiedInterstitialCallback
            7 ->
                defaultValue as UnifiedMrecCallback
            else ->
                defaultValue as UnifiedRewardedCallback
        }
        errorCallback.printError(error.errorMessage, error.errorCode)
        when (val loadingError = com.facebook.appevents.o.g(error)) {
            LoadingError.ShowFailed ->
                errorCallback.onAdShowFailed(
                    ShowError.NetworkShowError.ErrorOnCallback(
                        error.errorMessage,
                        error.errorCode
                    )
                )
            else -> {
                errorCallback.onAdLoadFailed(loadingError)
            }
        }
    }

    override fun onAdExpanded() {
    }

    override fun onAdExpired() {
        when (kind) {
            6 ->
                (defaultValue as UnifiedInterstitialCallback).onAdExpired()
            7 ->
                (defaultValue as UnifiedMrecCallback).onAdExpired()
            else ->
                (defaultValue as UnifiedRewardedCallback).onAdExpired()
        }
    }

    /**
     * Kinds 9, 10 and 11 wrap another listener: they forward the error and then clear themselves
     * from the loader. Kind 12 and other kinds convert the error with y.g and report it to the
     * unified callback.
     */
    override fun onAdFailedToLoad(error: AdRequestError) {
        when (kind) {
            9 -> {
                (defaultValue as MultiCallbackAdapter).onAdFailedToLoad(error)
                (amazonImpressionNotifier as InterstitialAdLoader).setAdLoadListener(null)
            }
            10 -> {
                (defaultValue as com.appodeal.ads.adapters.bidmachine.native_ad.a).onAdFailedToLoad(error)
                (amazonImpressionNotifier as NativeAdLoader).setNativeAdLoadListener(null)
            }
            11 -> {
                (defaultValue as MultiCallbackAdapter).onAdFailedToLoad(error)
                (amazonImpressionNotifier as RewardedAdLoader).setAdLoadListener(null)
            }
            12 -> {
                // For kind 12 and the else branch the roles are reversed: the unified callback
                // sits in amazonImpressionNotifier and defaultValue holds the adapter.
                val callback: UnifiedAdCallback = amazonImpressionNotifier as UnifiedInterstitialCallback
                callback.printError(error.description, error.code)
                callback.onAdLoadFailed(com.facebook.internal.y.g(error))
            }
            else -> {
                val callback: UnifiedAdCallback = amazonImpressionNotifier as UnifiedRewardedCallback
                callback.printError(error.description, error.code)
                callback.onAdLoadFailed(com.facebook.internal.y.g(error))
            }
        }
    }

    override fun onAdFramesLoaded(frames: List<*>) {

    }

    override fun onAdHidden(ad: MolocoAd) {
        (defaultValue as com.moloco.sdk.internal.publisher.c1).onAdHidden(ad)
    }

    /**
     * Every native load error becomes NoFill whatever its message, after being logged with no
     * error code.
     */
    override fun onAdLoadError(message: String?) {
        val callback: UnifiedAdCallback = defaultValue as UnifiedNativeCallback
        callback.printError(message, null)
        callback.onAdLoadFailed(LoadingError.NoFill)
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        val banner: UnifiedAdCallback =
            if (kind == 2) defaultValue as UnifiedBannerCallback else defaultValue as UnifiedMrecCallback
        banner.printError(error.errorMessage, error.errorCode)
        banner.onAdLoadFailed(com.facebook.appevents.j.e(error))
    }

    /**
     * Each campaign produces its own native ad and its own onAdLoaded call. Three campaigns give
     * three loads, and an empty list gives none.
     */
    override fun onAdLoaded(campaigns: List<Campaign>, template: Int) {
        campaigns.forEach {
            val callback = defaultValue as UnifiedNativeCallback
            val nativeHandler = amazonImpressionNotifier as MBNativeHandler
            val appName = it.appName
            val appDesc = it.appDesc
            val adCall = it.adCall
            val mediaAssets = MediaAssets(ImageData.Remote(it.iconUrl))
            // A rating of exactly 0.0 counts as absent. For example 4.5 becomes 4.5f, while 0.0
            // becomes null.
            val rating = if (it.rating == 0.0) null else it.rating.toFloat()
            callback.onAdLoaded(
                com.appodeal.ads.adapters.meta.native_ad.b(
                    it,
                    callback,
                    nativeHandler,
                    appName,
                    appDesc,
                    adCall,
                    mediaAssets,
                    rating
                )
            )
        }
    }

    /**
     * Revenue is reported before onAdLoaded for both formats. Banners also pass the view's ad size
     * height, while the MREC passes only the view.
     */
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        if (kind == 2) {
            val banner = amazonImpressionNotifier as LevelPlayBannerAdView
            val adSize = banner.adSize
            val bannerLoadAdInfo = com.facebook.appevents.j.d(adInfo)
            val banners = defaultValue as UnifiedBannerCallback
            banners.onAdRevenueReceived(bannerLoadAdInfo)
            banners.onAdLoaded(banner, adSize.height, bannerLoadAdInfo)
        } else {
            val bannerLoadAdInfo = com.facebook.appevents.j.d(adInfo)
            val banner = defaultValue as UnifiedMrecCallback
            banner.onAdRevenueReceived(bannerLoadAdInfo)
            banner.onAdLoaded(amazonImpressionNotifier as LevelPlayBannerAdView, bannerLoadAdInfo)
        }
    }

    /**
     * Kind 11 forwards to the wrapped adapter and detaches from the RewardedAdLoader. Otherwise
     * the ad is stored in the rewarded adapter's b before the unified callback hears it loaded.
     */
    override fun onAdLoaded(ad: RewardedAd) {
        when (kind) {
            11 -> {
                (defaultValue as MultiCallbackAdapter).onAdLoaded(ad)
                (amazonImpressionNotifier as RewardedAdLoader).setAdLoadListener(null)
            }
            else -> {
                (defaultValue as com.appodeal.ads.adapters.yandex.rewarded_video.b).b = ad
                (amazonImpressionNotifier as UnifiedRewardedCallback).onAdLoaded()
            }
        }
    }

    /**
     * There is no kind check here: native results always go to the native adapter in defaultValue,
     * and then the loader listener is cleared.
     */
    override fun onAdLoaded(ad: com.yandex.mobile.ads.nativeads.NativeAd) {
        (defaultValue as com.appodeal.ads.adapters.bidmachine.native_ad.a).onAdLoaded(ad)
        (amazonImpressionNotifier as NativeAdLoader).setNativeAdLoadListener(null)
    }

    /**
     * Mirrors the rewarded overload. Kind 9 forwards and detaches from the InterstitialAdLoader;
     * otherwise the ad is stored in the interstitial adapter's b and the callback is told it
     * loaded.
     */
    override fun onAdLoaded(ad: InterstitialAd) {
        when (kind) {
            9 -> {
                (defaultValue as MultiCallbackAdapter).onAdLoaded(ad)
                (amazonImpressionNotifier as InterstitialAdLoader).setAdLoadListener(null)
            }
            else -> {
                (defaultValue as com.appodeal.ads.adapters.yandex.interstitial.b).b = ad
                (amazonImpressionNotifier as UnifiedInterstitialCallback).onAdLoaded()
            }
        }
    }

    /**
     * o.f derives revenue info from the underlying ad, which is the wrapped a for interstitial and
     * rewarded and the banner itself for the MREC. That info is sent before onAdLoaded.
     */
    override fun onAdLoaded() {
        when (kind) {
            6 -> {
                val interstitial = (amazonImpressionNotifier as com.appodeal.ads.adapters.renlarix.interstitial.b)
                val loadAdInfo = com.facebook.appevents.o.f(interstitial.a)
                val callback = (defaultValue as UnifiedInterstitialCallback)
                callback.onAdRevenueReceived(loadAdInfo)
                callback.onAdLoaded(loadAdInfo)
            }
            7 -> {
                val banner = (amazonImpressionNotifier as RenlaRixBannerAd)
                val loadAdInfo = com.facebook.appevents.o.f(banner)
                val callback = (defaultValue as UnifiedMrecCallback)
                callback.onAdRevenueReceived(loadAdInfo)
                callback.onAdLoaded(banner, loadAdInfo)
            }
            else -> {
                val rewarded = (amazonImpressionNotifier as com.appodeal.ads.adapters.renlarix.rewarded.b)
                val loadAdInfo = com.facebook.appevents.o.f(rewarded.a)
                val callback = (defaultValue as UnifiedRewardedCallback)
                callback.onAdRevenueReceived(loadAdInfo)
                callback.onAdLoaded(loadAdInfo)
            }
        }
    }

    /**
     * A no-fill becomes LoadingError.NoFill on the callback that matches the kind.
     */
    override fun onAdNotFilled() {
        when (kind) {
            6 ->
                (defaultValue as UnifiedInterstitialCallback)
                    .onAdLoadFailed(LoadingError.NoFill)
            7 ->
                (defaultValue as UnifiedMrecCallback)
                    .onAdLoadFailed(LoadingError.NoFill)
            else ->
                (defaultValue as UnifiedRewardedCallback)
                    .onAdLoadFailed(LoadingError.NoFill)
        }
    }

    /**
     * Rendering counts as shown for interstitial and rewarded; kind 7 ignores it.
     */
    override fun onAdRendered() {
        when (kind) {
            6 ->
                (defaultValue as UnifiedInterstitialCallback)
                    .onAdShown()
            7 -> {

            }
            else ->
                (defaultValue as UnifiedRewardedCallback)
                    .onAdShown()
        }
    }

    override fun onAdShowSuccess(ad: MolocoAd) {
        (defaultValue as com.moloco.sdk.internal.publisher.c1).onAdShowSuccess(ad)
    }

    /**
     * The form is stored on the consent component before the continuation resumes with a
     * successful Unit, so it is already set when the waiting caller continues.
     */
    override fun onConsentFormLoadSuccess(consentForm: ConsentForm?) {
        (defaultValue as com.appodeal.consent.ump.d).c = consentForm
        com.facebook.appevents.j.r(
            "[UMP] UmpConsentForm - OnConsentFormLoadSuccessListener",
            null
        )
        (amazonImpressionNotifier as CancellableContinuation2<Any?>).resumeWith(
            LoadResult(Unit.asSuccess())
        )
    }

    /**
     * The roles are reversed compared with the form listener: the continuation is in defaultValue,
     * and it resumes with the ConsentInformation held in amazonImpressionNotifier.
     */
    override fun onConsentInfoUpdateSuccess() {
        com.facebook.appevents.j.r("[UMP] OnConsentInfoUpdateSuccessListener", null)
        (defaultValue as CancellableContinuation2<Any?>)
            .resumeWith(amazonImpressionNotifier as ConsentInformation)
    }

    /**
     * Both DTB outcomes resume the same continuation with a Pair: the slot UUID of the stored
     * DTBAdSize and either the error or the response.
     */
    override fun onFailure(error: com.amazon.device.ads.AdError) {
        val errorCode = error.code
        val errorMessage = error.message
        logInternal("AmazonAdLoader", "onFailure = Code: ${errorCode}. Message: ${errorMessage}")
        (defaultValue as CancellableContinuation2<Any?>)
            .resumeWith((amazonImpressionNotifier as DTBAdSize).slotUUID to error)
    }

    /**
     * The AtomicBoolean lets only the first of onInitializationFailed and onInitializationFinished
     * resume. A finish after a failure finds it already true and does nothing, so the continuation
     * is never resumed twice.
     */
    override fun onInitializationFailed(error: LoadingError?) {
        if ((defaultValue as AtomicBoolean).compareAndSet(false, true)) {
            ((amazonImpressionNotifier as CoroutineScope2<Unit>)
                .resumeWith(LoadFailure(IllegalStateException(error.toString()))))
        }
    }

    override fun onInitializationFinished() {
        if ((defaultValue as AtomicBoolean).compareAndSet(false, true)) {
            ((amazonImpressionNotifier as CoroutineScope2<Unit>)
                .resumeWith(Unit))
        }
    }

    override fun onLoggingImpression(type: Int) {

    }

    override fun onSuccess(response: DTBAdResponse) {
        logInternal("AmazonAdLoader", "onSuccess = $response")
        (defaultValue as CancellableContinuation2<Any?>)
            .resumeWith((amazonImpressionNotifier as DTBAdSize).slotUUID to response)
    }

    /**
     * An earned reward is reported as onAdFinished on the rewarded callback.
     */
    override fun onUserEarnedReward() {
        (defaultValue as UnifiedRewardedCallback)
            .onAdFinished()
    }

    /**
     * The click info goes to the callback in field a of the kind-1 VAST ad, not to the listener in
     * defaultValue.
     */
    override fun b(clickInfo: com.appodeal.ads.adapters.iab.utils.a?) {
        val callback = ((amazonImpressionNotifier as com.appodeal.ads.adapters.iab.vast.unified.b)
            .a)
        callback.onAdClicked(clickInfo)
    }

    /**
     * Kind 27 forwards the error to s0 and then destroys the renderer in amazonImpressionNotifier.
     * Other kinds only forward the error to the listener.
     */
    override fun a(error: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c) {
        when (kind) {
            27 -> {
                (defaultValue as com.moloco.sdk.internal.publisher.s0).a(error)
                (amazonImpressionNotifier as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.g).destroy()
            }
            28 ->
                (defaultValue as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.h).a(error)
            else ->
                (defaultValue as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.h).a(error)
        }
    }
}

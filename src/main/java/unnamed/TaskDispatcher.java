/*
 * Runs one deferred callback chosen by the integer type, reading the stored target and argument
 * and casting each to the classes its branch expects. The load branches (0 to 4, 27, 28 and the
 * default) finish an ad load. On success they attach an AdLoadInfo, built from the loaded ad's
 * price and response info, to the wrapper ad and call onAdLoaded; on failure they report an
 * AdLoadFailure built from the LoadAdError. Cases 5 to 7 report revenue, case 17 hides a rendered
 * ad view, and case 18 delivers pending responses and applies refreshed access tokens. Cases 19 to
 * 21 store or send app events and record which SDK kits are bundled, and the remaining cases
 * forward both values to one call.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener;
import com.applovin.sdk.AppLovinAd;
import com.appodeal.ads.AdObject;
import com.appodeal.ads.adapters.bidonmediation.interstitial.AdmobInterstitialImpl;
import com.appodeal.ads.adapters.bidonmediation.interstitial.AdmobInterstitialImpl$load$requestListener$1;
import com.appodeal.ads.adapters.bidonmediation.rewarded.AdmobRewardedImpl;
import com.appodeal.ads.adapters.bidonmediation.rewarded.AdmobRewardedImpl$load$requestListener$1;
import com.appodeal.ads.networking.LoadingError;
import com.appodeal.ads.unified.UnifiedAd;
import com.appodeal.ads.utils.Log;
import com.facebook.AccessToken;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.moloco.sdk.internal.unity_bridge.MolocoUnityShowCallback;
import com.moloco.sdk.publisher.MolocoAdError;
import com.pubmatic.sdk.common.view.cta.POBCTAOverlayDragAnimator;
import com.pubmatic.sdk.crashanalytics.POBCrashAnalytics;

import io.bidmachine.protobuf.Waterfall;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskDispatcher implements Runnable {

    public final int type;
    public final Object target;
    public final Object argument;

    /**
     * Fixes type to 16, so run passes argument, as a LoadingError, to the object held in target's
     * field a.
     */
    public TaskDispatcher(
        com.appodeal.ads.s1 target, com.appodeal.ads.f6 adRequest, LoadingError argument
    ) {
        this.type = 16;
        this.target = target;
        this.argument = argument;
    }

    /**
     * The caller must pair type with a target and argument of the classes that branch casts to, or
     * run throws ClassCastException; any type with no case of its own, including negatives and
     * values above 28, runs the default branch.
     */
    public TaskDispatcher(
        int type, Object target, Object argument
    ) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                InterstitialLoadCallback callback = (InterstitialLoadCallback) this.target;
                AdManagerInterstitialAd ad = (AdManagerInterstitialAd) this.argument;
                BidInterstitialAd bidAd = (BidInterstitialAd) callback.ad;
                // A null ad gives null load info, which is still stored and passed to onAdLoaded.
                // Otherwise the price comes from BidAdUtils.readPrice, given the fixed name array
                // and the ad, and the response info is kept only in its string form.
                AdLoadInfo loadInfo = ad == null ? null : new AdLoadInfo(
                    BidAdUtils.readPrice(new String[]{"zzc", "zza", "a", "a", "k", "ae"}, ad),
                    ad.getResponseInfo().toString()
                );
                // The wrapper gets its load info before the listener is called, so onAdLoaded
                // receives an ad whose load info is already set.
                bidAd.setLoadInfo(loadInfo);
                ((AdLoadListener) callback.listener).onAdLoaded(bidAd, loadInfo);
                return;
            }
            case 1: {
                InterstitialLoadCallback callback2 = (InterstitialLoadCallback) this.target;
                AdManagerInterstitialAd ad2 = (AdManagerInterstitialAd) this.argument;
                AuctionInterstitialAd auctionAd = (AuctionInterstitialAd) callback2.ad;
                // Same steps as case 0 for the auction wrapper, with the price read by
                // AuctionAdUtils.
                AdLoadInfo loadInfo2 = ad2 == null ? null : new AdLoadInfo(
                    AuctionAdUtils.readPrice(new String[]{"zzc", "zza", "a", "a", "k", "ae"}, ad2),
                    ad2.getResponseInfo().toString()
                );
                auctionAd.setLoadInfo(loadInfo2);
                ((AdLoadListener) callback2.listener).onAdLoaded(auctionAd, loadInfo2);
                return;
            }
            case 2: {
                InterstitialLoadCallback callback3 = (InterstitialLoadCallback) this.target;
                AdManagerInterstitialAd ad3 = (AdManagerInterstitialAd) this.argument;
                MediationInterstitialAd mediationAd = (MediationInterstitialAd) callback3.ad;
                // Same steps again for the mediation wrapper, with the price read by
                // MediationAdUtils.
                AdLoadInfo loadInfo3 = ad3 == null ? null : new AdLoadInfo(
                    MediationAdUtils.readPrice(new String[]{"zzc", "zza", "a", "a", "k", "ae"}, ad3),
                    ad3.getResponseInfo().toString()
                );
                mediationAd.setLoadInfo(loadInfo3);
                ((AdLoadListener) callback3.listener).onAdLoaded(mediationAd, loadInfo3);
                return;
            }
            // Failure paths for the bid (case 3) and auction (case 4) interstitial wrappers carry
            // the LoadAdError's code and message into an AdLoadFailure tagged LOAD_FAILED; unlike
            // the success cases, a null argument throws NullPointerException here.
            case 3: {
                InterstitialLoadCallback callback4 = (InterstitialLoadCallback) this.target;
                LoadAdError loadAdError = (LoadAdError) this.argument;
                ((AdLoadListener) callback4.listener).onAdLoadFailed(
                    (BidInterstitialAd) callback4.ad,
                    new AdLoadFailure(
                        AdLoadFailure.LOAD_FAILED,
                        loadAdError.getCode(),
                        loadAdError.getMessage()
                    )
                );
                return;
            }
            case 4: {
                InterstitialLoadCallback callback5 = (InterstitialLoadCallback) this.target;
                LoadAdError error = (LoadAdError) this.argument;
                ((AdLoadListener) callback5.listener).onAdLoadFailed(
                    (AuctionInterstitialAd) callback5.ad,
                    new AdLoadFailure(
                        AdLoadFailure.LOAD_FAILED,
                        error.getCode(),
                        error.getMessage()
                    )
                );
                return;
            }
            // Cases 5 to 7 convert the AdValue with the utility class matching the listener's
            // wrapper kind and report the result on that listener's ad.
            case 5: {
                MediationRevenueListener revenueListener = (MediationRevenueListener) this.target;
                AdValue adValue = (AdValue) this.argument;
                revenueListener.ad.reportRevenue(MediationAdUtils.toRevenue(adValue));
                return;
            }
            case 6: {
                BidRevenueListener revenueListener2 = (BidRevenueListener) this.target;
                AdValue adValue2 = (AdValue) this.argument;
                revenueListener2.ad.reportRevenue(BidAdUtils.toRevenue(adValue2));
                return;
            }
            case 7: {
                AuctionRevenueListener revenueListener3 = (AuctionRevenueListener) this.target;
                AdValue adValue3 = (AdValue) this.argument;
                revenueListener3.ad.reportRevenue(AuctionAdUtils.toRevenue(adValue3));
                return;
            }
            // Cases 8 to 16 only unpack target and argument and hand them to one call.
            case 8: {
                com.startapp.sdk.internal.c8 startAppTarget = (com.startapp.sdk.internal.c8) this.target;
                Boolean valueOf = (Boolean) this.argument;
                startAppTarget.b(valueOf);
                return;
            }
            // Here target carries the String and argument the other object, the reverse of the
            // order used in case 11.
            case 9: {
                String str = (String) this.target;
                com.ogury.ad.internal.c8 oguryTarget = (com.ogury.ad.internal.c8) this.argument;
                com.ogury.ad.internal.c8.a(str, oguryTarget);
                return;
            }
            case 10: {
                com.my.target.ce myTargetView = (com.my.target.ce) this.target;
                com.my.target.md myTargetArgument = (com.my.target.md) this.argument;
                com.my.target.ce.a(myTargetView, myTargetArgument);
                return;
            }
            case 11: {
                com.inmobi.media.ci inMobiTarget = (com.inmobi.media.ci) this.target;
                String str2 = (String) this.argument;
                com.inmobi.media.ci.d(inMobiTarget, str2);
                return;
            }
            case 12: {
                yads.cn0 yandexTarget = (yads.cn0) this.target;
                yads.zc2 yandexArgument = (yads.zc2) this.argument;
                yandexTarget.b(yandexArgument);
                return;
            }
            case 13: {
                AppLovinAdapterAdViewListener.a((AppLovinAdapterAdViewListener) this.target, (AppLovinAd) this.argument);
                return;
            }
            case 14: {
                InterstitialAd interstitialAd = (InterstitialAd) this.target;
                AdmobInterstitialImpl admobUnifiedInterstitial = (AdmobInterstitialImpl) this.argument;
                AdmobInterstitialImpl$load$requestListener$1.a(
                    interstitialAd, admobUnifiedInterstitial
                );
                return;
            }
            case 15: {
                RewardedAd ad4 = (RewardedAd) this.target;
                AdmobRewardedImpl rewardedImpl = (AdmobRewardedImpl) this.argument;
                AdmobRewardedImpl$load$requestListener$1.d(ad4, rewardedImpl);
                return;
            }
            // Reached through the three-argument constructor; the error goes to the object stored
            // in the handler's field a, cast to com.appodeal.ads.g.
            case 16: {
                com.appodeal.ads.s1 loadingHandler = (com.appodeal.ads.s1) this.target;
                LoadingError error2 = (LoadingError) this.argument;
                ((com.appodeal.ads.g) loadingHandler.a).a(error2);
                return;
            }
            case 17: {
                com.appodeal.ads.a5 renderer = (com.appodeal.ads.a5) this.target;
                com.appodeal.ads.u currentAd = (com.appodeal.ads.u) this.argument;
                // The whole sequence sits in one try, so a failure at any step is logged and the
                // remaining steps are skipped instead of escaping run.
                try {
                    // When renderer.g no longer yields a view, nothing is hidden and only a debug
                    // line is written.
                    View adContainer = (View) renderer.g.get();
                    if (adContainer == null) {
                        Log.debug("ViewAdRenderer", "UnRender", "skip: no current ad view");
                    } else {
                        // A pending display action is removed through q.removeCallbacks and the
                        // field is cleared, so that action cannot run after the view has been
                        // hidden.
                        com.appodeal.ads.d4 displayAction = renderer.m;
                        if (displayAction != null) {
                            com.appodeal.ads.a5.q.removeCallbacks(displayAction);
                            renderer.m = null;
                        }
                        // onHide is called only when the request, its AdObject and that object's
                        // unified ad are all non-null; a missing link skips it without stopping
                        // the hide.
                        com.appodeal.ads.f6 adRequest = (com.appodeal.ads.j5) currentAd.v;
                        if (adRequest != null) {
                            AdObject adObject = adRequest.r;
                            if (adObject != null) {
                                UnifiedAd unifiedAd = ((com.appodeal.ads.m3) adObject).f;
                                if (unifiedAd != null) {
                                    unifiedAd.onHide();
                                }
                            }
                        }
                        // The view is hidden even if onHide was skipped; the animator in l_3 is
                        // cancelled only when the reference still holds one.
                        adContainer.setVisibility(View.GONE);
                        Reference weakReference = renderer.l_3;
                        if (weakReference != null && weakReference.get() != null) {
                            ((Animator) weakReference.get()).cancel();
                        }
                        com.appodeal.ads.a5.w(adContainer, true, true);
                    }
                } catch (Exception e3) {
                    Log.log(e3);
                }
                return;
            }
            case 18: {
                ArrayList pendingCallbacks = (ArrayList) this.target;
                com.facebook.t refreshState = (com.facebook.t) this.argument;
                // Calling getClass() forces a NullPointerException right away if refreshState, or
                // later any paired response, is null.
                refreshState.getClass();
                // All pending callbacks receive their paired responses before any queued token
                // refresh is applied.
                for (Pair pair : (ArrayList<Pair>) pendingCallbacks) {
                    com.facebook.p callback = (com.facebook.p) pair.first;
                    Object response = pair.second;
                    response.getClass();
                    callback.a((com.facebook.u) response);
                }
                // For each queued request, the finally block clears the shared in-progress flag on
                // every exit, including each continue that skips the request and any exception
                // thrown.
                for (com.facebook.e request : (ArrayList<com.facebook.e>) refreshState.e) {
                    TokenRefreshResult refreshResult = request.a;
                    AccessToken accessToken = request.b;
                    AtomicBoolean permissionsLoaded = request.c;
                    Set permissions = request.d;
                    Set declinedPermissions = request.e;
                    Set expiredPermissions = request.f;
                    AtomicBoolean refreshInProgress = request.g.d;
                    String newTokenString = refreshResult.accessToken;
                    int expiresAt = refreshResult.expiresAt;
                    Long dataAccessExpirationTime = refreshResult.dataAccessExpirationTime;
                    String graphDomain = refreshResult.graphDomain;
                    try {
                        io.sentry.hints.j tokenManagerHolder = com.facebook.g.f;
                        // A request is skipped when there is no current token to replace.
                        if (tokenManagerHolder.t().c == null) {
                            continue;
                        }
                        AccessToken currentToken = tokenManagerHolder.t().c;
                        String currentId = currentToken == null ? null : currentToken.j;
                        // only refresh when the token still belongs to the same identity
                        if (currentId == null ? accessToken.j != null : !currentId.equals(accessToken.j)) {
                            continue;
                        }
                        // A request is also skipped when permissions were never loaded and the
                        // result brings neither a new token string nor an expiresAt.
                        if (!permissionsLoaded.get() && newTokenString == null && expiresAt == 0) {
                            continue;
                        }
                        Date date = accessToken.b;
                        // Expiry order: a non-zero expiresAt, in seconds, wins; else a non-zero
                        // expiresIn is added to the current time; else the old token's date b
                        // stays. For example, expiresAt 0 and expiresIn 3600 give now plus
                        // 3,600,000 ms.
                        if (refreshResult.expiresAt == 0) {
                            if (refreshResult.expiresIn != 0) {
                                long now = new Date().getTime();
                                date = new Date(refreshResult.expiresIn * 1000L + now);
                            }
                        } else {
                            // The 1000L factor widens the int seconds to long before multiplying,
                            // so large epoch values do not overflow int.
                            date = new Date(refreshResult.expiresAt * 1000L);
                        }
                        // Each part falls back to the old token: the token string and graph domain
                        // when null, the three permission sets unless permissionsLoaded is true,
                        // and the data-access expiry when its value is null. The current time is
                        // passed as one of the dates.
                        AccessToken newToken = new AccessToken(
                            newTokenString == null ? accessToken.f : newTokenString, accessToken.i, accessToken.j,
                            permissionsLoaded.get() ? permissions : accessToken.c,
                            permissionsLoaded.get() ? declinedPermissions : accessToken.d,
                            permissionsLoaded.get() ? expiredPermissions : accessToken.e, accessToken.g, date,
                            new Date(),
                            dataAccessExpirationTime != null ? new Date(dataAccessExpirationTime * 1000L) : accessToken.k,
                            graphDomain == null ? accessToken.l_3 : graphDomain
                        );
                        tokenManagerHolder.t().c(newToken, true);
                    } finally {
                        refreshInProgress.set(false);
                    }
                }
                return;
            }
            case 19: {
                com.facebook.appevents.b accessTokenAppId = (com.facebook.appevents.b) this.target;
                com.facebook.appevents.e appEvent = (com.facebook.appevents.e) this.argument;
                // The whole case is skipped when the event class is listed in
                // InstrumentationRecorder.ignoredClasses; any Throwable inside is recorded against
                // that class instead of leaving run.
                if (!InstrumentationRecorder.ignoredClasses.contains(com.facebook.appevents.i.class)) {
                    try {
                        accessTokenAppId.getClass();
                        com.appodeal.ads.adapters.applovin_max.mediation.amazon.f eventStore = com.facebook.appevents.i.a;
                        // The store is locked while the events for this app id are looked up and
                        // the new event appended; when the lookup returns null, the event is
                        // dropped.
                        synchronized (eventStore) {
                            com.facebook.appevents.u persistedEvents = eventStore.z(accessTokenAppId);
                            if (persistedEvents != null) {
                                persistedEvents.a(appEvent);
                            }
                        }
                        // If r() is not 2 and the store's y() exceeds 100, i.d(5) is called at
                        // once. Otherwise d is scheduled on b to run once after 15 seconds, but
                        // only when c is null, so while c stays set no second task is scheduled.
                        if (io.sentry.hints.j.r() != 2 && com.facebook.appevents.i.a.y() > 100) {
                            com.facebook.appevents.i.d(5);
                        } else if (com.facebook.appevents.i.c == null) {
                            com.facebook.appevents.i.c = com.facebook.appevents.i.b.schedule(
                                com.facebook.appevents.i.d, 15L, TimeUnit.SECONDS
                            );
                        }
                    } catch (Throwable e8) {
                        InstrumentationRecorder.recordError(com.facebook.appevents.i.class, e8);
                    }
                }
                return;
            }
            case 20: {
                com.facebook.appevents.b accessTokenAppId2 = (com.facebook.appevents.b) this.target;
                com.facebook.appevents.u appEvents = (com.facebook.appevents.u) this.argument;
                // Same ignored-class check and Throwable recording as case 19, around one call to
                // j.A with the app id and events.
                if (!InstrumentationRecorder.ignoredClasses.contains(com.facebook.appevents.i.class)) {
                    try {
                        com.facebook.appevents.j.A(accessTokenAppId2, appEvents);
                    } catch (Throwable th) {
                        InstrumentationRecorder.recordError(com.facebook.appevents.i.class, th);
                    }
                }
                return;
            }
            case 21: {
                Context context = (Context) this.target;
                com.facebook.appevents.l eventsLogger = (com.facebook.appevents.l) this.argument;
                Bundle bundle = new Bundle();
                // classList and dataKeys are parallel arrays of 11 entries, matching the loop
                // bound; entry i pairs a class name with the bundle key that is set when that
                // class loads.
                String[] classList = new String[]{"com.facebook.core.Core", "com.facebook.login.Login", "com.facebook.share.Share", "com.facebook.places.Places", "com.facebook.messenger.Messenger", "com.facebook.applinks.AppLinks", "com.facebook.marketing.Marketing", "com.facebook.gamingservices.GamingServices", "com.facebook.all.All", "com.android.billingclient.api.BillingClient", "com.android.vending.billing.IInAppBillingService"};
                String[] dataKeys = new String[]{"core_lib_included", "login_lib_included", "share_lib_included", "places_lib_included", "messenger_lib_included", "applinks_lib_included", "marketing_lib_included", "gamingservices_lib_included", "all_lib_included", "billing_client_lib_included", "billing_service_lib_included"};
                int dataHashId = 0;
                for (int index = 0; index < 11; index++) {
                    String classKey = classList[index];
                    String dataKey = dataKeys[index];
                    try {
                        // Class.forName throws ClassNotFoundException for a class absent from the
                        // app, leaving that key unset and that bit clear.
                        Class.forName(classKey);
                        bundle.putInt(dataKey, 1);
                        // Bit i marks class i as present; for example, finding only the first and
                        // third classes gives 1 | 4 = 5.
                        dataHashId |= 1 << index;
                    } catch (ClassNotFoundException unused) {
                        // kit is not bundled
                    }
                }
                SharedPreferences prefs = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0);
                // The bundle is logged only when the mask differs from the stored kitsBitmask, so
                // an unchanged set of kits logs nothing again. Because the stored default is 0, a
                // first run that finds no kits also logs nothing.
                if (prefs.getInt("kitsBitmask", 0) != dataHashId) {
                    // The new mask is saved with apply(), which writes asynchronously, before the
                    // event is logged.
                    prefs.edit().putInt("kitsBitmask", dataHashId).apply();
                    eventsLogger.g(bundle, "fb_sdk_initialize");
                }
                return;
            }
            // argument is passed through as the first string, paired with a fixed message.
            case 22: {
                ((MolocoUnityShowCallback) this.target).onAdShowFailed((String) this.argument,
                    "Ad cannot be shown as it was not loaded");
                return;
            }
            case 23: {
                MolocoUnityShowCallback molocoUnityShowCallback = (MolocoUnityShowCallback) this.target;
                MolocoAdError molocoAdError = (MolocoAdError) this.argument;
                // Both strings come from the MolocoAdError: its ad unit id and its toString()
                // form.
                molocoUnityShowCallback.onAdShowFailed(molocoAdError.getAdUnitId(), molocoAdError.toString());
                return;
            }
            // Cases 24 to 26 again forward target and argument to a single static call.
            case 24: {
                POBCTAOverlayDragAnimator.b((POBCTAOverlayDragAnimator) this.target, (View) this.argument);
                return;
            }
            case 25: {
                Context context2 = (Context) this.target;
                POBCrashAnalytics crashAnalytics = (POBCrashAnalytics) this.argument;
                POBCrashAnalytics.a(context2, crashAnalytics);
                return;
            }
            case 26: {
                com.my.tracker.obfuscated.d tracker = (com.my.tracker.obfuscated.d) this.target;
                Intent intent = (Intent) this.argument;
                com.my.tracker.obfuscated.d.a(tracker, intent);
                return;
            }
            case 27: {
                com.appodeal.ads.adapters.admobmediation.rewarded_video.a rewardedVideoHolder = (com.appodeal.ads.adapters.admobmediation.rewarded_video.a) this.target;
                RewardedAd rewardedAd = (RewardedAd) this.argument;
                MediationRewardedAd mediationRewardedAd = (MediationRewardedAd) rewardedVideoHolder.d;
                // Same load flow as cases 0 to 2 for a rewarded ad, using holder fields d and e
                // and a different fixed name array for readPrice.
                AdLoadInfo loadInfo = rewardedAd == null ? null : new AdLoadInfo(
                    MediationAdUtils.readPrice(new String[]{"zzb", "zza", "b", "k", "ae"}, rewardedAd),
                    rewardedAd.getResponseInfo().toString()
                );
                mediationRewardedAd.setLoadInfo(loadInfo);
                ((AdLoadListener) rewardedVideoHolder.e).onAdLoaded(mediationRewardedAd, loadInfo);
                return;
            }
            // Failure for the bid rewarded wrapper, built like case 3.
            case 28: {
                com.appodeal.ads.adapters.admobmediation.rewarded_video.a rewardedVideoHolder2 = (com.appodeal.ads.adapters.admobmediation.rewarded_video.a) this.target;
                LoadAdError error3 = (LoadAdError) this.argument;
                ((AdLoadListener) rewardedVideoHolder2.e).onAdLoadFailed(
                    (BidRewardedAd) rewardedVideoHolder2.d,
                    new AdLoadFailure(
                        AdLoadFailure.LOAD_FAILED,
                        error3.getCode(),
                        error3.getMessage()
                    )
                );
                return;
            }
            // Every type without its own case lands here and reports failure for the auction
            // rewarded wrapper.
            default: {
                com.appodeal.ads.adapters.admobmediation.rewarded_video.a rewardedVideoHolder3 = (com.appodeal.ads.adapters.admobmediation.rewarded_video.a) this.target;
                LoadAdError loadAdError2 = (LoadAdError) this.argument;
                ((AdLoadListener) rewardedVideoHolder3.e).onAdLoadFailed(
                    (AuctionRewardedAd) rewardedVideoHolder3.d,
                    new AdLoadFailure(
                        AdLoadFailure.LOAD_FAILED,
                        loadAdError2.getCode(),
                        loadAdError2.getMessage()
                    )
                );
            }
        }
    }
}

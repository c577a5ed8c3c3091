// Stand-in for the Appodeal SDK (com.appodeal.ads:sdk, not served by Maven Central):
// there is no ad network here: initialization succeeds, every cache() reports "failed to load",
// nothing is ever loaded or shown, so no reward is ever granted.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appodeal.ads.initializing.ApdInitializationCallback;

public final class Appodeal {
    public static final int NONE = 0;
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 4;
    public static final int REWARDED_VIDEO = 128;

    private static int initializedTypes = NONE;
    private static int bannerViewId;
    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;

    private Appodeal() {
    }

    public static void initialize(Context context, String appKey, int adTypes, ApdInitializationCallback callback) {
        initializedTypes |= adTypes;
        new Handler(Looper.getMainLooper()).post(() -> callback.onInitializationFinished(null));
    }

    public static boolean isInitialized(int adTypes) {
        return (initializedTypes & adTypes) == adTypes;
    }

    public static BannerView getBannerView(Context context) {
        return new BannerView(context);
    }

    public static void setBannerViewId(int id) {
        bannerViewId = id;
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    /** Asks for ads of the given types; with no network each one reports failed to load. */
    public static void cache(Activity activity, int adTypes) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if ((adTypes & BANNER) != 0 && bannerCallbacks != null) {
                bannerCallbacks.onBannerFailedToLoad();
            }
            if ((adTypes & INTERSTITIAL) != 0 && interstitialCallbacks != null) {
                interstitialCallbacks.onInterstitialFailedToLoad();
            }
            if ((adTypes & REWARDED_VIDEO) != 0 && rewardedVideoCallbacks != null) {
                rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
            }
        });
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }
}

// Stand-in for the Appodeal SDK (com.appodeal.ads:sdk, not served by Maven Central):
// banner events.
package com.appodeal.ads;

public interface BannerCallbacks {
    void onBannerLoaded(int height, boolean isPrecache);

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerShowFailed();

    void onBannerClicked();

    void onBannerExpired();
}

// Stand-in for Google Mobile Ads / AdMob (com.google.android.gms:play-services-ads, not served by Maven Central):
// the outcome of loading a full-screen ad.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}

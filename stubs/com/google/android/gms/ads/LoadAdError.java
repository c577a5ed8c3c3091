// Stand-in for Google Mobile Ads / AdMob (com.google.android.gms:play-services-ads, not served by Maven Central):
// a failed load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}

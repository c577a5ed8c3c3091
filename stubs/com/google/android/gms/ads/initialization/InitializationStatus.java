// Stand-in for Google Mobile Ads / AdMob (com.google.android.gms:play-services-ads, not served by Maven Central):
// the outcome of initialization (no adapters here).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}

/*
 * Runnable that passes a stored flag, native ad listener and ad to one of two static methods on
 * com.applovin.impl.t2 when it runs. Mode 0 selects l, and any other mode selects m.
 */
package unnamed;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;

public final class NativeAdCallbackRunnable implements Runnable {
    public final MaxNativeAdListener listener;
    public final MaxAd ad;
    public final int mode;
    public final boolean flag;
    public NativeAdCallbackRunnable(boolean value, MaxNativeAdListener listener, MaxAd ad, int n) {
        mode=n;
        this.flag = value;
        this.listener = listener;
        this.ad = ad;
    }
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                com.applovin.impl.t2.l(flag, listener, ad);
                break;
            default:
                com.applovin.impl.t2.m(flag, listener, ad);
                break;
        }
    }
}

/*
 * Defers a listener callback for an ad so it can be posted and run later. The four captured values
 * are handed, unchanged, to one of four static methods on t2, chosen by type.
 */
package unnamed;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public final class AdEventRunnable2 implements Runnable {
    public final int type;

    public final MaxAdListener listener;

    public final boolean enabled;

    public final MaxAd ad;

    public AdEventRunnable2(boolean enabled,  MaxAdListener listener, MaxAd ad, int type) {
        this.type = type;
        this.enabled = enabled;
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public final void run() {
        int type = this.type;
        MaxAdListener listener = this.listener;
        MaxAd ad = this.ad;
        boolean enabled = this.enabled;
        // Types 0, 1 and 2 select J, s and r. Every other type, including negatives, falls through
        // to n.
        switch(type) {
            case 0:
                com.applovin.impl.t2.J(enabled, listener, ad);
                return;

            case 1:
                com.applovin.impl.t2.s(enabled, listener, ad);
                return;

            case 2:
                com.applovin.impl.t2.r(enabled, listener, ad);
                return;
        }

        com.applovin.impl.t2.n(enabled, listener, ad);
    }
}

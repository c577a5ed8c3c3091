/*
 * Receives paid-ad events and wraps each AdValue, together with this listener and the code 11, in
 * a DispatchRunnable5 posted on the MainThreadExecutor.
 */
package unnamed;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

public final class PaidEventForwarder2 implements OnPaidEventListener {
    public final MainThreadExecutor handler;

    public PaidEventForwarder2(MainThreadExecutor handler) {
        this.handler = handler;
    }

    @Override
    public final void onPaidEvent(AdValue adValue) {
        DispatchRunnable5 runnable = new DispatchRunnable5(11, this, adValue);
        handler.post(runnable);
    }
}

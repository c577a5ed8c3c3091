/*
 * Paid-event listener that wraps each AdValue, together with this forwarder, in a
 * DispatchRunnable5 of kind 10 and passes it to the callback's dispatch.
 */
package unnamed;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;

public final class PaidEventForwarder implements OnPaidEventListener {

    public final EventCallback callback;

    public PaidEventForwarder(EventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        DispatchRunnable5 runnable = new DispatchRunnable5(10, this, adValue);
        callback.dispatch(runnable);
    }

}

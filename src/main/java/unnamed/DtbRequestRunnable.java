/*
 * Runnable that calls a static DTBAdRequest method on a stored request: mode 0 calls a and any
 * other mode calls c. This lets one class be posted for either call.
 */
package unnamed;

import com.amazon.device.ads.DTBAdRequest;

public final class DtbRequestRunnable implements Runnable {
    public final int mode;
    public final DTBAdRequest request;

    public DtbRequestRunnable(DTBAdRequest request, int i) {
        this.mode = i;
        this.request = request;
    }

    @Override
    public final void run() {
        int i = this.mode;
        DTBAdRequest request = this.request;
        switch (i) {
            case 0:
                DTBAdRequest.a(request);
                return;
            default:
                DTBAdRequest.c(request);
                return;
        }
    }
}

/*
 * Runnable that calls DTBAdMRAIDController.a on the stored controller when kind is 0, and
 * DTBAdMRAIDController.c for any other kind.
 */
package unnamed;

import com.amazon.device.ads.DTBAdMRAIDController;

public final class MraidRunnable implements Runnable {
    public final int kind;
    public final DTBAdMRAIDController controller;

    public MraidRunnable(DTBAdMRAIDController mraidController, int i) {
        this.kind = i;
        this.controller = mraidController;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DTBAdMRAIDController.a(this.controller);
                return;
            default:
                DTBAdMRAIDController.c(this.controller);
                return;
        }
    }
}

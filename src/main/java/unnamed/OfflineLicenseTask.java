/*
 * A Runnable that passes a DrmSession, an OfflineLicenseHelper and a SettableFuture to one of
 * three static OfflineLicenseHelper calls, chosen by mode. The three-argument constructor fixes
 * mode 2, while the four-argument one accepts any mode. Modes 0 and 1 each pick their own call,
 * and every other value, including 2, takes the default branch. The instance keeps no other state,
 * so running it again repeats the same call.
 */
package unnamed;

import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.common.util.concurrent.SettableFuture;

public final class OfflineLicenseTask implements Runnable {
    public OfflineLicenseTask(DrmSession drmSession, OfflineLicenseHelper helper, SettableFuture settableFuture) {
        this.mode = 2;
        this.helper = helper;
        this.session = drmSession;
        this.future = settableFuture;
    }

    public OfflineLicenseTask(OfflineLicenseHelper helper, SettableFuture settableFuture, DrmSession drmSession, int mode) {
        this.mode = mode;
        this.helper = helper;
        this.future = settableFuture;
        this.session = drmSession;
    }

    public final DrmSession session;
    public final int mode;
    public final OfflineLicenseHelper helper;
    public final SettableFuture future;


    @Override // java.lang.Runnable
    public final void run() {
        // Every call receives session, helper and future in that order, whatever order the
        // constructor took them in.
        switch (this.mode) {
            case 0:
                OfflineLicenseHelper.a(this.session, this.helper, this.future);
                return;
            case 1:
                OfflineLicenseHelper.c(this.session, this.helper, this.future);
                return;
            default:
                OfflineLicenseHelper.b(this.session, this.helper, this.future);
                return;
        }
    }
}

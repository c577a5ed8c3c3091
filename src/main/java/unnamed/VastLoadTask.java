/*
 * Runnable that works in two modes over a VastAdManager and a SessionKey. Mode 0 posts a follow-up
 * task for the same pair in the other mode, then posts a VastAdTask over the manager's
 * pendingItems. Any other mode posts a VastAdTask over the ad's list when an ad with a list
 * exists, then stores the session result in lastResult. In both modes a Throwable is logged
 * through Logger3 and swallowed.
 */
package unnamed;

import io.bidmachine.iab.vast.processor.VastAd;

import java.util.ArrayList;

public final class VastLoadTask implements Runnable {
    public final int mode;
    public final VastAdManager loader;
    public final SessionKey response;

    public VastLoadTask(VastAdManager vastAdManager, SessionKey sessionKey, int i) {
        this.mode = i;
        this.loader = vastAdManager;
        this.response = sessionKey;
    }

    @Override
    public final void run() {
        int i = this.mode;
        SessionKey sessionKey = this.response;
        VastAdManager vastAdManager = this.loader;
        ArrayList arrayList = null;
        switch (i) {
            case 0:
                try {
                    vastAdManager.getClass();
                    // The follow-up task is posted before the task over pendingItems. Whether they
                    // also run in that order depends on ThreadRunner.
                    ThreadRunner.post(new VastLoadTask(vastAdManager, sessionKey, 1));
                    VastAdTask vastAdTask = new VastAdTask(vastAdManager, vastAdManager.pendingItems, 1);
                    ThreadRunner.post(vastAdTask);
                    break;
                } catch (Throwable th) {
                    Logger3.log(th);
                    return;
                }
            default:
                try {
                    VastAd vastAd = sessionKey.vastAd;
                    if (vastAd != null) {
                        arrayList = vastAd.l;
                    }
                    vastAdManager.getClass();
                    // Without an ad or a list nothing is posted, but lastResult is still updated.
                    if (arrayList != null) {
                        ThreadRunner.post(new VastAdTask(vastAdManager, arrayList, 0));
                    }
                    vastAdManager.lastResult = sessionKey.result;
                    break;
                } catch (Throwable th2) {
                    Logger3.log(th2);
                    return;
                }
        }
    }
}

/*
 * Runnable that reports an ad show error on whichever thread runs it. Mode 0 passes the operation
 * state, error and message to ShowModuleDecoratorTimeout.a; any other mode passes them to
 * ShowOperationState.c.
 */
package unnamed;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.operation.show.ShowModuleDecoratorTimeout;
import com.unity3d.services.ads.operation.show.ShowOperationState;

public final class ShowErrorRunnable implements Runnable {
    public final int mode;
    public final String message;
    public final UnityAds.UnityAdsShowError error;
    public final ShowOperationState state;

    public ShowErrorRunnable(ShowOperationState showDecoratorTimeout, UnityAds.UnityAdsShowError unityAdsShowError, String str, int i) {
        // The mode is fixed at construction, so an instance takes the same branch every time it
        // runs.
        this.mode = i;
        this.state = showDecoratorTimeout;
        this.error = unityAdsShowError;
        this.message = str;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        switch (mode) {
            case 0:

                ShowModuleDecoratorTimeout.a(this.state, this.error, this.message);

                return;
            default:


                ShowOperationState.c(this.state, this.error, this.message);

                return;

        }
    }
}

/*
 * Runs one of ten deferred calls into external library classes, with kind choosing the call and
 * the two stored objects passed as its arguments. first and second are cast to the types the
 * chosen call needs, so passing objects that do not match the kind throws ClassCastException when
 * run is called, not at construction.
 */
package unnamed;

import android.app.Activity;
import android.widget.ProgressBar;

import com.inmobi.media.I2;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.my.target.common.models.ImageData;
import com.unity3d.ironsourceads.interstitial.InterstitialAd;

import java.util.Map;

public final class DispatchRunnable3 implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchRunnable3(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        // Kinds 0 to 8 each have their own case; kind 9 and any value outside 0 to 8 all take the
        // default branch.
        switch (kind) {
            case 0:
                com.ironsource.w2.M((com.ironsource.w2) first, (com.ironsource.eg) second);
                return;
            case 1:
                com.ironsource.w2.K((com.ironsource.w2) first, (Map) second);
                return;
            case 2:
                com.ironsource.x9.c((IronSourceError) first, (com.ironsource.x9) second);
                return;
            case 3:
                com.ironsource.x9.b((InterstitialAd) first, (com.ironsource.x9) second);
                return;
            case 4:
                com.inmobi.media.xc.a((I2) first, (com.inmobi.media.xc) second);
                return;
            case 5:
                com.my.target.xc.b((com.my.target.xc) first, (ProgressBar) second);
                return;
            case 6:
                ((com.startapp.sdk.internal.xk) first).a((String) second);
                return;
            case 7:
                com.my.target.y5.h((com.my.target.y5) first, (ImageData) second);
                return;
            case 8:
                yads.yo2.a((yads.yo2) first, (Activity) second);
                return;
            default:
                ((yads.zh2) first).b((yads.nu2) second);
                return;
        }
    }
}

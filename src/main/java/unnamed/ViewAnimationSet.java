/*
 * Groups view animation items so they can be started or cancelled together, applying a shared
 * start delay, interpolator and listener at start time. The started flag makes repeated start
 * calls do nothing until cancel clears it, and cancel does nothing unless the set has been
 * started.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;

public final class ViewAnimationSet {
    public final ArrayList animators = new ArrayList();
    public Interpolator interpolator;
    public AnimationListener listener;
    public boolean started;
    public long startDelay = -1L;
    /**
     * This single listener wraps the set and is attached to each item only when a listener has
     * been assigned.
     */
    public final AnimationUpdateListener updateListener = new AnimationUpdateListener(this);

    public void start() {
        if (this.started) {
            return;
        }
        Iterator it = this.animators.iterator();
        while (it.hasNext()) {
            ViewAnimationItem viewAnimationItem = (ViewAnimationItem) it.next();
            // A startDelay of -1 means none was set, so only values of zero or more are passed to
            // the items.
            long delay = this.startDelay;
            if (delay >= 0) {
                viewAnimationItem.setStartDelay(delay);
            }
            Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                // viewRef can yield null, and for such an item the interpolator and the start call
                // are both skipped.
                View view = (View) viewAnimationItem.viewRef.get();
                if (view != null) {
                    view.animate().setInterpolator(interpolator);
                }
            }
            if (this.listener != null) {
                viewAnimationItem.setListener(this.updateListener);
            }
            View animatedView = (View) viewAnimationItem.viewRef.get();
            if (animatedView != null) {
                animatedView.animate().start();
            }
        }
        this.started = true;
    }

    public void cancel() {
        if (!this.started) {
            return;
        }
        Iterator it = this.animators.iterator();
        while (it.hasNext()) {
            ((ViewAnimationItem) it.next()).cancel();
        }
        // Clearing the flag allows a later start call to run the items again.
        this.started = false;
    }
}

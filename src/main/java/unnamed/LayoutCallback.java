/*
 * Global-layout listener that runs a one-shot action after layout; the mode picks the action. Mode
 * 0 hides an ExpandableItem's anchor and plays its animator set instantly, mode 1 scales an
 * interstitial's ad content to fit its holder, and any other mode animates a view's height and
 * then fades it in. Each branch removes the listener first, so its action runs on the first layout
 * pass only. The general constructor takes the target before the payload, and the interstitial
 * constructor stores the activity as the payload and the content view as the target.
 */
package unnamed;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import com.smaato.sdk.core.ui.AdContentView;
import com.smaato.sdk.interstitial.view.InterstitialAdActivity;

public final class LayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final Object payload;
    public final Object target;

    public LayoutCallback(int i, Object obj, Object obj2) {
        this.mode = i;
        this.target = obj;
        this.payload = obj2;
    }

    public LayoutCallback(InterstitialAdActivity interstitialAdActivity, AdContentView adContentView) {
        this.mode = 1;
        this.payload = interstitialAdActivity;
        this.target = adContentView;
    }

    @Override
    public final void onGlobalLayout() {
        int i = this.mode;
        Object obj = this.payload;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                View view = ((ExpandableItem) obj2).anchor;
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The anchor is hidden before the zero-duration set starts, so it stays hidden
                // unless the set itself changes its alpha.
                view.setAlpha(0.0f);
                AnimatorSet g = ((ExpandableItem) obj2).createAnimatorSet();
                AnimatorListenerAdapter animatorListenerAdapter = (AnimatorListenerAdapter) obj;
                // The payload may be null, and then the set runs with no extra listener.
                if (animatorListenerAdapter != null) {
                    g.addListener(animatorListenerAdapter);
                }
                g.setDuration(0);
                g.start();
                return;
            case 1:
                ((InterstitialAdActivity) obj).contentHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                InterstitialAdActivity interstitialAdActivity = (InterstitialAdActivity) obj;
                float defineScaleFactor = interstitialAdActivity.defineScaleFactor(interstitialAdActivity.contentHolder, (AdContentView) obj2);
                // A NaN or infinite factor falls back to 1, which leaves the content unscaled.
                if (Float.isNaN(defineScaleFactor) || Float.isInfinite(defineScaleFactor)) {
                    defineScaleFactor = 1.0f;
                }
                ((AdContentView) obj2).setScaleX(defineScaleFactor);
                ((AdContentView) obj2).setScaleY(defineScaleFactor);
                return;
            default:
                ((View) obj2).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ((View) obj2).setAlpha(0.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat((View) obj2, View.ALPHA, 0.0f, 1.0f);
                ofFloat.setDuration(400);
                // First a value goes from 0 to the laid-out height over 200 ms and feeds the
                // update listener, then alpha goes from 0 to 1 over 400 ms, about 600 ms in all.
                // The height is only known after layout, which is why this runs here.
                ValueAnimator ofInt = ValueAnimator.ofInt(0, ((View) obj2).getHeight());
                ofInt.setDuration(200);
                ofInt.addUpdateListener(new AnimationUpdateListener(3, (View) obj2, (SportEntryHolder) obj));
                animatorSet.playSequentially(ofInt, ofFloat);
                animatorSet.start();
                return;
        }
    }
}

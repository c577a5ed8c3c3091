/*
 * One-shot layout listener that reveals a view once it has been laid out. It first removes itself.
 * It then plays two animators in sequence: a 200 ms animator running from 0 to the laid-out
 * height, whose updates go to a ViewAnimatorUpdateListener, and then a 400 ms fade from
 * transparent to opaque.
 */
package unnamed;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewRevealListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public final ExpandableItem host;
    public final AnimatorListenerAdapter animatorListener;

    public ViewRevealListener(View view, ExpandableItem item, AnimatorListenerAdapter listener) {
        this.view = view;
        this.host = item;
        this.animatorListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        View view = this.view;
        ViewTreeObserver treeObserver = view.getViewTreeObserver();
        // Removing the listener first keeps later layout passes from starting the animation again.
        treeObserver.removeOnGlobalLayoutListener(this);

        // Alpha is zeroed before the set starts, so the view stays invisible during the height
        // phase.
        view.setAlpha(0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f);
        alphaAnimator.setDuration(400);

        // The height is read after layout, so it becomes the animation's target. For example, a
        // height of 120 px animates from 0 to 120.
        int reference = view.getHeight();
        int[] heightArray = new int[]{0, reference};
        ValueAnimator heightAnimator = ValueAnimator.ofInt(heightArray);
        heightAnimator.setDuration(200);
        view.getHeight();
        ExpandableItem expandableItem = this.host;
        expandableItem.getContentView().getHeight();

        int fourReference = 1;
        heightAnimator.addUpdateListener(new ViewAnimatorUpdateListener(view, fourReference));

        int fiveReference = 0;
        heightAnimator.addListener(new ExpandableAnimatorListener(expandableItem, fiveReference));

        animatorSet.playSequentially(heightAnimator, alphaAnimator);
        // This listener is attached to the whole set, so its end callback fires only after the
        // fade finishes.
        animatorSet.addListener(this.animatorListener);
        animatorSet.start();
    }
}

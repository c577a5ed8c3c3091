/*
 * Applies each animation frame to a target chosen by kind. Kinds 0 and 1 resize an
 * ExpandableItem's view to the animated height, and any other kind treats the target as a
 * FastScroller and fades it.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimatorUpdateHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int kind = this.kind;
        Object holder = this.target;
        // The target's type and the animated value's type must match kind: an Integer for 0 and 1,
        // a Float otherwise. A mismatch throws ClassCastException on the first frame.
        switch (kind) {
            case 0: {
                View view = ((ExpandableItem)holder).itemView;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                Object height = animator.getAnimatedValue();
                int h = ((Integer)height).intValue();
                lp.height = h;
                // Changing the height on the existing LayoutParams does not relayout the view by
                // itself, so requestLayout is needed for each frame to show.
                view.requestLayout();
                break;
            }
            case 1: {
                View view = ((ExpandableItem)holder).itemView;
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                Object height = animator.getAnimatedValue();
                int h = ((Integer)height).intValue();
                lp.height = h;
                view.requestLayout();
                break;
            }
            default: {
                float fraction = ((Float)animator.getAnimatedValue()).floatValue();
                // The cast truncates, so a fraction of 0.5 gives 127.5, which becomes alpha 127.
                int alpha = (int) (fraction * 255.0f);
                androidx.recyclerview.widget.FastScroller scroller = (androidx.recyclerview.widget.FastScroller)holder;
                scroller.e.setAlpha(alpha);
                scroller.f.setAlpha(alpha);
                scroller.u.invalidate();
                break;
            }
        }
    }
}

/*
 * Keeps an overlay view in the parent's overlay layer while an animator transition runs, and takes
 * it out when the run finishes or is cancelled. While the overlay is shown, the target view's
 * save_overlay_view tag points at it. removeOverlay clears the tag, detaches the overlay and
 * resets overlayAdded in one step, so a cancel after the overlay is already gone does nothing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.R;

public final class TransitionOverlayListener extends AnimatorListenerAdapter implements TransitionListener {
   public final AnimatorTransition transition;
   public boolean overlayAdded = true;
   public final ViewGroup parent;
   public final View overlay;
   public final View target;

   public TransitionOverlayListener(AnimatorTransition transition, ViewGroup parent, View overlay, View target) {
      super();
      this.transition = transition;
      this.parent = parent;
      this.overlay = overlay;
      this.target = target;
   }

   @Override
   public final void onAnimationStart(Animator animation, boolean isReverse) {
      // Only a reverse start re-adds the overlay and the tag; a forward start leaves the layer as
      // it is.
      if (isReverse) {
         this.target.setTag(R.id.save_overlay_view, this.overlay);
         this.parent.getOverlay().add(this.overlay);
         this.overlayAdded = true;
      }
   }

   @Override
   public final void onAnimationPause(Animator animation) {
      this.parent.getOverlay().remove(this.overlay);
   }

   @Override
   public final void onAnimationResume(Animator animation) {
      // If the overlay already has a parent, it was attached elsewhere during the pause, so the
      // transition is cancelled rather than adding the overlay a second time.
      if (this.overlay.getParent() == null) {
         this.parent.getOverlay().add(this.overlay);
      } else {
         this.transition.cancel();
      }

   }

   @Override
   public final void onTransitionStart(TransitionBase transition) {
   }

   @Override
   public final void onTransitionEnd(TransitionBase transition) {
      transition.removeListener(this);
   }

   @Override
   public final void onTransitionCancel(TransitionBase transition) {
      if (this.overlayAdded) {
         this.removeOverlay();
      }

   }

   @Override
   public final void onTransitionPause(TransitionBase transition) {
   }

   @Override
   public final void onTransitionResume(TransitionBase transition) {
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      this.removeOverlay();
   }

   public final void removeOverlay() {
      this.target.setTag(R.id.save_overlay_view, (Object)null);
      this.parent.getOverlay().remove(this.overlay);
      this.overlayAdded = false;
   }

   @Override
   public final void onAnimationEnd(Animator animation, boolean isReverse) {
      // A reverse run ends with the overlay still shown; only a forward run removes it.
      if (!isReverse) {
         this.removeOverlay();
      }
   }
}

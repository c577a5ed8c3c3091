/*
 * Runs one of two actions on a shared PopupDelegate, chosen by kind. Kind 0 removes flags 0 and
 * 108 when bits 1 and 4096 are set, then marks the popup not showing and zeroes its flags. Any
 * other kind shows the popup window at the anchor, then either fades the anchor in or makes it
 * visible at once.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupTask implements Runnable {
  public final int kind;
  public final PopupDelegate popup;

  public PopupTask(PopupDelegate popup, int i) {
    this.kind = i;
    this.popup = popup;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: {
        PopupDelegate popup = this.popup;
        if ((popup.flags & 1) != 0) {
          popup.removeFlag(0);
        }
        if ((popup.flags & 4096) != 0) {
          popup.removeFlag(108);
        }
        popup.showing = false;
        this.popup.flags = 0;
        return;
      }
      default: {
        PopupDelegate popup = this.popup;
        PopupWindow popupWindow = popup.popupWindow;
        popupWindow.showAtLocation(popup.anchorView, 55, 0, 0);
        // A running animator is cancelled first, so two fades never run on the anchor together.
        if (this.popup.animator != null) {
          this.popup.animator.cancel();
        }
        if (this.popup.animated) {
          View contentView = this.popup.contentView;
          // The fade is used only when animation is on and the content view has been laid out; in
          // every other case the anchor jumps straight to full alpha.
          if (contentView != null && contentView.isLaidOut()) {
            this.popup.anchorView.setAlpha(0.0f);
            PopupDelegate popup2 = this.popup;
            popup2.animator = ViewAnimatorFactory.animate(popup2.anchorView);
            this.popup.animator.alpha(1.0f);
            this.popup.animator.setListener(new Animation(this, 0));
            return;
          }
        }
        this.popup.anchorView.setAlpha(1.0f);
        this.popup.anchorView.setVisibility(0);
      }
    }
  }
}

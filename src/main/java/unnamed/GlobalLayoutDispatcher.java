package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The type chooses both the branch and the cast of target, so target must be the class that branch
 * expects. Any other type value, negative included, falls to default.
 */
public final class GlobalLayoutDispatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final Object target;

    public GlobalLayoutDispatcher(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.type) {
            case 0:
                androidx.appcompat.widget.AppCompatSpinner spinner = (androidx.appcompat.widget.AppCompatSpinner) this.target;
                // Shows the popup only if it is not already showing. The listener then removes
                // itself so this runs once.
                if (!spinner.getInternalPopup().isShowing()) {
                    spinner.mPopup.show(spinner.getTextDirection(), spinner.getTextAlignment());
                }
                ViewTreeObserver viewTreeObserver = spinner.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    return;
                }
                return;
            case 1:
                PopupDialog popupDialog = (PopupDialog) this.target;
                View view = popupDialog.anchorView;
                // Dismisses when the anchor is detached or has no visible area. Otherwise it
                // repositions before showing so the popup follows the anchor.
                if (!view.isAttachedToWindow() || !view.getGlobalVisibleRect(popupDialog.visibleRect)) {
                    popupDialog.dismiss();
                    return;
                } else {
                    popupDialog.updatePosition();
                    popupDialog.show();
                    return;
                }
            case 2:
                CascadingPopup cascadingPopup = (CascadingPopup) this.target;
                ArrayList<CascadingPopupEntry> list = cascadingPopup.shownMenus;
                // The size check guards get(0). Only a non-modal cascade is refreshed by showing
                // every entry again.
                if (cascadingPopup.isShowing() && list.size() > 0 && !((CascadingPopupEntry) list.get(0)).popupWindow.isModal()) {
                    View view2 = cascadingPopup.shownAnchorView;
                    if (view2 == null || !view2.isShown()) {
                        cascadingPopup.dismiss();
                        return;
                    }
                    for (CascadingPopupEntry entry : list) {
                        entry.popupWindow.show();
                    }
                    return;
                }
                return;
            case 3:
                ((LayoutCallbackHost) this.target).onLayoutReady();
                return;
            case 4:
                TouchRevealFragment fragment = (TouchRevealFragment) this.target;
                // Removed first so the reveal animation starts only once.
                fragment.revealView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Rect rect = new Rect();
                fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                float f = fragment.getArguments().getFloat("bundle.touch.x", 0.0f);
                float f2 = fragment.getArguments().getFloat("bundle.touch.y", 0.0f);
                Point point = new Point();
                // The offset is base plus touch minus the view's edge, then truncated toward zero.
                // For example, base.x 100, touch 20.5 and right 300 give -179.
                point.x = (int) ((((float) fragment.getArguments().getInt("bundle.base.x")) + f) - ((float) fragment.revealView.getRight()));
                point.y = (int) ((((float) fragment.getArguments().getInt("bundle.base.y")) + f2) - ((float) fragment.revealView.getBottom()));
                int y = point.y;
                int top = rect.top;
                // Keep the view at least 50px below the top of the visible frame
                if (y < top + 50) {
                    // The view is clamped at 50px below the frame top, and the pivot moves up by
                    // the clamped distance. For example, top 24 and y 40 give abs 34, y 74 and
                    // pivot bottom-34.
                    int abs = Math.abs((top + 50) - y);
                    point.y = rect.top + 50;
                    fragment.revealView.setTranslationX((float) point.x);
                    fragment.revealView.setTranslationY((float) point.y);
                    fragment.revealView.setPivotX((float) fragment.revealView.getRight());
                    fragment.revealView.setPivotY(((float) fragment.revealView.getBottom()) - ((float) abs));
                } else {
                    fragment.revealView.setTranslationX((float) point.x);
                    fragment.revealView.setTranslationY((float) point.y);
                    fragment.revealView.setPivotX((float) fragment.revealView.getRight());
                    fragment.revealView.setPivotY((float) fragment.revealView.getBottom());
                }
                // Scale and fade each run from 0 to 1 over 500 ms, all played together.
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(fragment.revealView, View.SCALE_X, new float[]{0.0f, 1.0f}).setDuration(500L);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(fragment.revealView, View.SCALE_Y, new float[]{0.0f, 1.0f}).setDuration(500L);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(fragment.revealView, View.ALPHA, new float[]{0.0f, 1.0f}).setDuration(500L);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(new Animator[]{scaleXAnimator, scaleYAnimator, alphaAnimator});
                animatorSet.start();
                return;
            case 5:
                StandardPopup standardPopup = (StandardPopup) this.target;
                PopupListWindow popupWindow = standardPopup.popupWindow;
                // Modal popups are left alone. A missing or hidden anchor dismisses the popup.
                if (standardPopup.isShowing() && !popupWindow.isModal()) {
                    View view3 = standardPopup.shownAnchorView;
                    if (view3 == null || !view3.isShown()) {
                        standardPopup.dismiss();
                    } else {
                        popupWindow.show();
                    }
                }
                return;
            case 6:
                VideoLinkDialog videoLinkDialog = (VideoLinkDialog) this.target;
                VideoLinkBinding binding = videoLinkDialog.binding;
                // With no binding, nothing runs and the listener stays registered, so it is tried
                // again on the next layout.
                if (binding != null) {
                    ((TextView) binding.textView).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    videoLinkDialog.loadLinks();
                    videoLinkDialog.updateLinkText();
                    videoLinkDialog.updateButtons();
                    return;
                }
                return;
            default:
                ((LayoutCallbackHost) this.target).onLayoutChanged();
                return;
        }
    }
}

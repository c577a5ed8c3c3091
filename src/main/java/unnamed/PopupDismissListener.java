/*
 * Cleanup hook for a popup: when it is dismissed, it unregisters the global layout listener from
 * the anchor view's tree observer, so layout passes stop reaching that listener once the popup is
 * gone.
 */
package unnamed;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupDialog popupDialog;
    public final GlobalLayoutDispatcher globalListener;

    public PopupDismissListener(PopupDialog popupDialog, GlobalLayoutDispatcher globalLayoutDispatcher) {
        this.popupDialog = popupDialog;
        this.globalListener = globalLayoutDispatcher;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        ViewTreeObserver viewTreeObserver = this.popupDialog.anchorView.getViewTreeObserver();
        // Guarded so that dismissal still completes without error if the anchor view returns no
        // observer.
        if (viewTreeObserver != null) {
            viewTreeObserver.removeGlobalOnLayoutListener(this.globalListener);
        }
    }
}

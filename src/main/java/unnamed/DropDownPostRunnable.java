/*
 * Re-shows the owning drop-down popup when run, but only if its list view is attached and holds
 * more items than child rows laid out.
 */
package unnamed;

import android.view.View;

public final class DropDownPostRunnable implements Runnable {
    public final DropDownPopup owner;

    public DropDownPostRunnable(DropDownPopup popup) {
        this.owner = popup;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DropDownPopup popup = this.owner;
        View view = popup.mDropDownList;
        // Showing stops once the child count passes mListItemExpandMaximum.
        if (view != null && view.isAttachedToWindow() && popup.mDropDownList.getCount() > popup.mDropDownList.getChildCount() && popup.mDropDownList.getChildCount() <= popup.mListItemExpandMaximum) {
            popup.mPopup.setInputMethodMode(2);
            popup.show();
        }
    }
}

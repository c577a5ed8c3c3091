/*
 * Task that, when run, sets a view's visibility according to a mode fixed at construction.
 */
package unnamed;

import android.view.View;

public final class VisibilityToggle implements Task2 {
    public final View view;
    public final int visibility;

    public VisibilityToggle(View view, int i) {
        this.visibility = i;
        this.view = view;
    }

    @Override
    public final void run() {
        // Mode 0 hides the view with GONE (8); any other mode shows it with VISIBLE (0).
        switch (this.visibility) {
            case 0:
                this.view.setVisibility(8);
                return;
            default:
                this.view.setVisibility(0);
                return;
        }
    }
}

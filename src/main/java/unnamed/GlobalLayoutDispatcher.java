package unnamed;

import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * The type chooses both the branch and the cast of target, so target must be the class that branch
 * expects. Any other type value does nothing.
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
            case 6:
                VideoLinkDialog videoLinkDialog = (VideoLinkDialog) this.target;
                VideoLinkBinding binding = videoLinkDialog.binding;
                // With no binding, nothing runs and the listener stays registered, so it is tried
                // again on the next layout.
                if (binding != null) {
                    ((TextView) binding.getTextView()).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    videoLinkDialog.loadLinks();
                    videoLinkDialog.updateLinkText();
                    videoLinkDialog.updateButtons();
                    return;
                }
                return;
        }
    }
}

/*
 * Passes each accepted View, together with the stored observer, to one of two static
 * ViewVisibilityObserver methods picked by mode.
 */
package unnamed;

import android.view.View;

import com.smaato.sdk.core.mvvm.view.ViewVisibilityObserver;
import com.smaato.sdk.core.util.fi.Consumer;

public final class ViewVisibilityConsumer implements Consumer {

    public final ViewVisibilityObserver observer;

    public final int mode;

    public ViewVisibilityConsumer(ViewVisibilityObserver observer, int mode) {
        this.mode = mode;
        this.observer = observer;
    }

    @Override
    public final void accept(Object view) {
        // Mode 0 calls c, and any other mode, not just 1, calls a. A non-View argument throws
        // ClassCastException.
        switch (mode) {
            case 0:
                ViewVisibilityObserver.c(observer, (View)view);
                break;
            default:
                ViewVisibilityObserver.a(observer, (View)view);
                break;
        }
        
    }
}

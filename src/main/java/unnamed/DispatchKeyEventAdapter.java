/*
 * Forwards each superDispatchKeyEvent call to the wrapped KeyEventHandler and returns its
 * handleKeyEvent result unchanged.
 */
package unnamed;

import android.view.KeyEvent;

public final class DispatchKeyEventAdapter implements SuperKeyEventDispatcher {
    public final KeyEventHandler owner;

    public DispatchKeyEventAdapter(KeyEventHandler activity) {
        this.owner = activity;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent event) {
        return this.owner.handleKeyEvent(event);
    }
}

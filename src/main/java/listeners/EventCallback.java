/*
 * Single-method callback that dispatches an EventType for an EatingDialog, with varargs extra
 * arguments.
 */
package listeners;

import model.EatingDialog;
import model.EventType;

public interface EventCallback {

    void dispatch(EatingDialog dialog, EventType effect, Object... args);
}

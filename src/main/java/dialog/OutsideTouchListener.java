/*
 * Lets a dialog react to touches outside its content area. Attached as a touch listener, it
 * rebuilds the content view's bounds on each event, shifted by the left and top of the rect given
 * at construction, and forwards any touch outside them to the dialog.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {

    private final Dialog dialog;
    private final int touchSlop;
    private final int left;
    private final int top;

    public OutsideTouchListener(final Dialog dialog, Rect bounds) {
        this.dialog = dialog;
        // Only the rect's left and top are kept; the width and height come from the content view
        // at touch time.
        this.left = bounds.left;
        this.top = bounds.top;
        final ViewConfiguration viewConfiguration = ViewConfiguration.get(dialog.getContext());
        touchSlop = viewConfiguration.getScaledWindowTouchSlop();
    }

    // Touches outside the content area are passed to the dialog, a lifted finger as ACTION_OUTSIDE.
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View content = view.findViewById(android.R.id.content);
        int left = content.getLeft() + this.left;
        int right = left + content.getWidth();
        int top = content.getTop() + this.top;
        int bot = top + content.getHeight();
        RectF rect = new RectF(left, top, right, bot);
        boolean isinside = rect.contains(event.getX(), event.getY());
        if (!isinside) {
            // A copy is sent so its action can change without altering the original event; it is
            // recycled once the dialog returns.
            MotionEvent cloned = MotionEvent.obtain(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                cloned.setAction(MotionEvent.ACTION_OUTSIDE);
            }
            view.performClick();
            boolean handled = dialog.onTouchEvent(cloned);
            cloned.recycle();
            return handled;
        }
        return false;
    }
}

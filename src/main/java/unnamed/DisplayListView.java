/*
 * ContextView subclass that draws nothing: dispatchDraw only touches the canvas and
 * dispatchGetDisplayList is empty.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

public final class DisplayListView extends ContextView {
    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Dereferences canvas, so a null canvas throws NullPointerException.
        canvas.getClass();
    }

    @Override
    public final void dispatchGetDisplayList() {
    }

    public DisplayListView(Context context) {
        super(context);
    }
}

/*
 * Copies the touch position, progress and swipe edge out of a platform back-gesture event into
 * final fields, reading each one through the shared adapter instance, and prints them as one
 * readable string.
 */
package unnamed;

import android.window.BackEvent;

public final class BackEventData {
    public final float progress;
    public final int swipeEdge;
    public final float touchX;
    public final float touchY;

    public BackEventData(BackEvent backEvent) {
        // Fails fast with a NullPointerException on a null event, before the adapter is asked for
        // anything.
        backEvent.getClass();
        BackEventAdapter backEventAdapter = BackEventAdapter.INSTANCE;
        float touchX = backEventAdapter.getTouchX(backEvent);
        float touchY = backEventAdapter.getTouchY(backEvent);
        float progress = backEventAdapter.getProgress(backEvent);
        int swipeEdge = backEventAdapter.getSwipeEdge(backEvent);
        this.touchX = touchX;
        this.touchY = touchY;
        this.progress = progress;
        this.swipeEdge = swipeEdge;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BackEventCompat{touchX=");
        sb.append(this.touchX);
        sb.append(", touchY=");
        sb.append(this.touchY);
        sb.append(", progress=");
        sb.append(this.progress);
        sb.append(", swipeEdge=");
        return MessageBuilder.appendAndClose(sb, this.swipeEdge, '}');
    }
}

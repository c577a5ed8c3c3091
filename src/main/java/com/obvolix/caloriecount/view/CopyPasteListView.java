/*
 * A ListView that also stores a checked position, the view for that position and an integer mode.
 * The list itself does nothing with these values; callers set and read them.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class CopyPasteListView extends ListView {
    /**
     * lastChecked starts at -1 and mode at 0.
     */
    public int lastChecked = -1, mode = 0;
    public View lastCheckedView = null;

    public int getLastChecked() {
        return lastChecked;
    }

    public View getLastCheckedView() {
        return lastCheckedView;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Ignores its argument.
     */
    public void setBusy(boolean busy) {}

    public void setLastChecked(int lastChecked) {
        this.lastChecked = lastChecked;
    }

    public void setLastCheckedView(View lastCheckedView) {
        this.lastCheckedView = lastCheckedView;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public CopyPasteListView(Context context) {
        super(context);
    }

    public CopyPasteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyPasteListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

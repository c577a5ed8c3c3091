/*
 * Extends ListView with an integer mode, 0 by default, that callers set and read. Nothing in this
 * class uses the mode itself.
 */
package com.obvolix.caloriecount.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PortionListView extends ListView {
    public int mode = 0;

    public PortionListView (Context context) {
        super(context);
    }

    public PortionListView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortionListView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}

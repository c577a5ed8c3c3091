/*
 * Margin layout params with extra per-child fields (decor flag, gravity, position and weight) for
 * a parent layout to read. Each constructor only forwards to the matching MarginLayoutParams
 * constructor, so the extra fields start as false, 0, 0 and 0.0f.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends ViewGroup.MarginLayoutParams {
    public boolean decor;
    public int gravity;
    public int position;
    public float weight;

    public ExtendedLayoutParams(int i, int i2) {
        super(i, i2);
    }

    public ExtendedLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ExtendedLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public ExtendedLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}

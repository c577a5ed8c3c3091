/*
 * An abstract HorizontalScrollView that also acts as an AdapterView item-selection listener, built
 * with a null Context.
 */
package unnamed;

import android.widget.AdapterView;
import android.widget.HorizontalScrollView;

public abstract class SnapHorizontalScrollView extends HorizontalScrollView implements AdapterView.OnItemSelectedListener {
    protected SnapHorizontalScrollView() {
        super(null);
    }
}

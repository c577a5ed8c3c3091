/*
 * Static helper that returns View.getUniqueDrawingId for the given non-null view.
 */
package unnamed;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public abstract class ViewUtils {
    public static final long getUniqueDrawingId(@NotNull View view) {
        return view.getUniqueDrawingId();
    }
}

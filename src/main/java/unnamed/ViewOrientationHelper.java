/*
 * Gives child views by index, their decorated start and end, the start padding and the total
 * space.
 */
package unnamed;

import android.view.View;

public interface ViewOrientationHelper {
   int getDecoratedStart(View view);

   int getTotalSpace();

   int getStartAfterPadding();

   View getChildAt(int i);

   int getDecoratedEnd(View view);
}

/*
 * Stateless singleton whose only method passes a pixel radius straight to
 * RippleDrawable.setRadius.
 */
package unnamed;

import android.graphics.drawable.RippleDrawable;

import org.jetbrains.annotations.NotNull;

public final class RippleHelper {
   public static final RippleHelper INSTANCE = new RippleHelper();

   public final void setRippleRadius(@NotNull RippleDrawable rippleDrawable, int radius) {
      rippleDrawable.setRadius(radius);
   }
}

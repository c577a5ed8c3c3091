/*
 * Pair of lower and upper InsetsValue bounds, built directly or converted from a platform
 * WindowInsetsAnimation.Bounds, and printed together by toString.
 */
package unnamed;

import android.view.WindowInsetsAnimation;

public final class InsetsAnimationBounds {

    public final InsetsValue lower;
    public final InsetsValue upper;

    @Override
    public final String toString() {
        return "Bounds{lower=" + this.lower + " upper=" + this.upper + "}";
    }

    public InsetsAnimationBounds(WindowInsetsAnimation.Bounds bounds) {
        // Both bounds are converted once, when the object is built.
        this.lower = InsetsValue.fromPlatform(bounds.getLowerBound());
        this.upper = InsetsValue.fromPlatform(bounds.getUpperBound());
    }

    public InsetsAnimationBounds(InsetsValue insetsValue, InsetsValue insetsValue2) {
        this.lower = insetsValue;
        this.upper = insetsValue2;
    }
}

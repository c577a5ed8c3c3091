/*
 * An animator update listener that drives a window-insets animation one frame at a time. On each
 * tick it pushes the animator's fraction into the animation's impl and reads back the interpolated
 * fraction. It then builds a WindowInsetsCompat that blends start and end insets for the types in
 * typeMask and copies all other types from the start. Finally it dispatches the result to the
 * view, with this animation as the only running one. The builder class is picked by SDK level: one
 * for API 30 and up, one for 29, one for older.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.core.view.WindowInsetsCompat;

import java.util.Collections;
import java.util.List;

public final class InsetsAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final InsetsAnimation controller;
    public final int typeMask;
    public final WindowInsetsCompat startInsets;
    public final WindowInsetsCompat endInsets;
    public final View view;

    public InsetsAnimationUpdater(InsetsAnimation controller, WindowInsetsCompat startInsets, WindowInsetsCompat endInsets, int typeMask, View view) {
        this.controller = controller;
        this.startInsets = startInsets;
        this.endInsets = endInsets;
        this.typeMask = typeMask;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        InsetsAnimation animation = controller;
        float fraction = valueAnimator.getAnimatedFraction();
        InsetsAnimationImpl impl = animation.impl;
        // The fraction has to be set before getInterpolatedFraction is read, or the interpolated
        // value would lag a frame behind.
        impl.setFraction(fraction);
        float interpolated = impl.getInterpolatedFraction();
        PathInterpolator pathInterpolator = InsetsAnimationDispatcher.DEFAULT_INTERPOLATOR;
        InsetsBuilder builder;
        int i = Build.VERSION.SDK_INT;
        if (i >= 30) {
            builder = new InsetsBuilderApi30(this.startInsets);
        } else if (i >= 29) {
            builder = new InsetsBuilderApi29(this.startInsets);
        } else {
            builder = new InsetsBuilderApi20(this.startInsets);
        }

        // Interpolate every inset type in the mask; other types keep their start values.
        for(int type = 1; type <= 256; type <<= 1) {
            if ((typeMask & type) == 0) {
                builder.setInsets(type, this.startInsets.a.getInsets(type));
            } else {
                EdgeInsets start = this.startInsets.a.getInsets(type);
                EdgeInsets end = this.endInsets.a.getInsets(type);
                float remaining = (1.0F - interpolated);
                // Each edge is the start-minus-end gap scaled by the remaining fraction and
                // rounded by adding 0.5 and truncating. For example, start.left 100, end.left 0
                // and interpolated 0.25 give 100 * 0.75 + 0.5 = 75.5, which truncates to 75.
                int left = (int)((start.left - end.left) * remaining + 0.5);
                int top = (int)((start.top - end.top) * remaining + 0.5);
                int right = (int)((start.right - end.right) * remaining + 0.5);
                int bottom = (int)((start.bottom - end.bottom) * remaining + 0.5);
                // The four scaled values go to WindowInsetsCompat.e together with the start insets
                // to produce this type's insets for the frame.
                builder.setInsets(type, WindowInsetsCompat.e(start, left, top, right, bottom));
            }
        }

        WindowInsetsCompat windowInsets = builder.build();
        // A singleton list means dispatchProgress sees exactly this animation as running, no
        // matter what other animations exist.
        List<InsetsAnimation> list = Collections.singletonList(animation);
        InsetsAnimationDispatcher.dispatchProgress(this.view, windowInsets, list);
    }
}

/*
 * Makes a view show its text in upper case using the locale in the public locale field, which is
 * read on every call; the underlying text is left unchanged.
 */
package unnamed;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public final class AllCapsTransformationMethod implements TransformationMethod {
    public Locale locale;

    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        Locale locale = this.locale;
        if (charSequence != null) {
            return charSequence.toString().toUpperCase(locale);
        }
        // Null input gives null back, not an empty string.
        return null;
    }

    @Override
    public final void onFocusChanged(View view, CharSequence charSequence, boolean z, int i, Rect rect) {
    }
}

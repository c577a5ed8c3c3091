/*
 * Holds a fixed snapshot of a view's alpha and X and Y translation, with equality, hashing and
 * text built from those three floats.
 */
package unnamed;

import android.view.View;

public final class AdAnimationValues {
    public final float alpha;
    public final float translationX;
    public final float translationY;

    public AdAnimationValues(View view) {
        // Reads the view's three properties once, so later changes to the view do not reach this
        // object.
        this(view.getAlpha(), view.getTranslationX(), view.getTranslationY());
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AdAnimationValues)) return false;
        AdAnimationValues adAnimationValues = (AdAnimationValues) other;
        // Float.compare counts two NaN values as equal and tells 0.0f apart from -0.0f, unlike ==,
        // which keeps equals in line with Float.hashCode.
        if (Float.compare(this.alpha, adAnimationValues.alpha) != 0) return false;
        if (Float.compare(this.translationX, adAnimationValues.translationX) != 0) return false;
        if (Float.compare(this.translationY, adAnimationValues.translationY) != 0) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int alphaHash = Float.hashCode(this.alpha);
        int translationYHash = Float.hashCode(this.translationY);
        // alpha's hash times 31 and translationX go through FloatHashing.combineHash with
        // multiplier 31, and translationY's hash is added to that result.
        return translationYHash + FloatHashing.combineHash(this.translationX, alphaHash * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder result = new StringBuilder("AdAnimationValues(alpha=");
        result.append(this.alpha);
        result.append(", translationX=");
        result.append(this.translationX);
        result.append(", translationY=");
        float translationY = this.translationY;
        return ContentValuesFactory2.appendClosing(result, translationY, ')');
    }

    public AdAnimationValues(float alpha, float translationX, float translationY) {
        this.alpha = alpha;
        this.translationX = translationX;
        this.translationY = translationY;
    }
}

/*
 * Turns a DynamicScheme into the value one Material dynamic color role needs: a DynamicColor, a
 * ToneDeltaPair or a Double tone. Each instance pairs a shared MaterialDynamicColors with a fixed
 * functionId. Only cases 5 and 7 read the scheme; every other branch returns a color or pair built
 * from colors alone.
 */
package unnamed;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;
import com.google.android.material.color.utilities.ToneDeltaPair;
import com.google.android.material.color.utilities.TonePolarity;

import java.util.function.Function;

// One function class serves several color roles, selected by functionId.
public final class SchemeColorFunction implements Function {
    /**
     * Set once at construction. Values 0 to 28 select a case, and any other value, negative
     * included, falls to the default.
     */
    public final int functionId;
    public final MaterialDynamicColors colors;

    public SchemeColorFunction(MaterialDynamicColors materialDynamicColors, int functionId) {
        this.functionId = functionId;
        this.colors = materialDynamicColors;
    }

    @Override
    public final Object apply(Object obj) {
        // The cast runs before the switch, so input that is not a DynamicScheme throws
        // ClassCastException even for branches that ignore the scheme.
        DynamicScheme scheme = (DynamicScheme) obj;
        switch (this.functionId) {
            case 0:
                return this.colors.secondary();
            case 1:
                // Container pairs keep a 15-tone delta with NEARER polarity and stayTogether
                // false.
                return new ToneDeltaPair(this.colors.secondaryContainer(), this.colors.secondary(), 15.0, TonePolarity.NEARER, false);
            case 2:
                return this.colors.secondaryFixedDim();
            case 3:
                return this.colors.secondaryFixed();
            case 4:
                return this.colors.inverseSurface();
            case 5:
                // Case 5 chooses in three steps. When b(scheme) is true, the tone is 0 in dark and
                // 100 in light. Else, when a(scheme) is false, it is 90 in dark and 10 in light.
                // Otherwise it is a foreground tone reaching 4.5 contrast against
                // tertiaryContainer's tone for this scheme. For example, a light scheme with both
                // checks false yields 10.0.
                return MaterialDynamicColors.b(scheme) ? Double.valueOf(scheme.isDark ? 0.0d : 100.0d) : !MaterialDynamicColors.a(scheme) ? Double.valueOf(scheme.isDark ? 90.0d : 10.0d) : Double.valueOf(DynamicColor.foregroundTone(this.colors.tertiaryContainer().tone.apply(scheme).doubleValue(), 4.5d));
            case 6:
                return this.colors.tertiaryContainer();
            case 7:
                // Case 7 is like case 5 without the first check, measured against
                // secondaryContainer. A dark scheme with a(scheme) false yields 90.0.
                return !MaterialDynamicColors.a(scheme) ? Double.valueOf(scheme.isDark ? 90.0d : 10.0d) : Double.valueOf(DynamicColor.foregroundTone(this.colors.secondaryContainer().tone.apply(scheme).doubleValue(), 4.5d));
            case 8:
                return this.colors.secondaryContainer();
            case 9:
                return this.colors.primaryFixedDim();
            case 10:
                return this.colors.primaryFixed();
            case 11:
                return new ToneDeltaPair(this.colors.errorContainer(), this.colors.error(), 15.0, TonePolarity.NEARER, false);
            case 12:
                return this.colors.errorContainer();
            case 13:
                // Builds the same pair as case 11.
                return new ToneDeltaPair(this.colors.errorContainer(), this.colors.error(), 15.0, TonePolarity.NEARER, false);
            case 14:
                // Fixed pairs use a delta of 10 with LIGHTER polarity and stayTogether true,
                // unlike the container pairs.
                return new ToneDeltaPair(this.colors.tertiaryFixed(), this.colors.tertiaryFixedDim(), 10.0, TonePolarity.LIGHTER, true);
            case 15:
                return new ToneDeltaPair(this.colors.primaryContainer(), this.colors.primary(), 15.0, TonePolarity.NEARER, false);
            case 16:
                // Several ids return the same value as an earlier id: 16 matches 2, 17 matches 3,
                // 21 matches 1, 22 and 23 match 19 and 20, 24 matches 15, and 27 matches 4.
                return this.colors.secondaryFixedDim();
            case 17:
                return this.colors.secondaryFixed();
            case 18:
                return new ToneDeltaPair(this.colors.tertiaryContainer(), this.colors.tertiary(), 15.0, TonePolarity.NEARER, false);
            case 19:
                return this.colors.tertiaryFixedDim();
            case 20:
                return this.colors.tertiaryFixed();
            case 21:
                return new ToneDeltaPair(this.colors.secondaryContainer(), this.colors.secondary(), 15.0, TonePolarity.NEARER, false);
            case 22:
                return this.colors.tertiaryFixedDim();
            case 23:
                return this.colors.tertiaryFixed();
            case 24:
                return new ToneDeltaPair(this.colors.primaryContainer(), this.colors.primary(), 15.0, TonePolarity.NEARER, false);
            case 25:
                return this.colors.background();
            case 26:
                return this.colors.primary();
            case 27:
                return this.colors.inverseSurface();
            case 28:
                return new ToneDeltaPair(this.colors.secondaryFixed(), this.colors.secondaryFixedDim(), 10.0, TonePolarity.LIGHTER, true);
            default:
                // Id 9 returns the same primaryFixedDim as this default.
                return this.colors.primaryFixedDim();
        }
    }
}

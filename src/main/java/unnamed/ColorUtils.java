package unnamed;

import androidx.core.content.ContextCompat;

/**
 * Callers use this name for ContextCompat (getColor, getDrawable, checkSelfPermission), whose
 * static methods it inherits.
 */
public class ColorUtils extends ContextCompat {
}

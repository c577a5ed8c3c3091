package unnamed;

import androidx.core.content.ContextCompat;

/** Callers use this name for ContextCompat's colour lookup (getColor), whose static methods it inherits. */
public class ColorResolver extends ContextCompat {
}

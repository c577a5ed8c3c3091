package unnamed

import android.view.View
import android.widget.RelativeLayout

/**
 * The views of a screen with a fragment container under a toolbar, bound by hand (the recipe and
 * profile screens). The root layout fills both the root and the content slot.
 */
class ActivityRecipeBinding(
    val root: RelativeLayout,
    val fragmentContainer: RelativeLayout,
    val contentLayout: RelativeLayout,
    val insetsContainer: RelativeLayout,
    val firstBackground: View,
    val secondContainer: View,
    val statusBackground: View,
)

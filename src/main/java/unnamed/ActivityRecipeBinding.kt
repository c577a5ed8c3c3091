package unnamed

import android.view.View

/**
 * Seven views of a screen looked up before it is shown, in the order the screens pass them: the recipe screen (root,
 * fragmentContainer, root, insetsContainer, navigationBackground, rootFragmentContainer, statusBackground) and the
 * profile screen (root, fragmentContainer, root, insetsContainer, menuContainer, navigationBackground, statusBackground).
 */
class ActivityRecipeBinding(
    @JvmField val root: View,
    @JvmField val fragmentContainer: View,
    @JvmField val content: View,
    @JvmField val insetsContainer: View,
    @JvmField val fifth: View,
    @JvmField val sixth: View,
    @JvmField val seventh: View
)

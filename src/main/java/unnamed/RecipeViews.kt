package unnamed

import android.view.View

/** The views of the recipe viewer (ViewRecipeDialog) that its buttons and rows use after the lookup. */
class RecipeViews {
    var rootLayout: View? = null
    var cancelButton: View? = null
    var backgroundLayout: View? = null
    var ingredientsLayout: View? = null
    var paddingLine: View? = null
    var videoLinkButton: View? = null
}

/*
 * Holds the food search screen's root, its nested RelativeLayouts and the padding and background
 * views beside them as lateinit fields, which throw if read before they are assigned.
 */
package unnamed

import android.view.View
import android.widget.RelativeLayout

/** Views of activity_food_search that FoodSearchActivity keeps after checking the layout. */
class FoodSearchBinding {
    lateinit var root: View
    lateinit var rootLayout: RelativeLayout
    lateinit var container: RelativeLayout
    lateinit var dialogContainer: RelativeLayout
    lateinit var insetsContainer: RelativeLayout
    lateinit var leftPadding: View
    lateinit var navigationBackground: View
    lateinit var rightPadding: View
    lateinit var statusBackground: View
}

package unnamed

import android.view.MotionEvent
import android.view.View
import com.obvolix.caloriecount.fragment.RecipeFragment

/**
 * Touch feedback for a line of a fragment. Kind 10: the recipe's link line, highlighted like the
 * other recipe lines while pressed.
 */
class DayTouchListener(val fragment: RecipeFragment, val kind: Int) : View.OnTouchListener {
    private val highlight = TouchHighlightListener(kind)

    override fun onTouch(v: View, event: MotionEvent): Boolean = highlight.onTouch(v, event)
}

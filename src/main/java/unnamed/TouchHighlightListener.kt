package unnamed

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R

/**
 * Highlights a recipe line while it is pressed (kind 1 ingredient line, 2 comment line, 3 output
 * weight line). The event is not consumed, so clicks and context menus still reach the line.
 */
class TouchHighlightListener(val kind: Int) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN ->
                v.setBackgroundColor(ContextCompat.getColor(v.context, R.color.grey_icon_background_pressed))
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.setBackgroundColor(Color.TRANSPARENT)
        }
        return false
    }
}

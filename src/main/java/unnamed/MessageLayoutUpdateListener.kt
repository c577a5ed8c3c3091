package unnamed

import android.animation.ValueAnimator
import com.obvolix.caloriecount.view.InlineMessageLayout

/** Applies an Int animation value to the message layout's height (kind 0) or width (kind 1). */
class MessageLayoutUpdateListener(val layout: InlineMessageLayout, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val params = layout.layoutParams ?: return
        val value = animation.animatedValue as Int
        if (kind == 0) params.height = value else params.width = value
        layout.layoutParams = params
    }
}

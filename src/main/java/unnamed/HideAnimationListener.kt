package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.obvolix.caloriecount.view.InlineMessageLayout

/**
 * End of the message layout's hide animation: the layout is gone, and its size (width, height as before the animation)
 * and the content's alpha are put back, so it shows as before when made visible again.
 */
class HideAnimationListener(val layout: InlineMessageLayout, val width: Int, val height: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layout.visibility = View.GONE
        layout.layoutParams?.let {
            it.width = width
            it.height = height
            layout.layoutParams = it
        }
        layout.binding.content.alpha = 1f
    }
}

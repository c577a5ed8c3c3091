package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.obvolix.caloriecount.view.HiddenHeaderScrollView

/**
 * Scrolling a partly shown header away after the finger is lifted (kind 0) or the touch is cancelled (kind 1): the
 * view's scroll is locked while the animation runs.
 */
class ScrollAnimationListener(val view: HiddenHeaderScrollView, val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view.scrollLocked = true
    }

    override fun onAnimationEnd(animation: Animator) {
        view.scrollLocked = false
    }
}

package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.obvolix.caloriecount.view.HiddenHeaderScrollView

/**
 * The header scroll animations (kind 0: to the end of the list, kind 1: to the header's bottom): while one runs, the
 * view's own scroll corrections are off, so they don't fight the animated scrollY.
 */
class HeaderAnimationListener(val view: HiddenHeaderScrollView, val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view.suppressScrollHandling = true
    }

    override fun onAnimationEnd(animation: Animator) {
        view.suppressScrollHandling = false
    }
}

package unnamed

import android.app.Activity
import androidx.activity.OnBackPressedCallback

/**
 * Back-press actions registered with onBackPressedDispatcher.addCallback; kind picks the action.
 * Kind 18: the graph screen closes.
 */
class BackPressAction(private val target: Any, private val kind: Int) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
        when (kind) {
            18 -> (target as Activity).finish()
        }
    }
}

package unnamed

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.LifecycleOwner

/** Adds an enabled back-press callback bound to owner's lifecycle; onBack runs on each back press. */
fun OnBackPressedDispatcher.attach(owner: LifecycleOwner, onBack: () -> Unit): OnBackPressedCallback {
    val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBack()
        }
    }
    addCallback(owner, callback)
    return callback
}

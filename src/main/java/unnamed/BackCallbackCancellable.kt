/*
 * Cancelling removes callback from dispatcher.b, calls handleOnBackCancelled and clears
 * dispatcher.c only if c holds this callback, then unlinks this object and runs
 * enabledChangedCallback once before clearing it.
 */
package unnamed

class BackCallbackCancellable(val dispatcher: androidx.activity.a, val callback: OnBackCallback) :
    OnBackCancellable {
    override fun cancel() {
        dispatcher.b.remove(this.callback)
        if (dispatcher.c == callback) {
            callback.handleOnBackCancelled()
            dispatcher.c = null
        }
        callback.removeCancellable(this)
        callback.enabledChangedCallback?.invoke()
        callback.enabledChangedCallback = null
    }
}

/*
 * Runs callbacks through an Android Handler. A positive delay posts the block with that delay.
 * Otherwise the block runs at once when called on the handler's own looper, and is posted when
 * called from any other thread.
 */
package unnamed

import android.os.Handler
import android.os.Looper

open class HandlerDispatcher(
    @JvmField val handler: Handler
) : HandlerDispatcherBase() {
    constructor(looper: Looper) : this(Handler(looper))

    final override fun scheduleCallback(block: Runnable, delay: Long) {
        when {
            delay > 0 -> handler.postDelayed(block, delay)
            Looper.myLooper() == handler.looper -> block.run()
            else -> handler.post(block)
        }
    }

    final override fun removeCallback(block: Runnable) {
        handler.removeCallbacks(block)
    }
}

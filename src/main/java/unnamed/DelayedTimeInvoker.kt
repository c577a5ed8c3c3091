package unnamed

import kotlinx.coroutines.delay

// Waits 16 ms, then invokes block with the current System.nanoTime()
suspend fun <R> delayedTimeInvoke(block: (Long) -> R): R {
    delay(16)
    // The time is read after the delay, so it reflects when the coroutine resumed.
    return block(System.nanoTime())
}

// Runs the suspending block and returns its result
suspend fun <R> invokeSuspendBlock(block: suspend () -> R): R = block()

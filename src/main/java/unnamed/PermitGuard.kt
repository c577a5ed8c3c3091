/*
 * Runs sourceFlow.load(transform) in an interruptible block while holding one semaphore permit,
 * and releases the permit even if loading fails or is cancelled.
 */
package unnamed

import kotlinx.coroutines.runInterruptible

class PermitGuard(
    val sourceFlow: FlowSource2,
    val transform: FlowTransform,
    val semaphore: PermitSemaphore
) {
    suspend fun runWithPermit(): LoadResult {
        semaphore.acquire()
        try {
            return runInterruptible { sourceFlow.load(transform) }
        } finally {
            semaphore.release()
        }
    }
}

package unnamed

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest

/**
 * Unique one-time work: [requests] run under [name]; [policy] is an ExistingWorkPolicy by its
 * order (0 replace, 1 keep, 2 append, 3 append or replace). [parents] is 0 for a chain that
 * starts here.
 */
class WorkChain(
    val scheduler: WorkScheduler,
    val name: String,
    val policy: Int,
    val requests: List<OneTimeWorkRequest>,
    val parents: Int,
) {
    fun enqueue() {
        scheduler.workManager.beginUniqueWork(name, ExistingWorkPolicy.entries[policy], requests).enqueue()
    }
}

typealias UniqueWorkEnqueuer = WorkChain

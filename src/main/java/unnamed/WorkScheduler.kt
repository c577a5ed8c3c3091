package unnamed

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors

/**
 * The app's entry to WorkManager: unique work is looked up, cancelled and enqueued by name.
 */
class WorkScheduler(val workManager: WorkManager) {

    /** The statuses of the unique work [name]; `future.get()` waits for them. */
    fun getWorkInfosForUniqueWork(name: String) = WorkStatusQuery(workManager.getWorkInfosForUniqueWork(name))

    fun getWorkInfos(name: String) = getWorkInfosForUniqueWork(name)

    fun cancelUniqueWork(name: String) {
        workManager.cancelUniqueWork(name)
    }

    fun enqueue(request: WorkRequest) {
        workManager.enqueue(request)
    }

    /** A periodic work already under [name] is kept as it is. */
    fun enqueuePeriodic(name: String, request: PeriodicWorkRequest) {
        workManager.enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = WorkScheduler(WorkManager.getInstance(context))
    }
}

/** Pending statuses of a unique work. */
class WorkStatusQuery(source: ListenableFuture<List<WorkInfo>>) {
    val future: ListenableFuture<List<WorkStatus>> =
        Futures.transform(source, { infos -> infos.map { WorkStatus(it) } }, MoreExecutors.directExecutor())
}

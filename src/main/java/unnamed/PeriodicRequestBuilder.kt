package unnamed

import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequest
import java.util.concurrent.TimeUnit

/**
 * Builds a periodic request for [workerClass] repeated every [repeatMinutes] minutes within a
 * flex window of [flexMinutes] minutes (WorkManager raises the period to its 15-minute minimum
 * and keeps the window inside the period), with the constraints set on [workSpec].
 */
class PeriodicRequestBuilder(
    private val workerClass: Class<out ListenableWorker>,
    private val repeatMinutes: Long,
    private val flexMinutes: Long,
) {
    val workSpec = Spec()

    class Spec {
        var constraints: ConstraintsConfig? = null
    }

    fun build(): PeriodicWorkRequest {
        val builder = PeriodicWorkRequest.Builder(workerClass, repeatMinutes, TimeUnit.MINUTES, flexMinutes, TimeUnit.MINUTES)
        workSpec.constraints?.let { builder.setConstraints(it.toConstraints()) }
        return builder.build()
    }
}

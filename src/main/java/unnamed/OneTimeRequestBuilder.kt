package unnamed

import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import java.util.concurrent.TimeUnit

/**
 * Builds a one-time request for [workerClass], started [setDelayMinutes] minutes after it is
 * enqueued and marked with [tags].
 */
class OneTimeRequestBuilder(private val workerClass: Class<out ListenableWorker>) {
    val tags: MutableSet<String> = LinkedHashSet()
    private var delayMinutes = 0L

    fun setDelayMinutes(minutes: Long): OneTimeRequestBuilder {
        delayMinutes = minutes
        return this
    }

    fun build(): OneTimeWorkRequest {
        val builder = OneTimeWorkRequest.Builder(workerClass).setInitialDelay(delayMinutes, TimeUnit.MINUTES)
        tags.forEach { builder.addTag(it) }
        return builder.build()
    }
}

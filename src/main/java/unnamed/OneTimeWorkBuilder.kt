package unnamed

import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import java.util.concurrent.TimeUnit

/**
 * Builds a one-time request for [workerClass], delayed by [setInitialDelayMinutes] and marked
 * with [tags].
 */
class OneTimeWorkBuilder(private val workerClass: Class<out ListenableWorker>) {
    val tags: MutableSet<String> = LinkedHashSet()
    private var delayMinutes = 0L

    fun setInitialDelayMinutes(minutes: Long): OneTimeWorkBuilder {
        delayMinutes = minutes
        return this
    }

    fun build(): OneTimeWorkRequest {
        val builder = OneTimeWorkRequest.Builder(workerClass).setInitialDelay(delayMinutes, TimeUnit.MINUTES)
        tags.forEach { builder.addTag(it) }
        return builder.build()
    }
}

/*
 * Defines a WorkManager worker whose doWork does no work and reports success at once.
 */
package com.obvolix.caloriecount.activities

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

class WidgetWorker(_context: Context, _workerParams: WorkerParameters): Worker(_context, _workerParams) {

    override fun doWork(): Result {
        return Result.success()
    }
}

/*
 * Runs as a WorkManager job that calls manage() on a FirestoreManager and then on a
 * PartnerManager, both built from the application context, and then reports success.
 */
package com.obvolix.caloriecount.activities

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.firestore.partner.PartnerManager

class SyncWorker(context: Context, workerParams: WorkerParameters): Worker(context, workerParams) {

    override fun doWork(): Result {
        FirestoreManager(applicationContext).manage()
        PartnerManager(applicationContext).manage()
        Log.w(tag, "Sync worker successfully finished.")
        // Success is returned whenever both manage() calls return without throwing, since no
        // failure or retry result is produced here.
        return Result.success()
    }

    companion object {
        const val periodic = "periodic.sync.worker"
        const val tag = "sync.worker"
    }
}

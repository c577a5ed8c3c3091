/*
 * Runs one background sync pass with WorkManager's Worker: first the signed-in user's own data
 * through a fixed, gated sequence of sync tasks, then data shared with partners, clients and
 * trainers. Each phase runs under its own lock, and after each lock is released the stored ad
 * reward count is reduced by the ads the session reports. The account phase is throttled by a
 * timestamp row in the Preferences table and only runs for users with an email who are subscribed
 * or admins. In the partner phase, a remote-record check decides whether each local partner,
 * client or trainer is synced or has its local rows deleted.
 */
package com.obvolix.caloriefree.worker

import android.content.ContentValues
import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.auth.FirebaseAuth
import java.util.Calendar
import kotlin.math.abs
import unnamed.CloudProductSync
import unnamed.PartnerDiarySyncTask
import unnamed.UserDatabase as AppDatabase
import unnamed.FirestoreUserSync as BaseSyncWorker
import unnamed.CloudProductSyncWorker
import unnamed.DeletedProductSyncTask
import unnamed.DiarySyncWorker
import unnamed.EditedProductSync
import unnamed.FirestoreEatingSync
import unnamed.FirestorePortionSync
import unnamed.FirestoreRecipeSync
import unnamed.FormulaSync
import unnamed.IntSetting
import unnamed.MealSyncTask
import unnamed.MediaSource
import unnamed.MeasurementSync
import unnamed.CloudProductColumns
import unnamed.NormScheduleSyncer
import unnamed.NormSyncTask
import unnamed.StringUtils
import unnamed.PartnerRecordSync
import unnamed.PartnerSession
import unnamed.PartnerSessionSync
import unnamed.PreferenceColumns
import unnamed.PreferencesSync
import unnamed.ProductSyncer
import unnamed.GoogleFitSyncWorker
import unnamed.ProfileSync
import unnamed.RatingSyncer
import unnamed.MealSync
import unnamed.SyncSession
import unnamed.PartnerProductSync
import unnamed.PartnerGoogleFitSyncTask

class SyncAdWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    /**
     * Runs the account phase and then the partner phase, one after the other. It returns success
     * whenever both return. An exception from either phase is not caught here and leaves doWork.
     */
    override fun doWork(): Result {
        val session = SyncSession(applicationContext)
        syncAccount(session, session.app)
        syncPartners()
        Log.w("sync.ad.worker", "Sync worker successfully finished.")
        return Result.success()
    }

    /**
     * Runs the account sync while holding the shared BaseSyncWorker lock, then reduces the reward
     * count. The reward is read with parseCount and written back with formatCount.
     */
    private fun syncAccount(session: SyncSession, database: AppDatabase) {
        val lock = BaseSyncWorker.lock
        lock.lock()
        try {
            runLockedAccount(session, database)
        } finally {
            // Unlocks only if this thread still holds the lock, so the finally block does not call
            // unlock on a lock this thread does not own.
            if (lock.isHeldByCurrentThread) {
                lock.unlock()
                Log.w("sync.worker", "Unlocked")
            }
        }
        // This only checks adsWatched, so pending ads alone do not reduce the reward here.
        // syncPartners also runs when only pending ads exist.
        if (session.adsWatched() > 0) {
            if (!session.isSpent()) {
                if (!MediaSource.isInitialized()) MediaSource.initialize()
                if (MediaSource.parseCount(database.settingsRepo.loadAdReward()) > 0) {
                    if (!MediaSource.isInitialized()) MediaSource.initialize()
                    // Integer division applies to pending before the subtraction, and the result
                    // is clamped at zero. Example: stored 10, watched 3, pending 5 gives 10 - 3 -
                    // 2 = 5. Stored 4 with the same counts gives -1, which is stored as 0.
                    val newReward = maxOf(
                        MediaSource.parseCount(database.settingsRepo.loadAdReward()) -
                            session.adsWatched() - session.adsPending() / 2,
                        0
                    )
                    if (!MediaSource.isInitialized()) MediaSource.initialize()
                    val newRewardStr = MediaSource.formatCount(newReward)
                    database.settingsRepo.saveAdReward(newRewardStr)
                    Log.w("sync.worker", "Reward consumed")
                }
            }
        }
    }

    /**
     * Throttles the sync, checks account eligibility, records the run, and then runs each sync
     * task in dependency order. Every run is gated by session.canRun(), so once that returns
     * false, all later tasks are skipped.
     */
    private fun runLockedAccount(session: SyncSession, database: AppDatabase) {
        Log.w("sync.worker", "Locked")
        val user = FirebaseAuth.getInstance().currentUser
        val helper = database.settingsRepo
        val timestampName = "firestore.manager.last.manage"
        val db = helper.dbHelper.readableDatabase
        var cursor = db.query(
            "Preferences", PreferenceColumns.projection,
            "Type = ? AND Name = ?",
            arrayOf(
                "Long",
                timestampName
            ),
            null, null, null
        )
        // Stays 0 when there is no row or when Value is null or not numeric. With 0 the throttle
        // check below passes unless the clock is within two minutes of the epoch.
        var lastTimeStamp = 0L
        if (cursor.moveToFirst()) {
            lastTimeStamp = (cursor.getString(
                cursor.getColumnIndexOrThrow(
                    "Value"
                )
            ).orEmpty().toLongOrNull() ?: 0L)
        }
        cursor.close()
        val currentTimestamp = Calendar.getInstance().timeInMillis
        // Users without an email stop here. The log line only appears for users who are not
        // subscribed.
        if (!BaseSyncWorker.hasEmail(user)) {
            if (!session.subscribed) Log.w("sync.worker", "Subscription required or Disabled sync.")
            return
        }
        // Admins may sync without a subscription.
        if (!session.subscribed && !BaseSyncWorker.isAdmin(user)) {
            Log.w("sync.worker", "Subscription required or Disabled sync.")
            return
        }
        session.userId = helper.loadFirestoreUserDocument()
        // An empty stored user document id resets the session user, and the sync is then skipped
        // by the isNotEmpty check below.
        if (session.userId.isEmpty()) session.resetUser()
        // Manage at most once every two minutes
        if (session.userId.isNotEmpty() && abs(lastTimeStamp - currentTimestamp) > 120000L) {
            // The timestamp is stored before any task runs, so a pass that fails part way still
            // counts toward the two-minute throttle.
            val writable = helper.dbHelper.writableDatabase
            val values = ContentValues()
            values.put("Name", timestampName)
            values.put("Type", "Long")
            values.put("Value", currentTimestamp.toString())
            values.put("Action", 1)
            // This is an upsert: it updates by Name and inserts only when no row matched.
            if (writable.update(
                    "Preferences",
                    values,
                    "Name = ?",
                    arrayOf(timestampName)
                ) == 0
            ) {
                writable.insert("Preferences", null, values)
            }
            val preferenceName = "firestore.manager.count"
            val preference = IntSetting(preferenceName, 0)
            // A running count of manage passes, increased by one each time. It is used only in the
            // log lines here.
            session.count =
                helper.loadIntPreference(preference) + 1
            preference.value = session.count
            helper.saveIntPreference(preference)
            Log.w("sync.worker", "Begin of " + session.count + " manage.")
            val productSync = CloudProductSyncWorker(session.app, session.userId)
            val mealDelete = DeletedProductSyncTask(session.app, session.userId)
            val profileSync = GoogleFitSyncWorker(session.app, session.userId)
            val eatingSync = FirestoreEatingSync(session.app, session.userId)
            val mealEdit = EditedProductSync(session.app, session.userId)
            val diarySync = DiarySyncWorker(session.app, session.userId)
            val mealInfo = MealSyncTask(session.app, session.userId)
            val measurementSync = MeasurementSync(session.app, session.userId)
            val scheduleSync = NormScheduleSyncer(session.app, session.userId)
            val normSync = NormSyncTask(session.app, session.userId)
            val portionSync = FirestorePortionSync(session.app, session.userId)
            val preferenceSync = PreferencesSync(session.app, session.userId)
            val blockSync = ProductSyncer(session.app, session.userId)
            val ratingSync = RatingSyncer(session.app, session.userId)
            val recipeSync = FirestoreRecipeSync(session.app, session.userId)
            val formulaSync = FormulaSync(session.app, session.userId)
            // Deletions and the eating, meal, measurement, schedule and norm syncs run first. The
            // formula sync waits until the norm sync has completed its first sync.
            if (session.canRun()) session.run(mealDelete)
            if (session.canRun()) session.run(eatingSync)
            if (session.canRun()) session.run(mealInfo)
            if (session.canRun()) session.run(measurementSync)
            if (session.canRun()) session.run(scheduleSync)
            if (session.canRun()) session.run(normSync)
            if (session.canRun() && normSync.isFirstSyncDone()) session.run(formulaSync)
            if (session.canRun()) session.run(preferenceSync)
            if (session.canRun()) session.run(productSync)
            if (session.canRun()) session.run(blockSync)
            // The edit, rating, portion and recipe syncs run only when four things are true: the
            // cloud product and block syncs have each finished a first sync, no CloudProduct row
            // has an empty or null SyncDocument, and there are no cloud products with action 1 or
            // 2.
            if (session.canRun()) {
                if (productSync.isFirstSyncDone()) {
                    val cloudRepository = productSync.database.cloudDao
                    // The limit of 1 only tests whether such a row exists. emptyBase is true when
                    // one is found, and that blocks the dependent syncs.
                    val cloudQuery = (cloudRepository.database as AppDatabase).writableDatabase.query(
                        "CloudProduct", CloudProductColumns.CLOUD_PRODUCT_COLUMNS,
                        "SyncDocument = ? OR SyncDocument is null ",
                        arrayOf(""),
                        null, null, null, 1.toString()
                    )
                    val emptyBase = cloudQuery.moveToFirst()
                    cloudQuery.close()
                    if (!emptyBase &&
                        !cloudRepository.hasCloudProductsWithAction(1) &&
                        !cloudRepository.hasCloudProductsWithAction(2)
                    ) {
                        if (blockSync.isFirstSyncDone()) {
                            if (session.canRun()) session.run(mealEdit)
                            if (session.canRun()) session.run(ratingSync)
                            if (session.canRun()) session.run(portionSync)
                            if (session.canRun()) session.run(recipeSync)
                        }
                    }
                }
            }
            // The profile and diary syncs do not depend on the product gates above.
            if (session.canRun()) session.run(profileSync)
            if (session.canRun()) session.run(diarySync)
            Log.w("sync.worker", "End of " + session.count + " manage.")
        } else {
            Log.w("sync.worker", "Firestore manager have skip manage.")
        }
    }

    /**
     * Syncs data shared with partners, clients and trainers under ProfileSync.syncLock, then
     * adjusts the reward. The finally block unlocks unconditionally, because lock() is always
     * called first.
     */
    private fun syncPartners() {
        val fitSession = PartnerSession(applicationContext)
        val database = fitSession.database
        val lock = ProfileSync.syncLock
        lock.lock()
        try {
            Log.w("sync.worker", "Locked partner")
            val user = FirebaseAuth.getInstance().currentUser
            if (user != null) {
                // The non-short-circuit and/or operators mean isAdmin and the userId check are
                // evaluated even when an earlier term is already false.
                val hasUser = BaseSyncWorker.hasEmail(user) and
                    (fitSession.subscribed or BaseSyncWorker.isAdmin(user)) and
                    StringUtils.isNotEmpty(fitSession.userId)
                if (hasUser) {
                    // The profile is fetched only when no user name is known yet. Partner work
                    // continues only if a name is present afterwards.
                    if (StringUtils.isEmpty(fitSession.userName)) fitSession.fetchProfile()
                    if (StringUtils.isNotEmpty(fitSession.userName)) {
                        fitSession.fetchTrainers(user)
                        val dao = database.totalsDao
                        val trainerDao = database.googleFitDao
                        val clientsDao = database.mealRepository
                        val deleteDatabase = database.mealDao
                        // This iterates the locally stored partners, loaded before fetchPartners
                        // runs below. Entries with an empty owner or partner id are left
                        // untouched.
                        val iter = dao.loadPartners().iterator()
                        while (iter.hasNext()) {
                            val partner = iter.next()
                            if (StringUtils.isNotEmpty(partner.ownerId)) {
                                if (StringUtils.isNotEmpty(partner.partnerId)) {
                                    if (fitSession.hasRemoteRecord(partner)) {
                                        if (fitSession.canSync()) {
                                            val trainerSync =
                                                PartnerProductSync(database, partner)
                                            fitSession.run(trainerSync)
                                            val clientSync = CloudProductSync(database, partner)
                                            fitSession.run(clientSync)
                                            // Record and session syncs run only after both product
                                            // syncs for this partner have completed a first sync.
                                            if (trainerSync.isFirstSyncDone() && clientSync.isFirstSyncDone()) {
                                                fitSession.run(
                                                    PartnerRecordSync(
                                                        database,
                                                        partner
                                                    )
                                                )
                                                fitSession.run(
                                                    PartnerSessionSync(
                                                        database,
                                                        partner
                                                    )
                                                )
                                            }
                                        }
                                    } else {
                                        // A partner with no remote record has its own row, its
                                        // related diary, product, portion and client rows, and its
                                        // matching preferences deleted locally.
                                        dao.deletePartner(partner)
                                        database.diaryDao.deleteByOwner(partner)
                                        database.productMapper.deleteByOwner(partner)
                                        database.sportDao.deletePortionsByOwner(partner)
                                        database.clientDao.deleteByOwner(partner)
                                        deleteDatabase.deletePreferencesLike(partner)
                                    }
                                }
                            }
                        }
                        // Partner and client lists are refreshed from the remote side only after
                        // the partner loop, so the client loop below works on the refreshed client
                        // data.
                        fitSession.fetchPartners(user)
                        fitSession.fetchClients(user)
                        val home = clientsDao.getAllClients().iterator()
                        while (home.hasNext()) {
                            val client = home.next()
                            if (StringUtils.isNotEmpty(client.ownerId)) {
                                if (StringUtils.isNotEmpty(client.partnerId)) {
                                    if (fitSession.hasRemoteRecord(client)) {
                                        // Client syncs need userExists. Without it, clients that
                                        // still have a remote record are neither synced nor
                                        // deleted.
                                        if (fitSession.userExists) {
                                            fitSession.run(MealSync(database, client))
                                            fitSession.run(
                                                PartnerDiarySyncTask(
                                                    database,
                                                    client
                                                )
                                            )
                                            fitSession.run(
                                                PartnerGoogleFitSyncTask(
                                                    database,
                                                    client
                                                )
                                            )
                                        }
                                    } else {
                                        clientsDao.deleteByOwner(client)
                                        database.tagDao.deleteDiariesOfOwner(client)
                                        database.trainerRepository.deleteByOwner(client)
                                        database.clientRepository.deleteByOwner(client)
                                        deleteDatabase.deletePreferencesLike(client)
                                    }
                                }
                            }
                        }
                        // Trainers are checked only for a remote record, with no owner or partner
                        // id check. Any trainer without a remote record is deleted along with its
                        // matching preferences.
                        val inventory = trainerDao.getAllTrainers().iterator()
                        while (inventory.hasNext()) {
                            val trainer = inventory.next()
                            if (!fitSession.hasRemoteRecord(trainer)) {
                                trainerDao.deleteTrainer(trainer)
                                deleteDatabase.deletePreferencesLike(trainer)
                            }
                        }
                    }
                }
            }
        } finally {
            lock.unlock()
            Log.w("sync.worker", "Unlocked partner")
        }
        // Unlike syncAccount, this also runs when only pending ads exist. It takes the total from
        // rewardTotal() instead of parsing the stored string.
        if (fitSession.adsWatched() > 0 || fitSession.adsPending() > 0) {
            if (!fitSession.isSpent()) {
                if (fitSession.rewardTotal() > 0) {
                    // Example: total 8, watched 2, pending 3 gives 8 - 2 - 1 = 5. Negative results
                    // are clamped to 0 on the next line.
                    val reward =
                        fitSession.rewardTotal() - fitSession.adsWatched() - fitSession.adsPending() / 2
                    val newReward = maxOf(reward, 0)
                    if (!MediaSource.isInitialized()) MediaSource.initialize()
                    val newRewardStr = MediaSource.formatCount(newReward)
                    fitSession.app.settingsRepo.saveAdReward(newRewardStr)
                }
            }
        }
    }
}

package unnamed

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import kotlin.math.abs

/**
 * One run of the partner sync in the free edition (SyncAdWorker.syncPartners): ProfileSync's
 * profile and relation fetches on Partner.db, with the account sync's gate (paid subscription or
 * sync points) and write budget.
 */
open class PartnerSession(context: Context) : ProfileSync(context) {
    val app: UserDatabase get() = appComponent

    val database: PartnerDatabaseHelper get() = store

    /** The paid subscription: the two stored times differ by exactly 13 hours, as on the other screens. */
    private val paid: Boolean

    /** Sync points left from rewarded ads; -1 when none were ever stored. */
    private val points: Int

    val subscribed: Boolean get() = paid || points > 0

    val userId: String get() = userDocumentId

    init {
        val settings = appComponent.settingsRepo
        paid = abs(settings.loadLongSettingOne() - settings.loadLongSettingTwo()) == 46800000L
        if (!MediaSource.isInitialized()) MediaSource.initialize()
        points = MediaSource.parseCount(settings.loadAdReward())
        // Paid users and admins get the full run; others as many writes as they have points.
        dailyLimit = if (paid || isAdmin(FirebaseAuth.getInstance().currentUser)) 100 else maxOf(minOf(points, 100), 0)
    }

    /** False when the server refuses the person's document or no longer has it (the relation is gone). */
    fun hasRemoteRecord(partner: PartnerInfo): Boolean = checkUserExists(partner)

    fun canSync(): Boolean = hasSpareBudget()

    fun run(task: SyncTask) = accumulate(task)

    /** Writes made in this run. */
    fun adsWatched(): Int = sumExerciseEntries()

    /** Reads made in this run. */
    fun adsPending(): Int = sumFoodEntries()

    /** True when the subscription pays for the run, so no sync points are taken. */
    fun isSpent(): Boolean = paid

    /** Sync points held when the run started. */
    fun rewardTotal(): Int = points
}

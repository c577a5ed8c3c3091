package unnamed

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import kotlin.math.abs

/**
 * One run of the account sync (SyncAdWorker): the user's database and Firestore document, whether
 * the user may sync (paid subscription or sync points left), and the write budget the tasks share.
 */
class SyncSession(context: Context) : FirestoreUserSync(context) {
    val app: UserDatabase get() = appComponent

    /** The paid subscription: the two stored times differ by exactly 13 hours, as on the other screens. */
    private val paid: Boolean

    /** Sync points left from rewarded ads; -1 when none were ever stored. */
    private val points: Int

    val subscribed: Boolean get() = paid || points > 0

    var userId: String
        get() = userDocumentId
        set(value) {
            userDocumentId = value
        }

    var count: Int
        get() = retryCount
        set(value) {
            retryCount = value
        }

    init {
        val settings = appComponent.settingsRepo
        paid = abs(settings.loadLongSettingOne() - settings.loadLongSettingTwo()) == 46800000L
        if (!MediaSource.isInitialized()) MediaSource.initialize()
        points = MediaSource.parseCount(settings.loadAdReward())
        // Paid users and admins get the full run; others as many writes as they have points.
        dailyLimit = if (paid || isAdmin(FirebaseAuth.getInstance().currentUser)) 100 else maxOf(minOf(points, 100), 0)
    }

    /** Finds or creates the user's document in "Users". */
    fun resetUser() = attachUser()

    fun canRun(): Boolean = hasSpareBudget()

    fun run(task: SyncTask) = accumulate(task)

    /** Writes made in this run. */
    fun adsWatched(): Int = sumExerciseEntries()

    /** Reads made in this run. */
    fun adsPending(): Int = sumFoodEntries()

    /** True when the subscription pays for the run, so no sync points are taken. */
    fun isSpent(): Boolean = paid
}

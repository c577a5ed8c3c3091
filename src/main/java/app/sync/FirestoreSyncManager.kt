/*
 * Gates and records a periodic cloud sync pass for the signed-in user, using a local settings
 * store reached through the application's database. runManage takes a lock shared by every
 * instance and checks that the user has an email and has sync enabled or an admin address. It then
 * resolves a user document id from the store or from Firestore. If more than two minutes have
 * passed since the last pass, it stores the new time and increments a persisted counter.
 * attachUser looks for a non-deleted Users document by owner and falls back to createUserDocument,
 * while nested types model an item's sync state and readiness checks.
 */
package app.sync

import android.content.Context
import android.util.Log
import com.obvolix.caloriecount.CalorieCount
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import app.db.SingletonUserDatabase
import app.model.BooleanSetting
import app.model.IntField
import app.model.NumericEntry
import java.util.Calendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.abs

abstract class FirestoreSyncManager(context: Context) {
    /**
     * Read once from the store at construction, defaulting to true; setSyncEnabled changes only
     * this in-memory value.
     */
    private var syncEnabled: Boolean
    /**
     * Loaded at construction from the store's attached flag, defaulting to false.
     */
    private var userAttached: Boolean
    private var manageCount: Int = 0
    private var quota: Int = 0
    private var email: String = ""
    private var appStorage: SingletonUserDatabase
    /**
     * The sums of scores, totals and limits drive remaining() and isUnderLimit(); scores count at
     * half weight.
     */
    private val scores = mutableListOf<Int>()
    private val totals = mutableListOf<Int>()
    private val limits = mutableListOf<Int>()

    init {
        // The cast requires the application context to be a CalorieCount instance and throws
        // otherwise.
        appStorage = (context.applicationContext as CalorieCount).getDatabase()
        val attachedSetting = BooleanSetting("firestore.manager.user.attached", false)
        userAttached = appStorage.settingsStore.getBool(attachedSetting)
        val syncSetting = BooleanSetting("firestore.manager.enable.sync", true)
        syncEnabled = appStorage.settingsStore.getBool(syncSetting)
    }

    private fun attachUser() {
        val currentUser = FirebaseAuth.getInstance().currentUser

        if (!hasEmail(currentUser)) return

        val userEmail = currentUser!!.email!!
        val firestore = FirebaseFirestore.getInstance()

        // 1) Try to find existing user doc(s) by owner.
        try {
            // Blocks the calling thread until the server answers; Source.SERVER bypasses the local
            // cache, and Tasks.await must not be called on the main thread.
            val querySnap = Tasks.await(
                firestore.collection("Users")
                    .whereEqualTo("owner", userEmail)
                    .get(Source.SERVER)
            )

            // Use first non-deleted doc if any; otherwise create a new one below.
            for (doc in querySnap.documents) {
                // A missing deleted field counts as not deleted; a present one is cast to Boolean.
                val isDeleted = if (doc.contains("deleted"))
                    doc.get("deleted") as Boolean
                else
                    false
                if (!isDeleted) {
                    // The document id, not the plain email address, is kept in email and stored as
                    // the user id.
                    email = doc.id
                    appStorage.settingsStore.setUserId(email)
                    break
                }
            }

            // 2) If still no userId, create a new user doc under owner's email.
            if (email.isEmpty()) {
                createUserDocument()
            }

        } catch (e: ExecutionException) {
            // Query failures are only logged, so email stays empty and runManage skips the stamped
            // part of this pass.
            Log.w("sync.worker", "Attach user to cloud ${e.message}")
        } catch (e: InterruptedException) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt()
        } catch (e: TimeoutException) {

        }
    }

    private fun createUserDocument() {
        val currentUser = FirebaseAuth.getInstance().currentUser

        if (!hasEmail(currentUser)) return

        val ownerEmail = currentUser!!.email!!
        val firestore = FirebaseFirestore.getInstance()

        // Build doc id from owner email and a fresh doc id
        val userDocId = ownerEmail + "." + firestore.collection("Users").document().id
        val userDoc = firestore.collection("Users").document(userDocId)

        val newUser = hashMapOf("owner" to ownerEmail)

        try {
            // The id and the attached flag are stored only after the write succeeds.
            Tasks.await(userDoc.set(newUser))
            email = userDoc.id
            appStorage.settingsStore.setUserId(userDoc.id)
            val userAttached = BooleanSetting("firestore.manager.user.attached", false)
            userAttached.value = true
            appStorage.settingsStore.putBool(userAttached)
        } catch (e: ExecutionException) {
            Log.w("sync.worker", "Create user document ${e.message}")
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
    }

    /**
     * Compares the user's email against a fixed set of four addresses; a null user or a null email
     * gives false.
     */
    fun isAdmin(user: FirebaseUser?): Boolean {
        return when (user?.email) {
            "admin.four@mail.example",
            "admin.three@mail.example",
            "admin.two@mail.example",
            "admin.one@mail.example" -> true
            else -> false
        }
    }

    protected fun hasEmail(user: FirebaseUser?): Boolean {
        return user != null && user.email != null && user.email!!.isNotEmpty()
    }

    /**
     * True while the limit entries sum to less than 3; an empty list sums to 0 and passes.
     */
    private fun isUnderLimit(): Boolean {
        return limits.sum() < 3
    }

    private fun isStale(last: Long, now: Long): Boolean {
        // Uses the absolute difference, so a stored time more than two minutes in the future also
        // counts as stale; for example, last 0 with now 120001 ms is stale, but with now 120000 it
        // is not.
        return abs(last - now) > TimeUnit.MINUTES.toMillis(2)
    }

    protected fun getEmail() = email

    fun canRun(): Boolean {
        return (remaining() > 0) && isUnderLimit()
    }

    /**
     * For example, quota 10, totals 3 and scores 5 give 10 - 3 - 5/2 = 5, because integer division
     * drops the half score.
     */
    fun remaining() = quota - totalTotals() - (totalScores() / 2)

    protected fun setEmail(newEmail: String) {
        email = newEmail
    }

    fun totalTotals(): Int {
        return totals.sum()
    }

    fun totalScores(): Int {
        return scores.sum()
    }

    open fun runManage() {
        // The lock lives in the companion, so only one pass runs at a time across all instances.
        lock.lock()
        try {
            Log.w("sync.worker", "Locked")
            val currentUser: FirebaseUser? = FirebaseAuth.getInstance().currentUser
            val now = Calendar.getInstance().timeInMillis
            // Read before the gate so the staleness check compares against the time stored by the
            // previous pass.
            val lastManage = appStorage.settingsStore.getLong(NumericEntry("firestore.manager.last.manage", 0L))

            // 1) Gate: email & subscription/admin
            if (!(hasEmail(currentUser) && (syncEnabled || isAdmin(currentUser)))) {
                if (!isSyncEnabled()) Log.w("sync.worker", "Subscription required or Disabled sync.")
                return
            }

            currentUser!!.email!!

            // 2) Ensure we have a userId
            email = appStorage.settingsStore.getUserId()
            if (email.isEmpty()) attachUser()

            // 3) Run only if more than 2 minutes passed since the last manage
            val minutesOver = isStale(lastManage, now)
            // An empty email after attaching means nothing is stamped or counted.
            if ((email.isNotEmpty()) && minutesOver) {
                // The time is stored before counting, so any pass within the next two minutes is
                // skipped.
                appStorage.settingsStore.apply {
                    val entry = NumericEntry("firestore.manager.last.manage", 0L)
                    entry.value = now
                    putLong(entry)
                }
                val manageCountField = IntField("firestore.manager.count", 0)

                // The counter is read from the store rather than the field, so it carries across
                // instances and restarts.
                manageCount = appStorage.settingsStore.getInt(manageCountField)
                manageCount++
                manageCountField.setValue(manageCount)
                appStorage.settingsStore.putInt(manageCountField)
                Log.w("sync.worker", "Begin of $manageCount manage.")

                Log.w("sync.worker", "End of $manageCount manage.")
            } else Log.w("sync.worker", "Firestore manager have skip manage.")
        } finally {
            if (lock.isHeldByCurrentThread) {
                lock.unlock()
                Log.w("sync.worker", "Unlocked")
            }
        }
    }

    fun isSyncEnabled() = syncEnabled

    fun setSyncEnabled(checked: Boolean) { syncEnabled = checked }

    protected fun setQuota(newQuota: Int) { quota = newQuota }

    protected fun getPreferences() = appStorage

    companion object SyncCompanion {
        private val lock = ReentrantLock()

        /**
         * Minutes correspond to unit 1 in isOlderThan.
         */
        fun isOlderThanMinutes(last: Timestamp, minutes: Int): Boolean {
            return isOlderThan(last, minutes, 1)
        }

        // unit: 1 = minutes, 2 = hours, anything else = no threshold
        fun isOlderThan(last: Timestamp, amount: Int, unit: Int): Boolean {
            val now = Timestamp.now()
            // For example, amount 5 with unit 2 gives 18000 seconds; an unknown unit gives 0, so
            // any timestamp at least one whole second in the past counts as older.
            val thresholdSeconds = when (unit) {
                1 -> amount * 60
                2 -> amount * 3600
                else -> 0
            }
            // Compares whole seconds only and ignores nanoseconds; equal seconds do not count as
            // older.
            return (last.seconds + thresholdSeconds) < now.seconds
        }
    }

    /**
     * Holds a numeric sync state that changes only through transition, whether set by property or
     * by setter.
     */
    abstract class Syncable {
        private var state = 0

        fun getState() = state

        /** The Action column: the sync state, set through transition. */
        var action: Int
            /**
             * The JvmName annotations keep these accessors from clashing with the explicit
             * getAction and setAction on the JVM.
             */
            @JvmName("actionValue") get() = state
            @JvmName("assignAction") set(value) = transition(value)

        fun getAction(): Int = state
        fun setAction(value: Int) = transition(value)

        /**
         * State 2 absorbs every input. Combining 1 and 4 in either order gives 5; from 5, input 0
         * gives 1, inputs 1 and 4 keep 5, and any other input replaces the state. For example,
         * starting at 1, inputs 4 then 0 yield 5 and then 1.
         */
        fun transition(newState: Int) {
            state = when {
                state == 1 && newState == 4 -> 5
                state == 4 && newState == 1 -> 5
                state == 5 && newState == 0 -> 1
                state == 5 && newState == 1 -> 5
                state == 5 && newState == 4 -> 5
                state == 2 -> 2
                else -> newState
            }
        }

        companion object WorkerCompanion
    }

    /**
     * Callers can ask for readiness in general or for a given value; ReadyChecks wraps these calls
     * with the fixed values 1 and 2.
     */
    interface ReadyCondition {
        object ReadyChecks {
            fun isReadyNow(condition: ReadyCondition): Boolean =
                condition.isReady()

            fun isReadyForOne(condition: ReadyCondition): Boolean =
                condition.isReadyFor(1)

            fun isReadyForTwo(condition: ReadyCondition): Boolean =
                condition.isReadyFor(2)
        }

        fun isReady(): Boolean
        fun isReadyFor(value: Int): Boolean
    }
}

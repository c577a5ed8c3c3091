/*
 * Coordinates syncing between the local user database and Cloud Firestore for the signed-in
 * Firebase user. It first finds or creates the user's document in the Users collection, then,
 * under a lock shared by every instance, runs a fixed sequence of per-collection workers. Those
 * workers share one write budget and one timeout tally. Progress is stored in the local
 * preferences: the last run time, a run counter, the user document id and the attached flag. Some
 * workers run only after others report a finished first sync or completion, so the order of calls
 * inside manage matters.
 */
package com.obvolix.caloriecount.firestore

import android.content.Context
import android.util.Log
import com.obvolix.caloriecount.CalorieCount
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.BooleanPreference
import com.obvolix.caloriecount.objects.IntegerPreference
import com.obvolix.caloriecount.objects.LongPreference
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.Calendar
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

open class FirestoreManager(private val context: Context) {
    /**
     * Every worker built by manage is added here, and the budget and server-health checks sum
     * writes and timeoutErrors over the whole list.
     */
    private val workers: MutableList<BaseWorker> = mutableListOf()
    /**
     * Total writes that the workers in the list may make before canWrite turns false.
     */
    private var writesLimit = 100

    /**
     * Sequence number of the current manage run, loaded from the manageCount preference and
     * incremented once per run that actually syncs.
     */
    private var count = 0

    /**
     * Per-item sync state whose setter merges a new request with the current one rather than
     * overwriting it.
     */
    open class Action {
        companion object {
            const val wait = 0
            const val update = 1
            const val delete = 2
            const val skip = 3
            const val check = 4
            const val clarify = 5
        }

        var action = wait
            set(value) {
                // Conflicting requests collapse into clarify, and clarify absorbs later update or
                // check requests. Example: a field holding update that is set to check becomes
                // clarify, and setting wait on clarify turns it back into update. Once delete is
                // stored it can never be replaced. Any other pair simply stores the new value.
                field = when {
                    (field == update && value == check) -> clarify
                    (field == check && value == update) -> clarify
                    (field == clarify && value == wait) -> update
                    (field == clarify && value == update) -> clarify
                    (field == clarify && value == check) -> clarify
                    field == delete -> delete
                    else -> value
                }
            }
    }

    /**
     * Contract a worker needs from a data source: fetch items lacking a Firestore document or
     * carrying a given action, in batches of at most limit, and record their action changes.
     */
    interface FirestoreLogic<T> {
        fun getEmptyDocuments(limit: Int): ArrayList<T>
        fun updateDocument(item: T)
        fun getAction(action: Int, limit: Int): ArrayList<T>

        fun hasEmptyDocument(): Boolean
        fun hasAction(action: Int): Boolean

        fun updateAction(item: T)
        fun setActionUpdate(item: T)
        fun setActionDelete(item: T)

        /**
         * These three flags are derived from hasAction and hasEmptyDocument, so implementers only
         * supply those two checks.
         */
        val haveUpdates: Boolean get() { return hasAction(Action.update)     }
        val haveDeletes: Boolean get() { return hasAction(Action.delete)     }
        val haveCreations: Boolean get() { return hasEmptyDocument()         }
    }

    class Collection {
        companion object {
            const val users = "Users"
            const val products = "Products"
            const val deletedProducts = "DeletedProducts"
            const val eatings = "Eatings"
            const val meals = "Meals"
            const val diaries = "Diaries"
            const val cloudProducts = "CloudProducts"
            const val editedProducts = "EditedProducts"
            const val portions = "Portions"
            const val ratings = "Ratings"
            const val recipes = "Recipes"
            const val googleFits = "GoogleFits"
            const val normSchedules = "NormSchedules"
            const val norms = "Norms"
            const val formulas = "Formulas"
            const val measurements = "Measurements"
            const val preferences = "Preferences"
        }
    }

    class UserDocumentFields {
        companion object {
            const val owner = "owner"
            const val edited = "ed"
            const val deleted = "deleted"
            const val firestoreId = "u"
            const val userName = "un"
            const val familyName = "fn"
            const val givenName = "gn"

            const val clients = "clients"
            const val trainers = "trainers"
            const val partners = "partners"
        }
    }

    class Period {
        companion object {
            const val minute = 1
            const val hour = 2
        }
    }

    class Preference {
        companion object {
            const val todayUpdated = "today.updated"
            const val lastManage = "firestore.manager.last.manage"
            const val firstSync = "firestore.manager.first.sync"
            const val enableSync = "firestore.manager.enable.sync"
            const val userAttached = "firestore.manager.user.attached"
            const val manageCount = "firestore.manager.count"
        }
    }

    /**
     * Id of the user's document in the Users collection; an empty string means no document has
     * been found or created yet.
     */
    protected var userDocument = ""

    /**
     * Starts from the userAttached preference. In the code shown, that preference is set to true
     * only after createUserDocument succeeds.
     */
    var isUserAttached = false

    /**
     * Three or more timeouts in total across all workers count as the server being unreachable,
     * which stops every later worker in the run.
     */
    private val isServerAlive
        get() = workers.sumOf { it.timeoutErrors } < 3

    /**
     * Checked before each worker call, because every worker adds to the summed writes and shrinks
     * the remaining budget.
     */
    private val canWrite
        get() = isServerAlive && writesRemain > 0

    private val writesRemain: Int
        get() = writesLimit - writes

    private val writes: Int
        get() = workers.sumOf { it.writes }

    protected var userDb: SingletonUserDatabase

    /**
     * Uses the application context, so a non-CalorieCount application fails the cast here, and the
     * database instance comes from the application rather than the caller's context.
     */
    init {
        val application = context.applicationContext as CalorieCount
        userDb = SingletonUserDatabase.getWorkInstance(application)

        val preference = BooleanPreference(Preference.userAttached, false)
        isUserAttached = userDb.preferences.getBoolean(preference)
    }

    /**
     * A user qualifies only when non-null and carrying a non-empty email. Anonymous or email-less
     * accounts therefore never sync.
     */
    protected fun isValidFirestoreUser(firebaseUser: FirebaseUser?) = (firebaseUser?.email?.isNotEmpty() == true)

    /**
     * Looks up Users documents whose owner equals the email, reading from the server only, and
     * uses the first one not flagged deleted. If none is found it creates one. Any of the caught
     * exceptions leaves userDocument as it was.
     */
    fun attachUserDocument() {
        val user = FirebaseAuth.getInstance().currentUser

        if (isValidFirestoreUser(user)) {
            val userEmail = user?.email as String

            val db = FirebaseFirestore.getInstance()
            try {
                val snapshot : QuerySnapshot =
                    Tasks.await(
                        db.collection(Collection.users).whereEqualTo(UserDocumentFields.owner, userEmail).get(
                            Source.SERVER))

                // take the first document of the user that is not marked as deleted
                for (document in snapshot.documents) {
                    // A document without the deleted field counts as live.
                    if (document.contains(UserDocumentFields.deleted) &&
                        document.get(UserDocumentFields.deleted) as Boolean)
                            continue

                    userDocument = document.id
                    // Persisting the id lets later manage calls skip this query.
                    userDb.preferences.userDocument = document.id
                    break
                }

                if (userDocument.isEmpty()) {
                    createUserDocument()
                }
            } catch (e: ExecutionException) {
            } catch (interruptedException: InterruptedException) {
            } catch (timeoutException: TimeoutException) { }
        }
    }

    /**
     * Builds the document name from the email plus a random id taken from an unsaved auto-id
     * reference. Creating that reference does no write, so the id only serves as a unique suffix.
     */
    private fun createUserDocument() {
        val user = FirebaseAuth.getInstance().currentUser

        if (isValidFirestoreUser(user)) {
            val userEmail = user?.email as String
            val db = FirebaseFirestore.getInstance()

            val auxDoc = db.collection(Collection.users).document()
            val docName = "${userEmail}.${auxDoc.id}"

            val userDoc = db.collection(Collection.users).document(docName)
            try {
                // The document is created with only the owner field, which is the field
                // attachUserDocument later queries on.
                Tasks.await(
                    userDoc.set(mapOf(UserDocumentFields.owner to userEmail)))

                userDocument = userDoc.id
                userDb.preferences.userDocument = userDoc.id

                // userAttached is recorded only after the write completed. If the await throws,
                // neither the id nor the flag is stored.
                val preference = BooleanPreference(Preference.userAttached, false)
                preference.booleanValue = true
                userDb.preferences.setBoolean(preference)
            } catch (e: ExecutionException) {
            } catch (interruptedException: InterruptedException) { }
        }
    }

    /**
     * Runs one sync pass while holding the shared lock. Only a valid user whose subscription and
     * sync setting allow it, or who passes isSuperUser, gets past the first check. The pass then
     * also needs a user document and at least two minutes since the last pass.
     */
    open fun manage() {
        lock.withLock {
            val user = FirebaseAuth.getInstance().currentUser
            val preference = LongPreference(Preference.lastManage, 0L)
            val lastManage = userDb.preferences.getLong(preference)
            val currentTime = Calendar.getInstance().timeInMillis

            if (isValidFirestoreUser(user) && (isManageAllowed || isSuperUser(user))) {
                val userEmail = user?.email as String

                // The stored id is reloaded on every call, replacing whatever this instance held.
                userDocument = userDb.preferences.userDocument

                if (userDocument.isEmpty()) {
                    attachUserDocument()
                }

                // The time and counter are saved before any worker runs, so a run that fails
                // part-way still counts as one and delays the next by two minutes.
                if (userDocument.isNotEmpty() && itsManageTime(lastManage, currentTime)) {
                    LongPreference(Preference.lastManage, 0L).also {
                        it.longValue = currentTime
                        userDb.preferences.setLong(it) }

                    IntegerPreference(Preference.manageCount, 0).also {
                        count = userDb.preferences.getInteger(it) + 1
                        it.integerValue = count
                        userDb.preferences.setInteger(it) }


                    Log.w("sync.worker", "Begin of $count manage.")
                    // Every worker gets the same database and user document id. Each one is
                    // created and listed even when a later condition stops it from running.
                    val cloudProducts = CloudProductWorker(userDb, userDocument)
                    val deletedProducts = DeletedProductWorker(userDb, userDocument)
                    val diaries = DiaryWorker(userDb, userDocument)

                    val eatings = EatingsWorker(userDb, userDocument)
                    val editedProducts = EditedProductWorker(userDb, userDocument)
                    val googleFit = GoogleFitWorker(userDb, userDocument)

                    val meals = MealsWorker(userDb, userDocument)
                    val measurements = MeasurementWorker(userDb, userDocument)
                    val normSchedules = NormScheduleWorker(userDb, userDocument)

                    val norms = NormWorker(userDb, userDocument)
                    val portions = PortionWorker(userDb, userDocument)
                    val preferences = PreferencesWorker(userDb, userDocument)

                    val products = ProductWorker(userDb, userDocument)
                    val ratings = RatingWorker(userDb, userDocument)
                    val recipes = RecipeWorker(userDb, userDocument)

                    val formulas = FormulasWorker(userDb, userDocument)

                    workers.add(cloudProducts)
                    workers.add(deletedProducts)
                    workers.add(diaries)

                    workers.add(eatings)
                    workers.add(editedProducts)
                    workers.add(googleFit)

                    workers.add(meals)
                    workers.add(measurements)
                    workers.add(normSchedules)

                    workers.add(norms)
                    workers.add(portions)
                    workers.add(preferences)

                    workers.add(products)
                    workers.add(ratings)
                    workers.add(recipes)

                    workers.add(formulas)


                    // Each worker gets the writes still left as its limit. Example: with a limit
                    // of 100 and 40 writes already made by earlier workers, the next worker gets
                    // 60.
                    if (canWrite) { deletedProducts.work(writesRemain) }

                    if (canWrite) { eatings.work(writesRemain) }
                    if (canWrite) { meals.work(writesRemain) }
                    if (canWrite) { measurements.work(writesRemain) }
                    if (canWrite) { normSchedules.work(writesRemain) }
                    if (canWrite) { norms.work(writesRemain) }

                    // Formulas wait until the norms worker reports its first sync done.
                    if (canWrite && norms.isFirstSyncDone) {
                        formulas.work(writesRemain)
                    }

                    if (canWrite) { preferences.work(writesRemain) }

                    if (canWrite) { cloudProducts.work(writesRemain) }

                    // product sequence {products -> recipes}
                    if (canWrite) { products.work(writesRemain) }

                    // sync only once cloud products and products are complete
                    if (canWrite && cloudProducts.isComplete && products.isComplete()) {
                        if (canWrite) { editedProducts.work(writesRemain) }
                        // ratings
                        if (canWrite) { ratings.work(writesRemain) }
                        // portions
                        if (canWrite) { portions.work(writesRemain) }
                        // recipes
                        if (canWrite) { recipes.work(writesRemain) }
                    }

                    if (canWrite) { diaries.work(writesRemain) }

                    if (canWrite) { googleFit.work(writesRemain) }

                    Log.w("sync.worker", "End of $count manage.")
                } else {
                    Log.w("sync.worker", "Firestore manager have skip manage.")
                }

            } else if (!isManageAllowed) {
                Log.w("sync.worker", "Subscription required or Disabled sync.")
            }
        }
    }

    /**
     * Uses the absolute difference, so a clock moved back by more than two minutes also allows a
     * run. Example: lastManage 0 with current time 200000 ms gives a difference of 200000, which
     * is above 120000, so a run is allowed.
     */
    private fun itsManageTime(lastManage: Long, currentTime: Long): Boolean {
        return (kotlin.math.abs(lastManage - currentTime) > TimeUnit.MINUTES.toMillis(2))
    }

    /**
     * Reads the shared firstSync preference, defaulting to false when it was never stored.
     */
    fun isFirstSyncDone(): Boolean {
        val preference = BooleanPreference(Preference.firstSync, false)
        return userDb.preferences.getBoolean(preference)
    }

    /**
     * Requires both a valid subscription or an alternative access, and enableSync, which defaults
     * to true when never set.
     */
    val isManageAllowed: Boolean
        get() {
            val validSubscription = (
                    userDb.preferences.isValidSubscription || userDb.preferences.isHaveAlternative)

            val preference = BooleanPreference(Preference.enableSync, true)
            val enableSync = userDb.preferences.getBoolean(preference)

            return (validSubscription && enableSync)
        }

    /**
     * True only when the email equals one of four fixed addresses. In manage this bypasses
     * isManageAllowed but not the user document or timing checks.
     */
    fun isSuperUser(firebaseUser: FirebaseUser?): Boolean {
        return (firebaseUser?.email == "superuser.one@mail.example" ||
                firebaseUser?.email == "superuser.two@mail.example" ||
                firebaseUser?.email == "superuser.three@mail.example" ||
                firebaseUser?.email == "superuser.four@mail.example")
    }

    companion object {
        /**
         * Being in the companion makes the lock shared by all FirestoreManager instances and
         * subclasses. Because it is reentrant, the holding thread can re-enter manage without
         * blocking.
         */
        @JvmStatic
        protected val lock = ReentrantLock()

        /**
         * Shorthand that treats period as minutes.
         */
        fun itsTime(last: Timestamp, period: Int): Boolean {
            return itsTime(last, period, Period.minute)
        }

        /*
         * тип периода может быть //Period.minute// или //Period.hour//
         */
        fun itsTime(last: Timestamp, period: Int, periodType: Int): Boolean {
            // Compares whole seconds from Firestore Timestamps, so fractional nanoseconds are
            // ignored.
            val current = Timestamp.now()
            // An unknown periodType gives 0 seconds, so the result is true whenever last is
            // already in the past.
            val seconds =
                when (periodType) {
                    Period.minute -> period * 60
                    Period.hour -> period * 60 * 60
                    else -> 0
                }

            // Strictly later is required. Example: last at 1000 s with period 5 minutes gives
            // 1300, so the check is true only once now is past 1300 s.
            return ((last.seconds + seconds) < current.seconds)
        }

        const val writeAwait = 10L
        const val readAwait = 30L
    }
}

/*
 * Copies one partner's meal documents from the server into the local meal table and tracks
 * progress through a per-partner checkpoint. syncLatest pulls the whole collection newest first
 * and marks the first sync done, even when the collection is empty. backfillOlderMeals later pulls
 * documents filtered against the stored edited timestamp in ascending order and moves that
 * timestamp to the last one received. Both paths go through upsertMeals, which maps each document
 * with mapMeal and then deletes, updates or inserts by the document id kept in note. A failed or
 * timed-out read is swallowed, and the checkpoint does not move.
 */
package app.sync2

import app.database2.PartnerDatabase
import app.db.dao.MealDao
import app.model.Meal
import app.model.UserProfile
import app.sync.FirestoreSyncManager
import app.sync.SyncWorker
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.TimeUnit

/**
 * Mirrors a partner's Meals subcollection into mealDao. Completion and backfill state are kept
 * per partner document id.
 */
class MealSyncTask(
    private val partnerDb: PartnerDatabase,
    private val partner: UserProfile
) : SyncWorker() {
    private val checkpoint = MealSyncCheckpoint(partnerDb, partner.address)

    private fun partnerMealsCollection(): CollectionReference {
        val firestore = FirebaseFirestore.getInstance()
        return firestore.collection("Users")
            .document(partner.address)
            .collection("Meals")
    }

    private fun getMealDao(): MealDao {
        return partnerDb.mealDao
    }

    /**
     * A missing or wrongly typed field falls back to 0 or an empty string. Numeric fields arrive
     * as Long and are narrowed with toInt(), so values beyond Int range wrap. The partner's email
     * goes into description and the document id into note, which upsertMeals uses as the lookup
     * key.
     */
    private fun mapMeal(doc: DocumentSnapshot): Meal {
        val meal = Meal()
        meal.type = (doc.get("id") as? Long ?: 0L).toInt()
        meal.name = doc.get("n") as? String ?: ""
        meal.customName = doc.get("a") as? String ?: ""
        meal.productName = doc.get("l") as? String ?: ""
        meal.startTime = (doc.get("st") as? Long ?: 0L).toInt()
        meal.endTime = (doc.get("et") as? Long ?: 0L).toInt()
        val deleted = doc.get("deleted") as? Boolean ?: false
        if (deleted) {
            meal.markState(2)
        }
        meal.description = partner.email
        meal.note = doc.id
        return meal
    }

    /**
     * For each document, the row found by note decides between update and insert. When isTypeTwo
     * is set on the mapped meal, deleteMeal runs instead, whether or not a row exists.
     */
    private fun upsertMeals(snapshot: QuerySnapshot) {
        val dao = getMealDao()
        for (doc in snapshot.documents) {
            val meal = mapMeal(doc)
            val existing = dao.getMealByDocument(meal.note)
            if (meal.isTypeTwo) {
                dao.deleteMeal(meal)
            } else if (existing.hasType()) {
                dao.updateMeal(meal)
            } else {
                dao.insertMeal(meal)
            }
        }
    }

    /**
     * Unlike the backfill, this query has no filter, so every meal document is fetched. The
     * first-sync flag is set only after all of them are written, so a timeout after 30 seconds, or
     * a failing write, leaves it unset.
     */
    override fun syncLatest() {
        val query = partnerMealsCollection()
            .orderBy("edited", Query.Direction.DESCENDING)
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(query, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                checkpoint.setFirstSyncDone(true)
                return
            }
            upsertMeals(snapshot)
            checkpoint.setFirstSyncDone(true)
        } catch (ignored: Exception) {
        }
    }

    override fun isSyncComplete(): Boolean {
        return checkpoint.isFirstSyncDone()
    }

    /**
     * The backfill runs only when FirestoreSyncManager.isDue accepts lastRun() with 50 and
     * errorCount() is zero.
     */
    override fun backfillIfNeeded() {
        if (FirestoreSyncManager.isDue(
                lastRun(),
                50
            ) && errorCount() == 0
        ) {
            backfillOlderMeals()
        }
    }

    protected fun backfillOlderMeals() {
        val oldest = checkpoint.readTimestamp()
        val query = partnerMealsCollection()
            .E("edited", oldest)
            .orderBy("edited", Query.Direction.ASCENDING)
            .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(query, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // Nothing new: the stored timestamp stays at the last edited time pulled, since the
                // server's clock may be behind the device's.
                return
            }
            // With ascending order, the last document holds the greatest edited value, which
            // becomes the next lower bound. It is read before the upsert but saved after it, so a
            // failing upsert leaves the checkpoint unchanged.
            val edited = snapshot.last()
            upsertMeals(snapshot)
            val newest = edited.getTimestamp("edited")
            checkpoint.writeTimestamp(newest!!)
            // lastRun is set only after a non-empty result, so an empty backfill leaves isDue
            // judging from the previous run.
            setLastRun(currentTime())
        } catch (ignored: Exception) {
        }
    }

    /**
     * Every key is prefixed with the partner's document id, so the seconds, nanos and first-sync
     * values of different partners stay apart in the same database.
     */
    private class MealSyncCheckpoint(
        partnerDb: PartnerDatabase,
        private val documentId: String
    ) : CloudSyncState(partnerDb) {
        protected override fun secondsKey(): String = documentId + ".meals.check.seconds"
        protected override fun nanosKey(): String = documentId + ".meals.check.nanos"
        protected override fun firstSyncDoneKey(): String = documentId + ".meals.first.sync.done"
    }
}

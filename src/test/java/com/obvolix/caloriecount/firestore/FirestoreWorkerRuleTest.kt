package com.obvolix.caloriecount.firestore

import org.robolectric.RuntimeEnvironment
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.NormSchedule
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Rules of the Firestore manager's sync state and of one worker pass, through the in-process Firestore stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FirestoreWorkerRuleTest {
    private lateinit var db: SingletonUserDatabase
    private val background = Executors.newSingleThreadExecutor()

    @Before
    fun open() {
        db = SingletonUserDatabase.getWorkInstance(RuntimeEnvironment.getApplication())
    }

    @After
    fun close() {
        background.shutdown()
        db.close()
        SingletonUserDatabase.closeWorkInstance()
    }

    /** Workers block on Tasks.await, which refuses the main thread, so a pass runs on a worker thread as under WorkManager. */
    private fun pass(worker: BaseWorker) = background.submit { worker.work(100) }.get()

    @Test
    fun actionMergesInsteadOfOverwriting() {
        val item = FirestoreManager.Action()
        item.action = FirestoreManager.Action.update
        item.action = FirestoreManager.Action.check
        assertEquals(FirestoreManager.Action.clarify, item.action)
        item.action = FirestoreManager.Action.wait
        assertEquals(FirestoreManager.Action.update, item.action)

        val deleted = FirestoreManager.Action()
        deleted.action = FirestoreManager.Action.delete
        deleted.action = FirestoreManager.Action.update
        assertEquals(FirestoreManager.Action.delete, deleted.action)
    }

    @Test
    fun queuedEatingIsWrittenThroughTheStandInAndReadBack() {
        val user = "eatings.rule.user"
        db.eatings.insertUsedEating("Breakfast", 2, "2024-03-01")
        assertTrue(db.eatings.hasEmptyDocument())

        // First pass: the server collection is empty, so only the first sync is marked done.
        val first = EatingsWorker(db, user)
        pass(first)
        assertTrue(first.isFirstSyncDone)
        assertEquals(0, first.writes)

        // Second pass writes the queued row; update meeting check becomes clarify.
        val second = EatingsWorker(db, user)
        pass(second)
        assertEquals(1, second.writes)
        val docs = FirebaseFirestore.getInstance().collection("Users").document(user)
            .collection("Eatings").get(Source.SERVER).result.documents
        assertEquals(1, docs.size)
        assertEquals("Breakfast", docs[0].getString("n"))
        assertEquals("2024-03-01", docs[0].getString("d"))
        assertEquals(2L, docs[0].getLong("p"))
        val written = db.eatings.all.single()
        assertEquals(docs[0].id, written.document)
        assertEquals(FirestoreManager.Action.clarify, written.action)

        // Third pass writes nothing, so it reads the server's edits back: the row is confirmed (wait).
        val third = EatingsWorker(db, user)
        pass(third)
        assertEquals(0, third.writes)
        val read = db.eatings.all.single()
        assertEquals(docs[0].id, read.document)
        assertEquals(2, read.weight)
        assertEquals(FirestoreManager.Action.wait, read.action)
        assertTrue(third.checkTime.seconds > 0)
    }

    @Test
    fun aDeletedProductStampedJustBehindThisDevicesClockIsStillRead() {
        val user = "deleted.rule." + java.util.UUID.randomUUID()
        // First pass: the server collection is empty; second pass: the update check finds nothing newer.
        pass(DeletedProductWorker(db, user))
        pass(DeletedProductWorker(db, user))
        // Another phone deletes a product; the server, whose clock is a few seconds behind this device's, stamps it.
        FirebaseFirestore.getInstance().collection("Users").document(user).collection("DeletedProducts").document()
            .set(mapOf("n" to "Kefir", "id" to 7L, "db" to "User.db",
                "edited" to Timestamp(java.util.Date(System.currentTimeMillis() - 5_000))))
        // The next check reads it: the check time did not jump to this device's clock, past the product's edit.
        pass(DeletedProductWorker(db, user))
        assertEquals(listOf(7), db.deletedProducts.all.map { it.id })
    }

    @Test
    fun aPendingScheduleEditKeepsItsValueWhenTheServerCopyIsRead() {
        val user = "schedule.rule.user"
        FirebaseFirestore.getInstance().collection("Users").document(user).collection("NormSchedules")
            .document("tuesday").set(mapOf("id" to 2, "n" to 1, "edited" to FieldValue.serverTimestamp()))
        // Tuesday's row is bound to that document; the user has since picked norm 3, not yet sent.
        db.normSchedules.updateOrInsert(NormSchedule().apply {
            id = 2; normId = 3; document = "tuesday"; action = FirestoreManager.Action.update })

        pass(NormScheduleWorker(db, user))
        val row = db.normSchedules[2]
        assertEquals(3, row.normId)
        assertEquals(FirestoreManager.Action.update, row.action)
    }

    @Test
    fun aScheduleRowBoundToAnotherDocumentKeepsItsPendingCreateWhenTheServerCopyIsRead() {
        val user = "schedule.rule." + java.util.UUID.randomUUID()
        // Another phone made Tuesday's schedule document.
        FirebaseFirestore.getInstance().collection("Users").document(user).collection("NormSchedules")
            .document("tuesday.other").set(mapOf("id" to 2, "n" to 1, "edited" to FieldValue.serverTimestamp()))
        // This phone's Tuesday row is bound to its own document, whose create is not yet confirmed (action 4).
        db.normSchedules.updateOrInsert(NormSchedule().apply {
            id = 2; normId = 3; document = "tuesday.here"; action = FirestoreManager.Action.check })

        pass(NormScheduleWorker(db, user))
        val row = db.normSchedules[2]
        assertEquals("tuesday.here", row.document)
        assertEquals(FirestoreManager.Action.check, row.action)
    }

    @Test
    fun aMealStampedJustBehindThisDevicesClockIsStillRead() {
        val user = "meals.rule." + java.util.UUID.randomUUID()
        val worker = MealsWorker(db, user)
        // The worker's poll for newer meals, which read() runs once its interval has passed.
        val poll = MealsWorker::class.java.getDeclaredMethod("findUpdates").apply { isAccessible = true }
        // A poll finds nothing newer on the server.
        background.submit { poll.invoke(worker) }.get()
        // Another phone adds a meal; the server, whose clock is a few seconds behind this device's, stamps it.
        FirebaseFirestore.getInstance().collection("Users").document(user).collection("Meals").document()
            .set(mapOf("id" to 77L, "n" to "Second breakfast",
                "edited" to Timestamp(java.util.Date(System.currentTimeMillis() - 5_000))))
        // The next poll reads it: the check time did not jump to this device's clock, past the meal's edit.
        background.submit { poll.invoke(worker) }.get()
        assertEquals("Second breakfast", db.meals[77].name)
    }

    @Test
    fun aPartnersCloudProductStampedJustBehindThisDevicesClockIsStillRead() {
        val user = "partner.rule." + java.util.UUID.randomUUID()
        val partnerDb = com.obvolix.caloriecount.database.partner.PartnerDatabase.getInstance(RuntimeEnvironment.getApplication())
        val partner = com.obvolix.caloriecount.objects.Partner().apply { userDocument = user; uniqueId = "uid.$user" }
        // First pass: the partner's collection is empty; second pass: the update check finds nothing newer.
        pass(com.obvolix.caloriecount.firestore.partner.PartnerCloudProductWorker(partnerDb, partner))
        pass(com.obvolix.caloriecount.firestore.partner.PartnerCloudProductWorker(partnerDb, partner))
        // The partner saves a product; the server, whose clock is a few seconds behind this device's, stamps it.
        val product = FirebaseFirestore.getInstance().collection("Users").document(user).collection("CloudProducts").document()
        product.set(mapOf("name" to "Buckwheat", "edited" to Timestamp(java.util.Date(System.currentTimeMillis() - 5_000))))
        // The next check downloads it: the check time did not jump to this device's clock, past the product's edit.
        pass(com.obvolix.caloriecount.firestore.partner.PartnerCloudProductWorker(partnerDb, partner))
        assertTrue(partnerDb.clouds.getId(product.id) > 0)
        com.obvolix.caloriecount.database.partner.PartnerDatabase.closeInstance()
    }

    @Test
    fun aRatingDeletedOnAnotherPhoneIsDeletedHereOnTheNextRead() {
        val user = "rating.rule." + java.util.UUID.randomUUID()
        // Another phone rated a product two days ago; this phone's first sync reads the rating.
        val rating = FirebaseFirestore.getInstance().collection("Users").document(user).collection("Ratings").document()
        rating.set(mapOf("c" to 0L, "r" to 5L, "id" to 12L, "db" to "Main.db",
            "edited" to Timestamp(java.util.Date(System.currentTimeMillis() - 2 * 86_400_000L))))
        pass(RatingWorker(db, user))
        assertTrue(db.ratings.getId(rating.id) > 0)
        // The other phone deletes the rating: its pass leaves the tombstone RatingWorker.delete writes.
        rating.update(mapOf("c" to FieldValue.delete(), "r" to FieldValue.delete(), "id" to FieldValue.delete(),
            "db" to FieldValue.delete(), "do" to FieldValue.delete(),
            "edited" to FieldValue.serverTimestamp(), "deleted" to true))
        // This phone's next read deletes its row too.
        pass(RatingWorker(db, user))
        assertEquals(0, db.ratings.getId(rating.id))
    }
}

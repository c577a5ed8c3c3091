/*
 * Links the signed-in user to a document in the cloud Users collection and keeps that link in the
 * local Preferences table, while tracking per-task counts against a daily limit. The constructor
 * reads the sync switch from Preferences; attachUser looks the user's document up on the server
 * and falls back to createUserDocument, and both record the id with an update-else-insert.
 * Separately, accumulate feeds each SyncTask the remaining budget and appends its counts to three
 * lists that remainingCalories and hasSpareBudget sum. The Firestore calls block through
 * Tasks.await, so these methods must not run on the main thread.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.util.Log
import com.obvolix.caloriecount.CalorieCount
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock

abstract class FirestoreUserSync (context: Context)  {
    var retryCount = 0
    /**
     * Budget that remainingCalories starts from; it is 0 until assigned.
     */
    var dailyLimit = 0
    /**
     * Empty until attachUser or createUserDocument stores a document id; attachUser treats empty
     * as no document found.
     */
    var userDocumentId = ""
    /**
     * Each of the three lists gets one entry per SyncTask passed to accumulate.
     */
    val foodEntries: ArrayList<Int> = ArrayList()
    val exerciseEntries: ArrayList<Int> = ArrayList()
    val bonusEntries: ArrayList<Int> = ArrayList()
    val appComponent: UserDatabase
    /**
     * Stays true unless Preferences holds exactly the text false for the sync setting.
     */
    var syncEnabled = true

    companion object {
        @JvmField val lock = ReentrantLock()

        /**
         * True only for a non-null user whose email equals one of four fixed values; a null user
         * or email gives false.
         */
        @JvmStatic fun isAdmin (user: FirebaseUser?): Boolean {
            if (user != null) {
                val email = user.email
                if (email != null &&
                    (email == "user1@mail.example" || email == "user2@mail.example"
                            || email == "user3@mail.example" || email == "user4@mail.example")) {
                    return true
                }
            }
            return false
        }

        /**
         * True only for a non-null user with a non-empty email; both cloud methods check it before
         * touching Firestore.
         */
        @JvmStatic fun hasEmail (user: FirebaseUser?): Boolean {
            if (user != null) {
                val email = user.email
                if (email != null && email.isNotEmpty()) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * Each lookup matches a Preferences row by Type and Name and reads its Value text; the
     * attached flag is parsed and dropped, while the sync flag sets syncEnabled, so a missing row,
     * null Value or text other than exactly true or false leaves it true.
     */
    init {
        appComponent = (context.applicationContext as CalorieCount).getUserDatabase()
        var names = arrayOf("Boolean", "firestore.manager.user.attached")
        var db = appComponent.settingsRepo.dbHelper.readableDatabase
        var cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?",
            names, null, null, null)
        if (cursor.moveToFirst()) {
            val str = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            str.toBooleanStrictOrNull()
        }
        cursor.close()

        names = arrayOf("Boolean", "firestore.manager.enable.sync")
        db = appComponent.settingsRepo.dbHelper.readableDatabase
        cursor = db.query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?",
            names, null, null, null)
        if (cursor.moveToFirst()) {
            val str = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
            syncEnabled = str.toBooleanStrictOrNull() ?: true
        }
        cursor.close()
    }

    /**
     * Does nothing without an email; Source.SERVER bypasses the local cache, and Tasks.await
     * blocks until the query finishes.
     */
    fun attachUser () {
        val user = FirebaseAuth.getInstance().currentUser
        if (hasEmail(user)) {
            val email: String = user?.email ?: ""
            val firestore = FirebaseFirestore.getInstance()
            try {
                val querySnapshot: Task<QuerySnapshot> = firestore.collection("Users")
                    .whereEqualTo("owner", email).get(Source.SERVER)
                for (document in Tasks.await<QuerySnapshot>(querySnapshot).documents) {
                    // Documents flagged deleted are skipped; the first remaining one becomes the
                    // user's document and the loop stops there.
                    if (document.contains("deleted") &&
                        document.get("deleted") as Boolean) continue
                    userDocumentId = document.id
                    //update document id into preferences
                    val values = ContentValues()
                    values.put("Name", "firestore.user.document")
                    values.put("Type", "String")
                    values.put("Value", document.id)
                    values.put("Action", 1)
                    val writableDatabase = appComponent.settingsRepo.dbHelper.writableDatabase
                    // Update first and insert only when no row with that name exists, so repeated
                    // calls do not add a second row.
                    if (writableDatabase.update("Preferences", values, "Name = ?",
                            arrayOf("firestore.user.document")) == 0) {
                        writableDatabase.insert("Preferences", null, values)
                    }
                    break
                }
                // No live document matched the email, so a new one is created.
                if (userDocumentId.isEmpty()) {
                    createUserDocument()
                }
            }
            catch (e: InterruptedException) {
                // Restores the interrupt flag that catching cleared, so code further up can still
                // see it.
                Thread.currentThread().interrupt()
                Log.w("sync.worker", "Attach user to cloud " + e.message)
            }
            catch (e: ExecutionException) {
                // Failures are logged and swallowed, leaving userDocumentId as it was.
                Log.w("sync.worker", "Attach user to cloud " + e.message)
            }
            catch (e: TimeoutException) {
                Log.w("sync.worker", "Attach user to cloud " + e.message)
            }
        }
    }

    /**
     * Creates a Users document owned by the email, then records its id and the attached flag in
     * Preferences; failures are logged and leave userDocumentId unchanged.
     */
    fun createUserDocument () {
        val nutritionDb = appComponent
        val user = FirebaseAuth.getInstance().currentUser
        if (hasEmail(user)) {
            val email: String = user?.email ?: ""
            val firestore = FirebaseFirestore.getInstance()
            // document() without a path only generates a fresh random id; the stored id is the
            // email, a dot and that id, so an email name with generated Xy12 gives name.Xy12.
            val usersRef = firestore.collection("Users").document()
            val id = email + "." + usersRef.id
            val userDocument =
                firestore.collection("Users").document(id)
            val user = hashMapOf("owner" to email)
            try {
                // Blocks until the write completes; the local rows below are written only after it
                // succeeds.
                Tasks.await(userDocument.set(user))
                userDocumentId = userDocument.id
                //update document id into preferences
                val values = ContentValues()
                values.put("Name", "firestore.user.document")
                values.put("Type", "String")
                values.put("Value", userDocument.id)
                values.put("Action", 1)
                val writableDatabase = nutritionDb.settingsRepo.dbHelper.writableDatabase
                if (writableDatabase.update("Preferences", values, "Name = ?",
                        arrayOf("firestore.user.document")) == 0) {
                    writableDatabase.insert("Preferences", null, values)
                }

                //save user in preferences
                val attachedValues = ContentValues()
                attachedValues.put("Name", "firestore.manager.user.attached")
                attachedValues.put("Type", "Boolean")
                attachedValues.put("Value", true.toString())
                attachedValues.put("Action", 1)
                val attachedDatabase = nutritionDb.settingsRepo.dbHelper.writableDatabase
                if (attachedDatabase.update("Preferences", attachedValues, "Name = ?",
                        arrayOf("firestore.manager.user.attached")) == 0) {
                    attachedDatabase.insert("Preferences", null, attachedValues)
                }
            } catch (e: ExecutionException) {
                Log.w("sync.worker", "Create user document " + e.message)
            }
            catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
                Log.w("sync.worker", "Create user document " + e.message)
            }
        }
    }








    /**
     * True when the remaining budget is positive and the bonus counts sum to under 3: remaining 10
     * with bonus entries 1 and 1 gives true, while 1, 1 and 1 gives false.
     */
    fun hasSpareBudget (): Boolean {
        if (remainingCalories() > 0) {
            var sum = 0
            for (i in bonusEntries) sum += i
            if (sum < 3) return true
        }
        return false
    }

    /**
     * Food counts are halved with integer division before subtracting: limit 2000, exercise 300
     * and food 501 give 2000 - 300 - 250 = 1450.
     */
    fun remainingCalories (): Int {
        return dailyLimit - sumExerciseEntries() - sumFoodEntries()/2
    }

    fun sumFoodEntries (): Int {
        var sum = 0
        for (i in foodEntries) sum += i
        return sum
    }

    fun sumExerciseEntries (): Int {
        var sum = 0
        for (i in exerciseEntries) sum += i
        return sum
    }

    /**
     * Runs the task with the budget left before its own counts, then records writeCount as
     * exercise, readCount as food and timeoutCount as bonus, so the next call sees them
     * subtracted.
     */
    fun accumulate (p: SyncTask) {
        p.work(remainingCalories())
        exerciseEntries.add(p.writeCount)
        foodEntries.add(p.readCount)
        bonusEntries.add(p.timeoutCount)
    }
}

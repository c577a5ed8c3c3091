/*
 * Keeps the local meal table and the Firestore collection Users/{email}/Meals in step, using short
 * field names ("id", "n", "a", "l", "p", "st", "et") and a meal's note as its document id. The
 * push methods send status-1 meals as updates, recheck status-4 and status-5 meals against the
 * server, and mark status-2 meals as deleted remotely. The pull side resolves meals without a
 * document by querying on "id". fetchLatest and fetchSince merge server snapshots inside a
 * database transaction. The newest "edited" time they see is saved in syncState as the checkpoint
 * that the next fetchSince queries after.
 */
package app.sync

import app.dao.MealDao
import app.db.SingletonUserDatabase
import app.model.ItemList
import app.model.Meal
import app.util.TimeUtil
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Network calls block on Tasks.await, which throws IllegalStateException on the main thread, so
 * each sync method must run on a background thread.
 */
class MealSyncWorker(
    private val userDb: SingletonUserDatabase,
    private val email: String
) : SyncWorker() {

    /**
     * Gives the shared SyncStateStore this worker's own key names, so its first-sync flag and
     * checkpoint are stored under meal-specific entries.
     */
    private class SyncKeys(database: SingletonUserDatabase)
        : SyncStateStore(database) {
        override val firstSyncDoneKey: String = "meals.worker.first.sync.done"
        override val secondsKey: String = "meals.worker.check.seconds"
        override val nanosKey: String = "meals.worker.check.nanos"
    }

    /**
     * Holds the checkpoint and first-sync flag that are read and written by fetchLatest,
     * fetchSince, getLastSync and isInitialSyncDone.
     */
    private val syncState = SyncKeys(userDb)

    private fun getDao():MealDao
    {
        return userDb.getStopwatchStore()
    }

    /**
     * Fields missing from the document keep Meal's defaults. Firestore returns whole numbers as
     * Long, so a value stored in any other type makes the cast throw, and the caller's catch drops
     * the whole batch.
     */
    private fun toMeal(doc : DocumentSnapshot) :Meal{
        val meal = Meal()
        if(doc.contains("id")){
            meal.setType((doc.get("id") as Long).toInt())
        }
        if(doc.contains("n")){
            meal.setName(doc.get("n") as String)
        }
        if(doc.contains("a")){
            meal.setCustomName(doc.get("a") as String)
        }
        if(doc.contains("l")){
            meal.setProductName(doc.get("l") as String)
        }
        if(doc.contains("p")){
            meal.setOrder((doc.get("p") as Long).toInt())
        }
        if(doc.contains("st")){
            meal.setStartTime((doc.get("st") as Long).toInt())
        }
        if(doc.contains("et")){
            meal.setEndTime((doc.get("et") as Long).toInt())
        }
        // Only a true "deleted" flag changes the status; false or absent leaves it untouched.
        if(doc.contains("deleted")){
            if(doc.get("deleted") as Boolean){
                meal.setSyncStatus(2)
            }
        }

        // The document id is always copied into the note, which is how later pushes address the
        // same document.
        meal.setNote(doc.id)

        return meal
    }

    /**
     * Called only inside a transaction opened by fetchLatest or fetchSince, so an exception on any
     * document rolls back every change from this snapshot.
     */
    private fun mergeSnapshot(snapshot: QuerySnapshot) {

        val dao = getDao()

        for (doc in snapshot.documents) {
            val meal = toMeal(doc)
            if(meal.isTypeTwo()){
                dao.deleteMeal(meal)
            }
            else if(dao.existsById(meal.getType())){
                val local = dao.getMealById(meal.getType())
                // If the local row has status 1 or 2, its content is kept and the status stays. If
                // it has status 0, it takes the remote content. Any other status keeps the local
                // content, and the status becomes 0 at the updateAction below.
                meal.setSyncStatus(local.getSyncStatus())
                if(local.getSyncStatus() == 0){
                    dao.updateMeal(meal)
                }
                dao.updateDocument(meal)
                meal.setSyncStatus(if(local.getSyncStatus() == 1 || local.getSyncStatus() == 2) local.getSyncStatus() else 0)
                dao.updateAction(meal)

            }
            else{
                // A document whose type is not yet stored locally is inserted as it came from the
                // server.
                dao.insertMeal(meal)
            }



        }
        // Runs once per snapshot, after all documents are merged, so the reindexed visible list
        // already includes the remote changes.
        val list = ItemList(dao.getVisibleMeals())
        list.reindex()
        dao.updateChangedMeals(list.getMeals())
    }

    private fun saveLastSync(timestamp: Timestamp?) {
        // A document without an "edited" value falls back to the device clock, so the checkpoint
        // is still set.
        val ts = timestamp ?: Timestamp.now()
        syncState.lastSync = ts
    }

    private fun pushMeal(meal: Meal)
    {
        // Meals without a document id are skipped here; pullMeal and createMeal give them one.
        if(meal.hasNote()) {


            val data: MutableMap<String, Any> = mutableMapOf()

            data["id"] = meal.getType()
            data["n"] = meal.getName()
            data["a"] = meal.getCustomName()
            data["l"] = meal.getProductName()
            data["p"] = meal.getOrder()
            data["st"] = meal.getStartTime()
            data["et"] = meal.getEndTime()

            // The server sets "edited" itself, which makes fetchSince on other clients compare
            // every write against one clock.
            data["edited"] = FieldValue.serverTimestamp()

            val docRef = mealsCollection().document(meal.getNote())

            try {
                // update() fails with NOT_FOUND when the document does not exist, unlike set(), so
                // a document removed on the server is recreated under the same id below.
                val task = docRef.update(data)
                Tasks.await(task, 10, TimeUnit.SECONDS)

                meal.setSyncStatus(0)
                getDao().updateAction(meal)
                // The write count is later read by pushPending and fetchIfStale, which skip work
                // once any write has been counted.
                setWriteCount(getWriteCount() + 1)

                // ✅ Firestore оновлено
            }
            catch (e: ExecutionException) {
                val cause = e.cause

                if (cause is FirebaseFirestoreException) {
                    if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {

                        // ❌ Документа реально немає
                        createMeal(meal)

                    }
                }
                // ❌ КРИТИЧНО: НІЧОГО НЕ РОБИМО
            }
            catch (e: InterruptedException) {
            }
            catch (e: TimeoutException) {

                setTimeoutCount(getTimeoutCount() + 1)

                // ⚠️ НЕ ВИРІШУЄМО СТАТУС
            }
        }
    }

    private fun pullMeal(meal : Meal)
    {
        // Matches on the "id" field because this meal has no document id yet.
        val query = mealsCollection().whereEqualTo("id",meal.getType())

        val task = query.get(Source.SERVER)

        try {

            // On timeout, failure or interruption, the catch below leaves the meal as it was, so a
            // later pullChanges can select it again.
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)

            setReadCount(getReadCount() + 1)

            if (snapshot.isEmpty) {

                createMeal(meal)

            } else {

                // If several documents share the id, only the first returned is considered.
                val doc = toMeal(snapshot.documents.first())

                // The row adopts the remote document only when both type and name agree. Otherwise
                // it is changed only if the remote meal reports isPending.
                if (doc.getType() == meal.getType() && doc.getName() == meal.getName()) {

                    meal.setNote(doc.getNote())

                    getDao().updateDocument(doc)

                    doc.setSyncStatus(meal.getSyncStatus())
                    doc.setSyncStatus(0)

                    getDao().updateAction(doc)

                } else {
                    if(doc.isPending()){
                        getDao().replaceMeal(meal)
                        getDao().insertMeal(doc)
                    }
                }
            }


        }catch (e: Exception){
        }


    }

    // Create Meal - запис в БД

    private fun createMeal(meal: Meal)
    {
        val data: MutableMap<String, Any> = mutableMapOf()

        data["id"] = meal.getType()
        data["n"] = meal.getName()
        data["a"] = meal.getCustomName()
        data["l"] = meal.getProductName()
        data["p"] = meal.getOrder()
        data["st"] = meal.getStartTime()
        data["et"] = meal.getEndTime()

        data["edited"] = FieldValue.serverTimestamp()

        // document() with no argument makes a new id on the client, so the id is known before any
        // network call.
        val docRef = if(meal.hasNoNote()){
            mealsCollection().document()
        }else{
            mealsCollection().document(meal.getNote())
        }

        try
        {
            // The id and status 4 are saved locally before the write, so if set() fails or times
            // out, pushPending later finds the meal by status 4 and checks the server again.
            meal.setNote(docRef.id)
            getDao().updateDocument(meal)
            meal.setSyncStatus(4)
            getDao().updateAction(meal)
            // set() creates or fully overwrites the document, so it works whether or not one
            // exists.
            val task = docRef.set(data)

            Tasks.await(task, 10, TimeUnit.SECONDS)

            setWriteCount(getWriteCount() + 1)

        }catch (e: ExecutionException)
        {
            //do nothing

        }catch (e: InterruptedException)
        {
            //do nothing

        }catch (e: TimeoutException)
        {
            //do nothing
            // ⚠️ НЕ ВИРІШУЄМО СТАТУС
        }

    }

    private fun markDeleted(meal: Meal) {

        if (meal.hasNote()) {

            val data: MutableMap<String, Any> = mutableMapOf()

            // Every content field is removed, but the document stays with deleted=true and a fresh
            // "edited" time, so other clients' fetchSince receives it and toMeal turns it into
            // status 2.
            data["id"] = FieldValue.delete()
            data["n"] = FieldValue.delete()
            data["a"] = FieldValue.delete()
            data["l"] = FieldValue.delete()
            data["p"] = FieldValue.delete()
            data["st"] = FieldValue.delete()
            data["et"] = FieldValue.delete()

            data["edited"] = FieldValue.serverTimestamp()

            data["deleted"] = true

            val docRef = mealsCollection().document(meal.getNote())

            try {
                val task = docRef.update(data)
                Tasks.await(task, 10, TimeUnit.SECONDS)

                // The local row is removed only after the server accepts the change, or when the
                // document is already gone.
                getDao().deleteMeal(meal)
                setWriteCount(getWriteCount() + 1)
                // ✅ Firestore оновлено
            }
            catch (e: ExecutionException) {
                val cause = e.cause

                if (cause is FirebaseFirestoreException) {
                    if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {

                        getDao().deleteMeal(meal)

                    }
                }
                // ❌ КРИТИЧНО: НІЧОГО НЕ РОБИМО
            }
            catch (e: InterruptedException) {
            }
            catch (e: TimeoutException) {
                setTimeoutCount(getTimeoutCount() + 1)
                // ⚠️ НЕ ВИРІШУЄМО СТАТУС
            }
        }
    }

    /**
     * The email is used directly as the user document id.
     */
    private fun mealsCollection(): CollectionReference {
        return FirebaseFirestore.getInstance()
            .collection("Users")
            .document(email)
            .collection("Meals")
    }

    /**
     * Checks meals awaiting creation against Firestore
     */
    override fun pushPending() {

        // Runs only while no reads and no writes have been counted, so at most one recheck pass
        // happens before the counts change.
        if (getReadCount()<=0 && getWriteCount() <= 0) {

            //create
            if(isOnline()) {
                // At most 20 meals per call: up to 10 with status 4 and up to 10 with status 5.
                var mealList = getDao().getMealsByAction(4, 10)
                mealList.addAll(getDao().getMealsByAction(5, 10))

                for (meal in mealList) {


                    if (meal.hasNote()) {

                        try {


                            val docRef = mealsCollection().document(meal.getNote())

                            // ✅ читаємо з сервера
                            val task = docRef.get(Source.SERVER)

                            val snapshot = Tasks.await(task, 10, TimeUnit.SECONDS)

                            setReadCount(getReadCount() + 1)

                            // If the document exists, the earlier write reached the server, so
                            // only the local status is cleared. If it is missing, the meal is
                            // written again under its stored id.
                            if (snapshot.exists()) {

                                meal.setSyncStatus(0)
                                getDao().updateAction(meal)

                                // ✅ конфлікту нема (туди ми можемо і не лізь)

                            } else {
                                createMeal(meal)
                                // ⚠️ документ зник

                            }

                        } catch (e: Exception) {

                            if (e is TimeoutException) {
                                setTimeoutCount(getTimeoutCount() + 1)
                            }
                        }

                    }

                }
            }

        }

    }


    override fun pullChanges() {

        // Only meals without a document id are taken, up to the base class's batch size.
        val mealList = getDao().getMealsWithoutDocument(getBatchSize())

        for (meal in mealList){

            pullMeal(meal)

        }

    }


    override fun pushDeleted() {

        // Handles one deleted meal per call.
        var meal = getDao().getMealsByAction(2, 1)

        for (mealDelete in meal) {

            markDeleted(mealDelete)

        }

    }

    /**
     * First sync
     */
    override fun fetchLatest() {

        // Reads the whole collection, newest first, so the first document carries the checkpoint.
        val query = mealsCollection()
            .orderBy("edited", Query.Direction.DESCENDING)

        val task = query.get(Source.SERVER)

        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)

            // An empty collection marks first sync done without saving a checkpoint.
            if(snapshot.isEmpty){
                syncState.firstSyncDone = true
                return
            }else{
                // Merge, checkpoint and flag are written while the transaction is open. Any
                // exception ends it without setTransactionSuccessful, which rolls back the merged
                // rows, and the outer catch swallows the error.
                userDb.getWritableDatabase().beginTransaction()

                try{
                    mergeSnapshot(snapshot)

                    val newest = snapshot.documents.first().getTimestamp("edited")

                    saveLastSync(newest)

                    syncState.firstSyncDone = true

                    userDb.getWritableDatabase().setTransactionSuccessful()


                }finally {

                    userDb.getWritableDatabase().endTransaction()

                }

            }

        } catch (e: Exception) {
            // silent fail
            return
        }
    }

    override fun getLastSync(): Timestamp?
    {
        return syncState.lastSync
    }

    override fun isInitialSyncDone(): Boolean
    {
        return syncState.firstSyncDone
    }

    override fun fetchIfStale() {


        // Incremental fetch runs only when TimeUtil.isOlderThan reports the checkpoint older than
        // 100 and no write has been counted.
        if(TimeUtil.isOlderThan(getLastSync(),100) && getWriteCount() == 0){
            fetchSince()
        }

    }

    override fun pushNew() {

        // Sends up to one batch of status-1 meals as updates to their existing documents.
        var mealList = getDao().getMealsByAction(1, getBatchSize())

        for (meal in mealList) {
            pushMeal(meal)
        }

    }

    /**
     * Incremental sync
     */
    protected fun fetchSince() {

        val last = syncState.lastSync

        // Uses a strict greater-than, so a document edited exactly at the checkpoint is not
        // fetched again. Ascending order puts the newest document last.
        val query = mealsCollection()
            .whereGreaterThan("edited", last)
            .orderBy("edited", Query.Direction.ASCENDING)

        val task = query.get(Source.SERVER)

        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)

            if(snapshot.isEmpty){

                // An empty result leaves the checkpoint at the last edited time saved, since the
                // server's clock may be behind the device's.
                return

            }

            // For example, with a checkpoint of 100 s and documents edited at 105 s and 109 s, the
            // new checkpoint becomes 109 s.
            val newest =
                snapshot.documents.last()
                    .getTimestamp("edited")

            userDb.getWritableDatabase().beginTransaction()

            try{
                mergeSnapshot(snapshot)
                saveLastSync(newest)
                userDb.getWritableDatabase().setTransactionSuccessful()
            }finally {
                userDb.getWritableDatabase().endTransaction()
            }


        } catch (e: Exception) {
            // silent fail
            return
        }
    }



}

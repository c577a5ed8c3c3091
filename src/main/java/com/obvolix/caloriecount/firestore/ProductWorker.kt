/*
 * Keeps the local product table and the user's Firestore product collection in step, one batch at
 * a time. Local rows carry an action marker: create, update and delete push marked rows to the
 * server, and check confirms that pushed documents exist. firstSync and findUpdates pull server
 * documents newer than the saved check time into the table through parse and process. Every write
 * stamps the edited field with server time, and the check time is compared against that field.
 * Each network call blocks in Tasks.await with a timeout, so these methods must run off the main
 * thread.
 */
package com.obvolix.caloriecount.firestore

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.database.user.table.singleton.ProductTable
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Product
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QueryDocumentSnapshot
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * After each successful write, read or timeout, the inherited counters writes, reads and
 * timeoutErrors are raised here; read and check consult them to skip work in a cycle that has
 * already written.
 */
class ProductWorker (private val userDb: SingletonUserDatabase, private val email: String) : BaseWorker() {

    /**
     * Persists this worker's first-sync flag and check time under its own keys, through the same
     * user database that holds the product table.
     */
    private val preference = PreferenceAdapter(userDb)

    override val isFirstSyncDone get() = preference.isFirstSyncDone
    override val checkTime get() = preference.checkTime

    /**
     * A getter rather than a stored field, so every access asks userDb for its products table.
     */
    private val table : ProductTable
        get() = userDb.products

    /**
     * True only when the first sync has finished and nothing is waiting to be created, updated or
     * deleted; rows still marked check or clarify do not count against it.
     */
    fun isComplete(): Boolean {
        return isFirstSyncDone &&
                !table.haveCreations &&
                !table.haveUpdates &&
                !table.haveDeletes
    }

    /**
     * Each user's products live in their own subcollection, Users/{email}/Products, so email must
     * be the same string on every device that should share this data.
     */
    private fun getCollection(): CollectionReference {
        val firestore = FirebaseFirestore.getInstance()
        return firestore.collection("Users").document(email)
                .collection("Products")
    }

    /**
     * FirestoreManager.itsTime throttles polling, given the stored check time and 120. Polling is
     * skipped entirely in a cycle that has already written or while the server is not considered
     * alive.
     */
    override fun read() {
        if (FirestoreManager.itsTime(checkTime, 120) &&
            writes == 0 &&
            isServerAlive
        ) {
            findUpdates()
        }
    }

    /**
     * getEmptyDocuments is capped at writesRemain, so one call never queues more rows than the
     * write budget left; isServerAlive is read again before each product, so the rest of the batch
     * is skipped once it turns false.
     */
    override fun create() {
        for (product in table.getEmptyDocuments(writesRemain)) {
            if (isServerAlive) create(product)
        }
    }

    /**
     * Zero nutrients, zero netto and serving and an empty barcode are left out, so a new document
     * holds only the values that are set; parse leaves missing fields at the Product defaults.
     */
    private fun create(product: Product) {
        val data = HashMap<String, Any>()
        data[Fields.name] = product.name
        data[Fields.search] = product.lowerCaseName
        if (product.protein > 0F) data[Fields.protein] = product.protein
        if (product.fat > 0F) data[Fields.fat] = product.fat
        if (product.uglevod > 0F) data[Fields.uglevod] = product.uglevod
        if (product.calorie > 0F) data[Fields.calorie] = product.calorie
        if (product.fiber > 0F) data[Fields.fiber] = product.fiber
        if (product.salt > 0F) data[Fields.salt] = product.salt
        if (product.barcode.isNotEmpty()) data[Fields.barcode] = product.barcode
        if (product.netto > 0) data[Fields.netto] = product.netto
        if (product.serving > 0) data[Fields.serving] = product.serving
        data[Fields.edited] = FieldValue.serverTimestamp()
        val document =
                if (product.isEmptyDocument()) getCollection().document()
                else getCollection().document(product.document)
        try {
            // The id and the check marker are saved locally before the network write. If set fails
            // or times out the row is not lost: check later finds no document on the server and
            // calls create again with the stored id.
            product.document = document.id
            table.updateDocument(product)
            // документ помечается для последующей проверки на сервере
            product.action = Action.check
            table.updateAction(product)
            // set replaces the whole document, so a retried create overwrites whatever an earlier
            // attempt left.
            Tasks.await(document.set(data), 10, TimeUnit.SECONDS)
            writes++
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) { timeoutErrors++ }
    }

    override fun update() {
        for (product in table.getAction(Action.update, writesRemain)) {
            if (isServerAlive) update(product)
        }
    }

    /**
     * Unlike create, every nutrient is sent even when zero, so clearing a value locally overwrites
     * the old server value; netto and serving are removed from the document rather than written as
     * zero.
     */
    private fun update(product: Product) {
        if (product.isNotEmptyDocument()) {
            val data = HashMap<String, Any>()
            data[Fields.name] = product.name
            data[Fields.search] = product.lowerCaseName
            data[Fields.protein] = product.protein
            data[Fields.fat] = product.fat
            data[Fields.uglevod] = product.uglevod
            data[Fields.calorie] = product.calorie
            data[Fields.fiber] = product.fiber
            data[Fields.salt] = product.salt
            if (product.barcode.isNotEmpty()) data[Fields.barcode] = product.barcode
            if (product.netto > 0) data[Fields.netto] = product.netto
            else data[Fields.netto] = FieldValue.delete()
            if (product.serving > 0) data[Fields.serving] = product.serving
            else data[Fields.serving] = FieldValue.delete()
            data[Fields.edited] = FieldValue.serverTimestamp()
            val document = getCollection().document(product.document)
            try {
                // update succeeds only on an existing document, so a missing one surfaces as
                // NOT_FOUND below; on success the row goes back to wait.
                Tasks.await(document.update(data), 10, TimeUnit.SECONDS)
                product.action = Action.wait
                table.updateAction(product)
                writes++
            } catch (e: ExecutionException) {
                // Any other failure leaves the action at update, so the row is picked up again on
                // a later pass.
                val cause = e.cause
                if (cause is FirebaseFirestoreException)
                if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    // не нашли документ, значит либо удалился, либо создавать не успели, в этом случае заново создадим
                    create(product)
                }
            } catch (e: InterruptedException) {
            } catch (e: TimeoutException) {
            }
        }
    }

    override fun delete() {
        for (product in table.getAction(Action.delete, writesRemain)) {
            if (isServerAlive) delete(product)
        }
    }

    /**
     * Deletion is soft: the document stays, with its data fields removed, deleted set to true and
     * a new edited time. Other devices' findUpdates therefore see it, and parse turns the flag
     * into Action.delete.
     */
    private fun delete(product: Product) {
        if (product.isNotEmptyDocument()) {
            val data = HashMap<String, Any>()
            data[Fields.name] = FieldValue.delete()
            data[Fields.search] = FieldValue.delete()
            data[Fields.protein] = FieldValue.delete()
            data[Fields.fat] = FieldValue.delete()
            data[Fields.uglevod] = FieldValue.delete()
            data[Fields.calorie] = FieldValue.delete()
            data[Fields.fiber] = FieldValue.delete()
            data[Fields.salt] = FieldValue.delete()
            data[Fields.barcode] = FieldValue.delete()
            data[Fields.netto] = FieldValue.delete()
            data[Fields.serving] = FieldValue.delete()
            data[Fields.edited] = FieldValue.serverTimestamp()
            data[Fields.deleted] = true
            val document = getCollection().document(product.document)
            try {
                Tasks.await(document.update(data), 10, TimeUnit.SECONDS)
                // The local row is erased only after the server accepts the change, so after a
                // failed or timed-out delete the row keeps its marker and is sent again.
                table.erase(product)
                writes++
            } catch (e: ExecutionException) {
                val cause = e.cause
                if (cause is FirebaseFirestoreException)
                if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    // не нашли документ, значит и удалять уже не надо
                    table.erase(product)
                }
            } catch (e: InterruptedException) {
            } catch (e: TimeoutException) {
            }
        }
    }

    /**
     * Downloads the whole collection newest first. The first document therefore carries the latest
     * edited time, which becomes the starting check time for findUpdates. Failures are swallowed
     * and leave isFirstSyncDone false.
     */
    override fun firstSync() {
        val waiting = getCollection().orderBy(Fields.edited, Query.Direction.DESCENDING).get(Source.SERVER)
        try {
            val documents = Tasks.await(waiting, 30, TimeUnit.SECONDS)
            // With no documents, the check time is left as it was: the server's clock may be behind
            // this device's.
            if (documents.isEmpty) {
                preference.isFirstSyncDone = true
            } else {
                // документы получены, запишем в базу данных
                userDb.writableDatabase.beginTransaction()
                // If process throws, the steps after it are skipped, so the first-sync flag stays
                // unset, and endTransaction runs without setTransactionSuccessful, which rolls
                // back the table writes.
                try {
                    process(documents)
                    // первый из полученных документов - с последним временем изменений
                    val last = documents.first() as QueryDocumentSnapshot
                    saveCheckTime(last.getTimestamp(Fields.edited))
                    preference.isFirstSyncDone = true
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    /**
     * Firestore hands back numbers written as Float as Double and those written as Int as Long,
     * hence the casts and narrowing; a field of any other type throws ClassCastException. Absent
     * fields keep the Product defaults.
     */
    private fun parse(document: DocumentSnapshot): Product {
        val product = Product()
        if (document.contains(Fields.name)) product.name = document.get(Fields.name) as String
        if (document.contains(Fields.search))
            product.lowerCaseName = product.lowerCaseName + (document.get(Fields.search) as String)
        if (document.contains(Fields.protein))
            product.protein = (document.get(Fields.protein) as Double).toFloat()
        if (document.contains(Fields.fat))
            product.fat = (document.get(Fields.fat) as Double).toFloat()
        if (document.contains(Fields.uglevod))
            product.uglevod = (document.get(Fields.uglevod) as Double).toFloat()
        if (document.contains(Fields.calorie))
            product.calorie = (document.get(Fields.calorie) as Double).toFloat()
        if (document.contains(Fields.fiber))
            product.fiber = (document.get(Fields.fiber) as Double).toFloat()
        if (document.contains(Fields.salt))
            product.salt = (document.get(Fields.salt) as Double).toFloat()
        if (document.contains(Fields.barcode))
            product.barcode = document.get(Fields.barcode) as String
        if (document.contains(Fields.deleted))
            // deleted=true is the soft-delete mark written by delete; parse turns it into
            // Action.delete so that process can erase the local row.
            if (document.get(Fields.deleted) as Boolean) product.action = Action.delete
        if (document.contains(Fields.netto))
            product.netto = (document.get(Fields.netto) as Long).toInt()
        if (document.contains(Fields.serving))
            product.serving = (document.get(Fields.serving) as Long).toInt()
        product.document = document.id
        return product
    }

    /**
     * Merges server documents into the table by document id without opening a transaction of its
     * own; both callers wrap it in one. Example: for a row marked update, the server copy is not
     * written and the marker stays, so the local edit is sent later and wins.
     */
    private fun process(documents: QuerySnapshot) {
        val table = table
        for (next in documents.documents) {
            val product = parse(next)
            // getId maps the server document id to a local row id; the branches below go by the
            // product built from it.
            product.id = table.getId(product.document)
            if (product.isDeleted()) {
                table.erase(product)
            } else if (product.isExists()) {
                val synchronized = table.get(product.id)
                // Only a pending local update (action 1) or delete (action 2) survives a merge. Any
                // other local action, including 4 or 5, is reset to 0.
                product.action = synchronized.action
                // данные с сервера записываем, только если локально продукт синхронизирован,
                // ожидающее отправки редактирование сохраняется
                if (synchronized.action == Action.wait) table.update(product)
                product.action = if (synchronized.action == Action.update || synchronized.action == Action.delete) synchronized.action else Action.wait
                table.updateAction(product)
            } else {
                // когда полученный документ не найден в базе данных
                table.insert(product)
            }
        }
    }

    private fun saveCheckTime(timestamp: Timestamp?) {
        // без времени документа запишем текущее время
        preference.checkTime = timestamp ?: Timestamp.now()
    }

    /**
     * whereGreaterThan is strict, so the document whose edited time equals the check time, already
     * processed, is not read again.
     */
    override fun findUpdates() {
        // читаем только элементы, измененные после последней проверки
        val waiting = getCollection().whereGreaterThan(Fields.edited, checkTime)
                .orderBy(Fields.edited, Query.Direction.ASCENDING)
                .get(Source.SERVER)
        try {
            val documents = Tasks.await(waiting, 30, TimeUnit.SECONDS)
            if (documents.isEmpty) {
                // Nothing newer: the check time stays at the last edited time read, since the
                // server's clock may be behind this device's, or a write may commit just after the
                // query.
            } else {
                // так как отсортировали по возрастанию, последний документ - последняя отредактированная запись
                val last = documents.last() as QueryDocumentSnapshot
                // документы получены, запишем в базу данных
                userDb.writableDatabase.beginTransaction()
                try {
                    process(documents)
                    saveCheckTime(last.getTimestamp(Fields.edited))
                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
        } catch (e: ExecutionException) {
            // UNAVAILABLE counts as 100 timeouts, weighing an unreachable server far more than a
            // single slow call.
            val cause = e.cause
            if (cause is FirebaseFirestoreException)
            if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                // сервер недоступен
                timeoutErrors += 100
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) { }
    }

    /**
     * Runs only in a cycle with no reads and no writes yet, and looks at no more than 20 rows: up
     * to 10 marked check and up to 10 marked clarify. addAll needs getAction to return a mutable
     * list.
     */
    override fun check() {
        if (reads <= 0 && writes <= 0) {
            val checkProducts = table.getAction(Action.check, 10)
            checkProducts.addAll(table.getAction(Action.clarify, 10))
            for (product in checkProducts) {
                if (product.isNotEmptyDocument() && isServerAlive) {
                    try {
                        val document = getCollection().document(product.document)
                        val snapshot = Tasks.await(document.get(Source.SERVER), 10, TimeUnit.SECONDS)
                        // reads is raised only after a successful get; while it stays above zero,
                        // further calls to check do nothing.
                        reads++
                        if (snapshot.exists()) {
                            // документ есть, делаем его SYNC
                            product.action = Action.wait
                            table.updateAction(product)
                        } else {
                            // A missing document means the earlier create never landed. create
                            // writes it again under the stored id and leaves the row marked check,
                            // so a later check confirms it.
                            create(product)
                        }
                    } catch (e: Exception) {
                        // This catch, unlike those in the other methods, takes every exception, so
                        // a failure on one product does not end the loop over the rest.
                        if (e is TimeoutException) timeoutErrors++
                        else if (e is ExecutionException) {
                            val cause = e.cause
                            if (cause is FirebaseFirestoreException)
                                if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE)
                                    timeoutErrors += 100
                        }
                    }
                }
            }
        }
    }

    /**
     * Supplies only the key names under which the inherited adapter stores this worker's
     * first-sync flag and check time.
     */
    private class PreferenceAdapter(userDb: SingletonUserDatabase) : OwnerPreferenceAdapter(userDb) {
        override val firstSyncDone: String = "product.worker.first.sync.done"
        override val checkSeconds: String = "product.worker.check.seconds"
        override val checkNanos: String = "product.worker.check.nanos"
    }

    /**
     * Field names as stored in Firestore. Renaming one stops existing server documents from being
     * read, and parse expects each field to hold the type that create and update write under it.
     */
    object Fields {
        const val name = "name"
        const val search = "search"
        const val protein = "protein"
        const val fat = "fat"
        const val uglevod = "uglevod"
        const val calorie = "calorie"
        const val fiber = "fiber"
        const val salt = "salt"
        const val barcode = "barcode"
        const val edited = "edited"
        const val deleted = "deleted"
        const val netto = "netto"
        const val serving = "serving"
    }
}

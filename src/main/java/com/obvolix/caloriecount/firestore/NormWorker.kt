/*
 * Keeps the local norm table and the Firestore "Norms" collection under the user's email document
 * in step. Local rows carry an Action flag that the check, create, update and delete passes pick
 * up in small batches. Each pass pushes its rows to the server and sets the flag back to wait once
 * the server confirms. Rows with no document key are matched to server documents by their numeric
 * id in connect, or written as new documents. In the other direction, firstSync pulls the whole
 * collection once and findUpdates pulls newer edits; both apply the documents through process
 * inside one database transaction.
 */
package com.obvolix.caloriecount.firestore

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.database.user.table.singleton.NormTable
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Norm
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
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class NormWorker(private val userDb: SingletonUserDatabase, private val email: String) :
    BaseWorker() {
    /**
     * Stores the first-sync flag and the check time under norm-specific preference keys, so other
     * adapters' keys don't collide with these.
     */
    private val preference = PreferenceAdapter(userDb)

    override val isFirstSyncDone: Boolean
        get() = preference.isFirstSyncDone

    override val checkTime: Timestamp
        get() = preference.checkTime

    private val table: NormTable
        get() = userDb.norms

    /**
     * The reference is rebuilt on every access, with the path Users/{email}/Norms.
     */
    private val collection: CollectionReference
        get() {
            var database = FirebaseFirestore.getInstance()
            return database.collection("Users")
                .document(email).collection("Norms")
        }

    override fun read() {
        // Периодически читаем изменения с сервера
        if (!FirestoreManager.itsTime(checkTime, 5 * 60)) return
        if (!isServerAlive) return

        findUpdates()
    }

    override fun check() {
        // Verification is skipped whenever any read or write has already been counted, so it
        // doesn't add server traffic on top of other work.
        if (reads > 0 || writes > 0) return
        if (!isServerAlive) return

        // Takes up to 10 check rows plus up to 10 clarify rows, so a call makes at most 20 server
        // reads.
        var normList = table.getAction(Action.check, 10)
        normList.addAll(table.getAction(Action.clarify, 10))
        for (norm in normList) {
            // A row without a document key can't be looked up by key; create() handles such rows
            // through connect.
            if (!norm.isNotEmptyDocument) continue
            try {
                var document = collection.document(norm.document)
                // Source.SERVER forces a round trip, so a locally cached copy can't hide a
                // document that is missing on the server.
                var source = Source.SERVER
                var documentGet = document.get(source)
                var snapshot = Tasks.await(documentGet, 10L, TimeUnit.SECONDS)

                reads++
                if (snapshot.exists()) {
                    // Документ найден, сбрасываем действие
                    norm.action = Action.wait
                    table.updateAction(norm)
                } else {
                    // Документ не найден, создаем его
                    create(norm)
                }
            } catch (ex: Exception) {
                // Only timeouts are counted. On any failure the action stays unchanged, so the row
                // is tried again on a later check.
                if (ex is TimeoutException) timeoutErrors++
            }
        }
    }

    override fun create() {
        // Handles at most 3 rows without a document key per call.
        val normList = table.getEmptyDocuments(3)
        for (norm in normList) {
            if (!isServerAlive) continue

            connect(norm)
        }
    }

    private fun create(creation: Norm) {
        var fields = HashMap<String, Any>()
        fields[FirestoreFields.id] = creation.id
        fields[FirestoreFields.name] = creation.name
        fields[FirestoreFields.protein] = creation.proteinPercent
        fields[FirestoreFields.fat] = creation.fatPercent
        fields[FirestoreFields.uglevod] = creation.uglevodPercent
        fields[FirestoreFields.calorie] = creation.calorie
        fields[FirestoreFields.color] = creation.color
        fields[FirestoreFields.formula] = creation.formulaType
        fields[FirestoreFields.edited] = FieldValue.serverTimestamp()

        val document =
            if (creation.isEmptyDocument) {
                collection.document()
            } else {
                collection.document(creation.document)
            }

        try {
            // Сначала обновляем ключ в базе !!
            creation.document = document.id
            // Saving the key and the check action before the server write means a failed or
            // timed-out write leaves the row with its key. The next check pass then finds the
            // document missing and calls create again with the same key, instead of making a
            // second document.
            table.updateDocument(creation)
            creation.action = Action.check
            table.updateAction(creation)
            // Потом создаём на сервере
            var setTask = document.set(fields)
            Tasks.await(setTask, 10L, TimeUnit.SECONDS)
            writes++
        } catch (ex: ExecutionException) {
        } catch (ex: InterruptedException) {
        } catch (ex: TimeoutException) {
            timeoutErrors++
        }
    }

    /**
     * Looks up a server document by the numeric id field. Only the first match is used if several
     * documents share the id.
     */
    private fun connect(creation: Norm) {
        var get = collection.whereEqualTo(FirestoreFields.id, creation.id).get(Source.SERVER)
        try {
            var snapshot: QuerySnapshot = Tasks.await(get, 30L, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // На сервере ничего не нашли, создаем норму
                create(creation)
            } else {
                var doc = snapshot.first()
                var norm = parse(doc)
                // For a default row, the server's values overwrite the local row and the action
                // becomes wait. For any other row, table.move is handed the local row.
                if (creation.isDefault) {
                    // Это дефолтное существующее значение. Обновляем старое
                    table.update(norm)
                    norm.action = Action.wait
                    table.updateAction(norm)
                } else {
                    // Это созданное с устройства, переносим на новый id
                    table.move(creation)
                }
            }
        } catch (ex: ExecutionException) {
        } catch (ex: InterruptedException) {
            // Sets the thread's interrupt flag again so callers higher up can still see the
            // interruption.
            Thread.currentThread().interrupt()
        } catch (ex: TimeoutException) {
            timeoutErrors++
        }
    }

    override fun update() {
        // Pushes one pending update per call.
        var normList = table.getAction(Action.update, 1)
        for (norm in normList) {
            if (!isServerAlive) continue
            update(norm)
        }
    }

    private fun update(update: Norm) {
        if (update.isEmptyDocument) return

        var fields = HashMap<String, Any>()
        fields[FirestoreFields.id] = update.id
        fields[FirestoreFields.name] = update.name
        fields[FirestoreFields.protein] = update.proteinPercent
        fields[FirestoreFields.fat] = update.fatPercent
        fields[FirestoreFields.uglevod] = update.uglevodPercent
        fields[FirestoreFields.calorie] = update.calorie
        fields[FirestoreFields.color] = update.color
        fields[FirestoreFields.formula] = update.formulaType
        fields[FirestoreFields.edited] = FieldValue.serverTimestamp()

        var document = collection.document(update.document)
        try {
            // Firestore's update changes only the listed fields and fails with NOT_FOUND if the
            // document doesn't exist. In that case create writes the document again under the same
            // key.
            var updateTask = document.update(fields)
            Tasks.await(updateTask, 10L, TimeUnit.SECONDS)
            // The action is reset only after the server has confirmed the write.
            update.action = Action.wait
            table.updateAction(update)
            writes++
        } catch (ex: ExecutionException) {
            var cause = ex.cause
            if (cause is FirebaseFirestoreException) {
                if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    create(update)
                }
            }
        } catch (ex: InterruptedException) {
        } catch (ex: TimeoutException) {
            timeoutErrors++
        }
    }

    override fun delete() {
        var normList = table.getAction(Action.delete, 1)
        for (norm in normList) {
            if (!isServerAlive) continue
            delete(norm)
        }
    }

    /**
     * Performs a soft delete on the server. The data fields are stripped, id is kept, deleted is
     * set to true and edited gets a fresh server time, so findUpdates on other devices picks the
     * document up. The local row is erased only after the server confirms, or if the document is
     * already gone.
     */
    private fun delete(delete: Norm) {

        if (delete.isEmptyDocument) return

        var fields = HashMap<String, Any>()
        fields[FirestoreFields.name] = FieldValue.delete()
        fields[FirestoreFields.protein] = FieldValue.delete()
        fields[FirestoreFields.fat] = FieldValue.delete()
        fields[FirestoreFields.uglevod] = FieldValue.delete()
        fields[FirestoreFields.calorie] = FieldValue.delete()
        fields[FirestoreFields.color] = FieldValue.delete()
        fields[FirestoreFields.formula] = FieldValue.delete()
        fields[FirestoreFields.edited] = FieldValue.serverTimestamp()
        fields[FirestoreFields.deleted] = true

        var document = collection.document(delete.document)
        try {
            var update = document.update(fields)
            Tasks.await(update, 10L, TimeUnit.SECONDS)
            // userDb.norms is the same table the table property returns.
            userDb.norms.erase(delete)
            writes++
        } catch (ex: ExecutionException) {
            var cause = ex.cause
            if (cause is FirebaseFirestoreException) {
                if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    table.erase(delete)
                }
            }
        } catch (ex: InterruptedException) {
        } catch (ex: TimeoutException) {
        }
    }

    /**
     * Copies only the fields present in the document; any missing field keeps the Norm default.
     * Firestore returns whole numbers as Long and decimals as Double, so each is narrowed to Int
     * or Float. A deleted flag of true becomes the delete action.
     */
    private fun parse(document: DocumentSnapshot): Norm {
        var norm = Norm(userDb.preferences)
        if (document.contains(FirestoreFields.id)) {
            norm.id = (document.get(FirestoreFields.id) as Long).toInt()
        }

        if (document.contains(FirestoreFields.name)) {
            norm.name = document.get(FirestoreFields.name) as String
        }
        if (document.contains(FirestoreFields.calorie)) {
            norm.calorie = (document.get(FirestoreFields.calorie) as Long).toInt()
        }
        if (document.contains(FirestoreFields.protein)) {
            norm.proteinPercent = (document.get(FirestoreFields.protein) as Double).toFloat()
        }
        if (document.contains(FirestoreFields.fat)) {
            norm.fatPercent = (document.get(FirestoreFields.fat) as Double).toFloat()
        }
        if (document.contains(FirestoreFields.uglevod)) {
            norm.uglevodPercent = (document.get(FirestoreFields.uglevod) as Double).toFloat()
        }
        if (document.contains(FirestoreFields.color)) {
            norm.color = (document.get(FirestoreFields.color) as Long).toInt()
        }
        if (document.contains(FirestoreFields.deleted)) {
            if (document.get(FirestoreFields.deleted) as Boolean) {
                norm.action = Action.delete
            }
        }
        if (document.contains(FirestoreFields.formula)) {
            norm.formulaType = (document.get(FirestoreFields.formula) as Long).toInt()
        }
        norm.document = document.id
        return norm
    }

    override fun firstSync() {
        // Descending order puts the newest edit first, and that document's time becomes the check
        // time.
        var get = collection.orderBy(FirestoreFields.edited, Query.Direction.DESCENDING)
            .get(Source.SERVER)
        try {
            var snapshot: QuerySnapshot = Tasks.await(get, 30L, TimeUnit.SECONDS)
            if (!snapshot.isEmpty) {
                // If process throws, endTransaction runs without setTransactionSuccessful, so the
                // table changes are rolled back and the first-sync flag is not set.
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    // getTimestamp can return null here; saveCheckTime then falls back to the
                    // current time.
                    saveCheckTime(snapshot.first().getTimestamp(FirestoreFields.edited))
                    preference.isFirstSyncDone = true

                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            } else preference.isFirstSyncDone = true
        } catch (ex: ExecutionException) {
        } catch (ex: InterruptedException) {
        } catch (ex: TimeoutException) {
        }
    }

    override fun findUpdates() {
        // A strict greater-than with ascending order puts the newest edit last. For example, with
        // a check time of 100 s and documents edited at 150 s and 200 s, both are applied and the
        // check time becomes 200 s. A document edited at exactly 200 s is not fetched again.
        var get =
            collection.whereGreaterThan(FirestoreFields.edited, checkTime)
                .orderBy(FirestoreFields.edited, Query.Direction.ASCENDING)
                .get(Source.SERVER)
        try {
            val snapshot: QuerySnapshot = Tasks.await(get, 30L, TimeUnit.SECONDS)
            if (!snapshot.isEmpty) {
                val lastTime = snapshot.last().getTimestamp(FirestoreFields.edited)
                userDb.writableDatabase.beginTransaction()
                try {
                    process(snapshot)
                    saveCheckTime(lastTime)

                    userDb.writableDatabase.setTransactionSuccessful()
                } finally {
                    userDb.writableDatabase.endTransaction()
                }
            }
            // Nothing newer: checkTime stays at the last edited time read, since the server's clock
            // may be behind this device's, or a write may commit just after the query.
        } catch (ex: ExecutionException) {
        } catch (ex: InterruptedException) {
        } catch (ex: TimeoutException) {
        }
    }

    /**
     * Each document is matched against the local row with the same document key and the local row
     * with the same id. Checks run in order, so isDefault wins over deleted, and a deleted
     * document erases the row found by its key. A document whose id belongs to a different local
     * row first moves that row, then is inserted.
     */
    private fun process(snapshot: QuerySnapshot) {
        for (documentSnapshot in snapshot.documents) {
            val norm = parse(documentSnapshot)
            val documentNorm = table.get(norm.document)
            val idNorm = table.get(norm.id)
            if (norm.isDefault) {
                table.insert(norm)
            } else if (norm.isDeleted) {
                table.erase(documentNorm)
            } else if (documentNorm.isExists) {
                table.update(norm)
            } else if (idNorm.isExists) {
                table.move(idNorm)
                table.insert(norm)
            } else {
                table.insert(norm)
            }
        }
    }

    private fun saveCheckTime(timestamp: Timestamp?) {
        // A missing timestamp is replaced by the current time.
        preference.checkTime = timestamp ?: Timestamp.now()
    }

    /**
     * These short names are the keys stored in Firestore documents. Changing any of them stops
     * parse from reading documents already on the server.
     */
    private object FirestoreFields {
        const val id = "id"
        const val name = "n"
        const val protein = "p"
        const val fat = "f"
        const val uglevod = "u"
        const val calorie = "c"
        const val color = "rgb"
        const val edited = "edited"
        const val deleted = "deleted"
        const val formula = "fo"
    }

    private class PreferenceAdapter(userDb: SingletonUserDatabase) :
        OwnerPreferenceAdapter(userDb) {
        override val firstSyncDone: String = "norm.worker.first.sync.done"
        override val checkSeconds: String = "norm.worker.check.seconds"
        override val checkNanos: String = "norm.worker.check.nanos"
    }
}

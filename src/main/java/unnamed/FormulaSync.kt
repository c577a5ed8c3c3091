/*
 * Pushes local Formulas changes through create, update and delete, and pulls remote ones through
 * firstSync on the first run and read afterwards, keeping the pull position in syncState. Every
 * Firestore call blocks on Tasks.await with a 10 or 30 second timeout, so these methods must run
 * off the main thread. A failed write leaves its row unchanged, so the next run retries it.
 */
package unnamed

import android.content.ContentValues
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Syncs the user's Formulas rows (the norms' calorie formulas) with Users/{userId}/Formulas, as
 * NormSyncTask does the norms: rows without a Document are created, Action 1 rows updated, Action 2
 * rows marked deleted remotely and then removed; the first run pulls the whole collection, later
 * runs the documents edited after the stored time. Run by SyncAdWorker after the norm sync.
 * Fields: t type, no norm id, w weight, p/f/u protein/fat/carbs, pe percent, c calorie.
 */
class FormulaSync(
    val userStore: UserDatabase,
    val userId: String
) : SyncTask() {
    /**
     * Holds this sync's first-sync flag and the edited time of the newest document pulled, shared
     * by firstSync and read.
     */
    val syncState = FirstSyncKeys(userStore, 5)

    override fun isFirstSyncDone(): Boolean = syncState.getBoolean()

    override fun create() {
        // Selects rows that have no Document yet, at most batchSize() of them per run, through
        // loadFormulas.
        for (formula in loadFormulas("Document = ? OR Document is null ", arrayOf(""))) {
            // Once canSync() turns false, every remaining row is skipped too; rows without a
            // positive norm id stay local and are never uploaded.
            if (!canSync() || formula.normId <= 0) continue
            // document() makes a new id locally; it is stored on the row only after the write
            // succeeds, so a failed row is retried on the next run under a fresh id.
            val document = formulasCollection().document()
            try {
                Tasks.await(document.set(toData(formula)), 10, TimeUnit.SECONDS)
                formula.document = document.id
                userStore.formulaRepo.updateFormulaDocument(formula)
                writeCount++
            } catch (e: Exception) {
                if (e is TimeoutException) timeoutCount++
            }
        }
    }

    override fun update() {
        for (formula in loadFormulas("Action = ?", arrayOf("1"))) {
            // An Action 1 row with no Document is skipped here; create, which selects by Document
            // alone, uploads it instead.
            if (!canSync() || formula.document.isEmpty()) continue
            try {
                Tasks.await(formulasCollection().document(formula.document).set(toData(formula)), 10, TimeUnit.SECONDS)
                // Action returns to 0 only after the write lands; on failure it stays 1 and the
                // row is sent again on the next run.
                formula.applyAction(0)
                userStore.formulaRepo.updateFormulaAction(formula)
                writeCount++
            } catch (e: Exception) {
                if (e is TimeoutException) timeoutCount++
            }
        }
    }

    override fun delete() {
        for (formula in loadFormulas("Action = ?", arrayOf("2"))) {
            if (!canSync()) continue
            if (formula.document.isEmpty()) {
                userStore.formulaRepo.deleteFormula(formula)
                continue
            }
            // The document stays as a deletion marker, so other devices pulling newer documents
            // remove their row too.
            val data = HashMap<String, Any>()
            data["deleted"] = true
            data["edited"] = FieldValue.serverTimestamp()
            try {
                // update, unlike set, fails on a missing document, which the NOT_FOUND branch
                // handles by dropping the local row; other errors keep the row for a retry.
                Tasks.await(formulasCollection().document(formula.document).update(data), 10, TimeUnit.SECONDS)
                userStore.formulaRepo.deleteFormula(formula)
                writeCount++
            } catch (e: ExecutionException) {
                val cause = e.cause
                if (cause is FirebaseFirestoreException && cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    userStore.formulaRepo.deleteFormula(formula)
                }
            } catch (_: InterruptedException) {
            } catch (_: TimeoutException) {
                timeoutCount++
            }
        }
    }

    override fun firstSync() {
        val snapshot = try {
            // Ordered newest first, so documents[0] carries the latest edited time to store.
            Tasks.await(formulasCollection().orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER), 30, TimeUnit.SECONDS)
        } catch (e: Exception) {
            return
        }
        if (!snapshot.isEmpty) {
            applySnapshot(snapshot)
            syncState.setTimestamp(snapshot.documents[0].getTimestamp("edited") ?: Timestamp.now())
            readCount += snapshot.size()
        }
        // The flag is set even when the collection is empty, but not after a failed fetch, which
        // returned above and leaves firstSync to run again.
        syncState.setBooleanTrue()
    }

    override fun read() {
        if (!RateLimiter.hasElapsed(syncState.getTimestamp(), 300, 1) || !canSync()) return
        // Uses strictly greater, so documents at exactly the stored time are not read again.
        val query = formulasCollection().whereGreaterThan("edited", syncState.getTimestamp())
            .orderBy("edited", Query.Direction.ASCENDING)
            .limit(pageSize().toLong())
        try {
            val snapshot = Tasks.await(query.get(Source.SERVER), 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                // Nothing newer: the stored time stays at the last edited time saved, since the
                // server's clock may be behind the device's.
                return
            }
            applySnapshot(snapshot)
            val edited = snapshot.last().getTimestamp("edited")
            // A full page may end inside a run of equal edited times: the rest of that run is read
            // before the stored time moves past it.
            if (edited != null && snapshot.size() >= pageSize()) {
                val rest = Tasks.await(formulasCollection().whereEqualTo("edited", edited).get(Source.SERVER), 30, TimeUnit.SECONDS)
                applySnapshot(rest)
                readCount += rest.size()
            }
            syncState.setTimestamp(edited ?: Timestamp.now())
            readCount += snapshot.size()
        } catch (_: Exception) {
        }
    }

    /** A remote formula replaces the local row with its document, or the row of its norm and type. */
    fun applySnapshot(snapshot: QuerySnapshot) {
        val db = userStore.writableDatabase
        for (doc in snapshot.documents) {
            // A deletion marker removes only the row holding that Document; a local row matched
            // just by Type and Norm is kept.
            if (doc.get("deleted") == true) {
                db.delete("Formulas", "Document = ?", arrayOf(doc.id))
                continue
            }
            val formula = fromSnapshot(doc)
            val values = ContentValues()
            values.put("Type", formula.type)
            values.put("Norm", formula.normId)
            values.put("Weight", formula.weight)
            values.put("Protein", formula.protein)
            values.put("Fat", formula.fat)
            values.put("Uglevod", formula.uglevod)
            values.put("Calorie", formula.calorie)
            values.put("Percent", formula.percent)
            values.put("Document", formula.document)
            values.put("Action", 0)
            // Example: for remote doc D with type 0 and norm 7, a row with Document D is
            // overwritten; failing that, the local type 0, norm 7 row takes D's values and id; a
            // row is inserted only if neither exists and the norm is positive.
            if (db.update("Formulas", values, "Document = ?", arrayOf(formula.document)) == 0 &&
                db.update("Formulas", values, "Type = ? AND Norm = ?", arrayOf(formula.type.toString(), formula.normId.toString())) == 0 &&
                formula.normId > 0
            ) {
                db.insert("Formulas", null, values)
            }
        }
    }

    fun loadFormulas(selection: String, args: Array<String>): ArrayList<FormulaEntry> {
        val list = ArrayList<FormulaEntry>()
        val cursor = userStore.writableDatabase.query("Formulas", FormulaColumns.columns, selection, args, null, null, null, batchSize().toString())
        if (cursor.moveToFirst()) {
            do {
                val formula = FormulaEntry()
                NutritionDao.fillFormula(cursor, formula)
                list.add(formula)
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }

    fun toData(formula: FormulaEntry): HashMap<String, Any> {
        val data = HashMap<String, Any>()
        data["t"] = formula.type
        data["no"] = formula.normId
        data["w"] = formula.weight
        data["p"] = formula.protein
        data["f"] = formula.fat
        data["u"] = formula.uglevod
        data["pe"] = formula.percent
        data["c"] = formula.calorie
        // Uses server time, not the device's, so the edited ordering that read relies on follows
        // one clock.
        data["edited"] = FieldValue.serverTimestamp()
        return data
    }

    fun fromSnapshot(doc: DocumentSnapshot): FormulaEntry {
        val formula = FormulaEntry()
        // Whole numbers arrive as Long and fractional ones as Double; a missing field, or one of
        // another type, takes the default, with percent falling back to 100 as in FormulaEntry.
        formula.type = (doc.get("t") as? Long ?: 0L).toInt()
        formula.normId = (doc.get("no") as? Long ?: 0L).toInt()
        formula.weight = (doc.get("w") as? Long ?: 0L).toInt()
        formula.protein = doc.get("p") as? Double ?: 0.0
        formula.fat = doc.get("f") as? Double ?: 0.0
        formula.uglevod = doc.get("u") as? Double ?: 0.0
        formula.percent = doc.get("pe") as? Double ?: 100.0
        formula.calorie = (doc.get("c") as? Long ?: 0L).toInt()
        formula.document = doc.id
        return formula
    }

    fun formulasCollection(): CollectionReference =
        FirestorePaths.subcollection(FirestoreProvider.collection("Users"), userId, "Formulas")
}

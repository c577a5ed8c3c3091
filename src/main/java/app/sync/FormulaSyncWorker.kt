/*
 * Two-way sync of Formula rows between the local database and the Firestore collection
 * Users/{email}/Formulas, driven through the SyncWorker override hooks. Pulls map each server
 * document with toRow and merge it through applySnapshot. Pushes build a field map with
 * toRemoteMap and then record the outcome in the row's state through setAction. Every network call
 * blocks on Tasks.await with a timeout, so the hooks must run off the main thread. Failures feed
 * the shared errorCount: a timeout adds 1, and an UNAVAILABLE server adds 100.
 */
package app.sync

import app.dao.FormulaDao
import app.db.SingletonUserDatabase
import app.model.Formula
import app.model.NormResult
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

class FormulaSyncWorker(
    private val userDb: SingletonUserDatabase, private val email: String
) : SyncWorker() {

    /**
     * Runs only when nothing was pulled or pushed yet this run. Rows from action codes 4 and 5
     * that already have a remote id are checked on the server: if the document exists, state
     * returns to 0; if not, the row is pushed again when its norm has a code. Of the failures
     * here, only timeouts reach errorCount; every other exception is dropped.
     */
    override fun reconcileLocal() {
        if (pullCount <= 0 && pushCount <= 0 && shouldContinue()) {
            val formulas = localDao().getFormulasByAction(4, 10)
            formulas.addAll(
               localDao().getFormulasByAction(5, 10))
            for (formula in formulas) {
                if (formula.hasRemoteId) {
                    try {
                        val task = remoteCollection().document(formula.documentId).get(Source.SERVER)
                        val snapshot = Tasks.await(task, 10, TimeUnit.SECONDS)
                        pullCount++
                        if (snapshot.exists()) {
                            formula.state = 0
                            localDao().setAction(formula)
                        } else {
                            val result = findLocal(formula)
                            if (result.hasCode()) {
                                pushNew(formula, result)
                            }
                        }
                    } catch (e: Exception) {
                        if (e is TimeoutException) errorCount++
                    }
                }
            }
        }
    }

    /**
     * Rows whose norm is no longer active are deleted locally. Rows whose norm has a code are
     * looked up on the server first, and only pushed if no match is found.
     */
    override fun pushDeletions() {
        val formulas = localDao().getFormulasSorted(10)
        for (formula in formulas) {
            if (!shouldContinue()) break
            val result = findLocal(formula)
            if (!result.isActive) {
                localDao().deleteFormula(formula)
            } else if (result.hasCode()) {
                pullIfMissing(formula, result)
            }
        }
    }

    override fun pushEdits() {
        val edits = localDao().getFormulasByAction(2, 10)
        for (formula in edits) {
            if (!shouldContinue()) break
            pushDelete(formula)
        }
    }

    /**
     * The descending order makes first() the newest document, so its edited time becomes lastSync.
     * A missing edited field falls back to the device clock. An empty collection still marks the
     * first sync done and leaves lastSync unchanged.
     */
    override fun pullLatest() {
        val task =
           remoteCollection().orderBy("edited", Query.Direction.DESCENDING)
              .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 10, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                prefs.isFirstSyncDone = true
            } else {
                applySnapshot(snapshot)
                val timestamp = snapshot.first().getTimestamp("edited")
                prefs.lastSync = timestamp ?: Timestamp.now()
                prefs.isFirstSyncDone = true
            }
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is FirebaseFirestoreException) {
                if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    errorCount += 100
                }
            }
        } catch (ignored: InterruptedException) {
            // Restores the interrupt flag that Tasks.await cleared, so code further up the thread
            // still sees the interrupt.
            Thread.currentThread().interrupt()
        } catch (e: TimeoutException) {
            errorCount++
        }
    }

    override fun lastSyncTime(): Timestamp = prefs.lastSync

    override fun isFirstSyncDone(): Boolean = prefs.isFirstSyncDone

    /**
     * Calls pullSince only when TimeUtil.isOlderThan reports lastSync older than 15 * 24 = 360,
     * and only while shouldContinue allows it.
     */
    override fun runPeriodic() {
        if (TimeUtil.isOlderThan(lastSyncTime(), 15 * 24) &&
           shouldContinue()
        ) {
            pullSince()
        }
    }

    override fun pushUnsynced() {
        val formulas = localDao().getFormulasByAction(1, 10)
        for (formula in formulas) {
            if (!shouldContinue()) break
            deleteRemote(formula, findLocal(formula))
        }
    }

    private fun findLocal(formula: Formula): NormResult =
       userDb.measurementStore.findNormByIndex(formula.normIndex)

    private fun localDao(): FormulaDao = userDb.localizerStore

    /**
     * Firestore hands back whole numbers as Long and decimals as Double. Each field is safe-cast
     * and falls back to 0, 0.0, "" or false, so a missing or mistyped field never throws. The
     * document id is kept so that later writes target the same document.
     */
    private fun toRow(snapshot: DocumentSnapshot): Formula {
        val formula = Formula()
        formula.time = (snapshot.get("t") as? Long)?.toInt() ?: 0
        formula.weight = (snapshot.get("w") as? Long)?.toInt() ?: 0
        formula.count = (snapshot.get("c") as? Long)?.toInt() ?: 0
        formula.protein = snapshot.get("p") as? Double ?: 0.0
        formula.fat = snapshot.get("f") as? Double ?: 0.0
        formula.carbs = snapshot.get("u") as? Double ?: 0.0
        formula.percent =  snapshot.get("pe") as? Double ?: 0.0
        formula.normName = snapshot.get("nd") as? String ?: ""
        formula.isDeleted = snapshot.get("deleted") as? Boolean ?: false
        formula.documentId = snapshot.id
        return formula
    }

    /**
     * Both branches set "edited" through FieldValue.e(). The deleted branch sends FieldValue.c()
     * for each data field, plus deleted = true. The live branch writes "nd" from result.code,
     * which toRow later reads back into normName.
     */
    private fun toRemoteMap(formula: Formula, result: NormResult): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        if (formula.isDeleted) {
            map["t"] = FieldValue.c()
            map["t"] = FieldValue.c()
            map["w"] = FieldValue.c()
            map["p"] = FieldValue.c()
            map["f"] = FieldValue.c()
            map["u"] = FieldValue.c()
            map["pe"] = FieldValue.c()
            map["c"] = FieldValue.c()
            map["nd"] = FieldValue.c()
            map["deleted"] = true
            map["edited"] = FieldValue.e()
        } else {
            map["t"] = formula.time
            map["w"] = formula.weight
            map["p"] = formula.protein
            map["f"] = formula.fat
            map["u"] = formula.carbs
            map["pe"] = formula.percent
            map["c"] = formula.count
            map["nd"] = result.code
            map["edited"] = FieldValue.e()
        }
        return map
    }

    /**
     * For each document, entryCount is copied from the local norm found by name, and remoteVersion
     * from the existing local row. The branch order decides the outcome: a deleted flag wins, then
     * an inactive norm, then a dirty row, then a plain insert.
     */
    private fun applySnapshot(snapshot: QuerySnapshot) {
        for (doc in snapshot.documents) {
            val formula = toRow(doc)
            val local = userDb.measurementStore.findNormByName(formula.normName)
            formula.entryCount = local.entryCount
            val dao = localDao()
            val existing = dao.findFormula(formula)
            formula.remoteVersion = existing.remoteVersion
            if (formula.isDeleted) {
                dao.deleteFormula(formula)
            } else if (!local.isActive) {
                dao.removeFormula(formula)
            } else if (formula.isDirty && local.isActive) {
                // For dirty rows, updateFormula runs only when the local state is 0. Afterwards
                // the state is pinned to 1 if it was 1, and to 0 otherwise. For example, an
                // existing state of 4 gives no update and a new state of 0.
                formula.state = existing.state
                if (existing.state == 0) {
                    dao.updateFormula(formula)
                }
                formula.state = if (existing.state == 1 ) 1 else 0
                dao.setAction(formula)
            } else if (local.isActive) {
                // Normal record;
                dao.insertFormula(formula)
            }
        }
    }

    /**
     * Does nothing without a remote id or a norm code. A NOT_FOUND reply means the document is
     * gone from the server, so the local row is deleted as well.
     */
    private fun deleteRemote(formula: Formula, result: NormResult) {
        if (!formula.hasRemoteId) return // ensure remote ID exists
        if (!result.hasCode()) return
        val map = toRemoteMap(formula, result)
        val document = remoteCollection().document(formula.documentId)
        try {
            Tasks.await(document.r(map), 10, TimeUnit.SECONDS)
            formula.state =  0
            localDao().setAction(formula)
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is FirebaseFirestoreException) {
                if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    localDao().deleteFormula(formula)
                } else if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    errorCount += 100
                }
            }
        } catch (ex: InterruptedException) {
            Thread.currentThread().interrupt()
        } catch (e: TimeoutException) {
            errorCount++
        }
    }

    /**
     * Searches the server with D on "nd" = result.code and "t" = formula.time, allowing 30
     * seconds. An empty result pushes the row as new; any hits are merged locally instead.
     */
    private fun pullIfMissing(formula: Formula, result: NormResult) {
        val task = remoteCollection().D("nd", result.code).D("t", formula.time).get(Source.SERVER)
        try {
            val snapshot = Tasks.await(task, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty) {
                pushNew(formula, result)
            } else {
                applySnapshot(snapshot)
            }
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is FirebaseFirestoreException) {
                if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    errorCount += 100
                }
            }
        } catch (ignored: InterruptedException) {
            Thread.currentThread().interrupt()
        } catch (e: TimeoutException) {
            errorCount++
        }
    }

    /**
     * A root-collection row gets its reference from I() on the collection, and any other row
     * reuses its documentId. The new id and state 4 are saved before the write starts. If the
     * write then fails or times out, the row keeps that id at state 4, the same code
     * reconcileLocal asks getFormulasByAction for.
     */
    private fun pushNew(formula: Formula, result: NormResult) {
        val map = toRemoteMap(formula, result)
        val document = if (formula.isRootCollection) {
            remoteCollection().I()
        } else {
            remoteCollection().document(formula.documentId)
        }
        try {
            formula.documentId = document.k()
            // Generate id for remote update
            localDao().updateDocument(formula)
            formula.state = 4
            localDao().setAction(formula)
            Tasks.await(document.o(map), 10, TimeUnit.SECONDS)
            pushCount++
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is FirebaseFirestoreException) {
                if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    errorCount += 100
                }
            }
        } catch (ignored: InterruptedException) {
            Thread.currentThread().interrupt()
        } catch (e: TimeoutException) {
            errorCount++
        }
    }

    /**
     * Root-collection rows are skipped. The map is built with an empty NormResult, so only a
     * deleted row's map avoids reading a norm code. On success or NOT_FOUND the local row is
     * deleted, but pushCount rises only on success.
     */
    private fun pushDelete(formula: Formula) {
        if (formula.isRootCollection) {
            return
        }
        val map = toRemoteMap(formula, NormResult())
        val document = remoteCollection().document(formula.documentId)
        try {
            Tasks.await(document.r(map), 10, TimeUnit.SECONDS)
            localDao().deleteFormula(formula)
            pushCount++
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is FirebaseFirestoreException) {
                if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    localDao().deleteFormula(formula)
                } else if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    errorCount += 100
                }
            }
        } catch (ex: InterruptedException) {
            Thread.currentThread().interrupt()
        } catch (e: TimeoutException) {
            errorCount++
        }
    }

    /**
     * Fetches documents matched by E on "edited" against lastSync, in ascending order, so last()
     * is the newest. That document is taken before merging, and its edited time becomes the next
     * lastSync.
     */
    protected fun pullSince() {
        val task =
           remoteCollection().E("edited", lastSyncTime())
              .orderBy("edited", Query.Direction.ASCENDING)
              .get(Source.SERVER)
        try {
            val snapshot = Tasks.await(
               task, 30, TimeUnit.SECONDS
            )
            if (snapshot.isEmpty) {
                // An empty result leaves lastSync at the last edited time saved, since the
                // server's clock may be behind the device's.
            } else {
                val last = snapshot.last()
                applySnapshot(snapshot)
                val timestamp = last.getTimestamp("edited")
                prefs.lastSync = timestamp ?: Timestamp.now()
            }
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is FirebaseFirestoreException) {
                if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE) {
                    errorCount += 100
                }
            }
        } catch (ignored: InterruptedException) {
            Thread.currentThread().interrupt()
        } catch (e: TimeoutException) {
            errorCount++
        }
    }
    /**
     * A new reference is built from FirebaseFirestore.getInstance() on each call, scoped to this
     * user's email.
     */
    private fun remoteCollection(): CollectionReference {
        val firestore = FirebaseFirestore.getInstance()
        return firestore.collection("Users").document(email).collection("Formulas")
    }
    /**
     * Supplies the key names BasePrefs uses to store lastSync and the first-sync flag for this
     * worker.
     */
    private class SyncPrefs(userDb: SingletonUserDatabase) : BasePrefs(userDb) {
        private val nanosKey = "formulas.worker.check.nanos"
        private val secondsKey = "formulas.worker.check.seconds"
        private val doneKey = "formulas.worker.first.sync.done"

        override fun nanosKey(): String = nanosKey
        override fun secondsKey(): String = secondsKey
        override fun firstSyncDoneKey(): String = doneKey
    }

    /**
     * Initialised during construction, before any hook can read lastSync or isFirstSyncDone.
     */
    private val prefs = SyncPrefs(userDb)
}

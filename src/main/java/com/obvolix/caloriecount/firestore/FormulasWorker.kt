/*
 * Keeps the local formulas table and this user's Firestore "Formulas" collection in step in both
 * directions. Each local row carries an action that picks the pass that handles it. create links
 * rows that have no document, either to a matching remote document or to a new one. update and
 * delete send field maps built by prepareData, and check confirms that documents still exist on
 * the server. firstSync reads the whole collection, findUpdates reads only documents edited after
 * checkTime, and both hand the results to process, which merges them into the table. Every server
 * call blocks in Tasks.await with a timeout, so it cannot run on the main thread; failures add to
 * timeoutErrors instead of being thrown.
 */
package com.obvolix.caloriecount.firestore

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.database.user.table.singleton.FormulasTable
import com.obvolix.caloriecount.firestore.FirestoreManager.Action
import com.obvolix.caloriecount.objects.Formula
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
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class FormulasWorker(private val userDb: SingletonUserDatabase, private val email: String) : BaseWorker() {

  /**
   * Supplies this worker's own preference keys, so its first-sync flag and check time are kept
   * apart from other workers' keys; the two check keys are named for the seconds and nanoseconds
   * parts of a Timestamp.
   */
  private class PreferenceAdapter(userDb: SingletonUserDatabase) : OwnerPreferenceAdapter(userDb) {
    override val firstSyncDone: String get() = "formulas.worker.first.sync.done"
    override val checkSeconds: String get() = "formulas.worker.check.seconds"
    override val checkNanos: String get() = "formulas.worker.check.nanos"
  }

  private val preference = PreferenceAdapter(userDb)

  override val isFirstSyncDone: Boolean get() = preference.isFirstSyncDone
  override val checkTime: Timestamp get() = preference.checkTime

  /**
   * Short field names stored in every document; parse, prepareData and the queries in connect,
   * firstSync and findUpdates must all use the same keys, or existing documents stop being read.
   */
  private object Fields {
    const val type = "t"
    const val weight = "w"
    const val protein = "p"
    const val fat = "f"
    const val uglevod = "u"
    const val percent = "pe"
    const val calorie = "c"
    const val normDocument = "nd"
    const val deleted = "deleted"
    const val edited = "edited"
  }

  private val table: FormulasTable
    get() = userDb.formulas

  /**
   * Builds the path Users/{email}/Formulas again on every access.
   */
  private val collection: CollectionReference
    get() = FirebaseFirestore.getInstance()
      .collection("Users")
      .document(email)
      .collection("Formulas")

  override fun read() {
    if (FirestoreManager.itsTime(checkTime, 60 * 6) && isServerAlive)
      findUpdates()
  }

  private fun getParent(formula: Formula): Norm = userDb.norms.get(formula.normId)

  override fun check() {
    // Runs only while both counters are zero and the server is reachable, so check never adds to a
    // pass that has already touched the server.
    if (reads > 0 || writes > 0) return
    if (!isServerAlive) return

    // At most 10 check rows plus 10 clarify rows, so one pass fetches at most 20 documents.
    val formulas: ArrayList<Formula> = table.getAction(Action.check, 10)
    formulas.addAll(table.getAction(Action.clarify, 10))

    for (formula in formulas)
      if (formula.isNotEmptyDocument) {
        try {
          val snapshot = Tasks.await(collection.document(formula.document).get(Source.SERVER), 10L, TimeUnit.SECONDS)
          reads++
          if (snapshot.exists())
            table.updateAction(formula.also { it.action = Action.wait })
          else {
            val parent = getParent(formula)
            if (parent.isNotEmptyDocument)
              create(formula, parent)
          }
        } catch (error: Exception) {
          // Any failure moves on to the next formula; only timeouts are counted.
          if (error is TimeoutException)
            timeoutErrors++
        }
      }
  }

  override fun create() {
    for (formula in table.getEmptyDocuments(10)) {
      if (!isServerAlive) break
      val parent = getParent(formula)
      // A row whose norm no longer exists locally is erased; a row whose norm has no document yet
      // is left for a later pass.
      if (!parent.isExists) table.erase(formula) else {
        if (parent.isNotEmptyDocument)
          connect(formula, parent)
      }
    }
  }

  private fun create(formula: Formula, norm: Norm) {
    val data = prepareData(formula, norm)
    // Reusing the stored id lets check recreate a lost document under its old id; otherwise
    // Firestore picks a new id.
    val document = if (formula.isEmptyDocument) collection.document() else collection.document(formula.document)
    try {
      // The id and the check action are saved before the write, so if the write fails, the next
      // check finds the document missing and writes it again.
      formula.document = document.id
      table.updateDocument(formula)
      table.updateAction(formula.also { it.action = Action.check })
      Tasks.await(document.set(data), 10L, TimeUnit.SECONDS)
      writes++
    } catch (error: ExecutionException) {
      val cause = error.cause
      if (cause is FirebaseFirestoreException && cause.code == FirebaseFirestoreException.Code.UNAVAILABLE)
        // An unavailable server counts as 100 timeouts, against 1 for a single timeout.
        timeoutErrors += 100
    } catch (_: InterruptedException) {
    } catch (_: TimeoutException) {
      timeoutErrors++
    }
  }

  private fun prepareData(formula: Formula, norm: Norm): HashMap<String, Any> {
    val data = HashMap<String, Any>()
    // Both branches stamp edited with the server's time, which is the value findUpdates compares
    // against checkTime.
    if (formula.isDeleted) {
      // A deleted document keeps only the deletion flag and the edit time
      data[Fields.type] = FieldValue.delete()
      data[Fields.type] = FieldValue.delete()
      data[Fields.weight] = FieldValue.delete()
      data[Fields.protein] = FieldValue.delete()
      data[Fields.fat] = FieldValue.delete()
      data[Fields.uglevod] = FieldValue.delete()
      data[Fields.percent] = FieldValue.delete()
      data[Fields.calorie] = FieldValue.delete()
      data[Fields.normDocument] = FieldValue.delete()
      // Other devices read this flag in process and erase their copy of the formula.
      data[Fields.deleted] = true
      data[Fields.edited] = FieldValue.serverTimestamp()
    } else {
      data[Fields.type] = formula.type
      data[Fields.weight] = formula.weightType
      data[Fields.protein] = formula.protein
      data[Fields.fat] = formula.fat
      data[Fields.uglevod] = formula.uglevod
      data[Fields.percent] = formula.percent
      data[Fields.calorie] = formula.calorie
      data[Fields.normDocument] = norm.document
      data[Fields.edited] = FieldValue.serverTimestamp()
    }
    return data
  }

  private fun connect(formula: Formula, norm: Norm) {
    // Looks for a remote formula with the same norm document and type, so an existing one is
    // merged through process instead of a duplicate being created.
    val query = collection.whereEqualTo(Fields.normDocument, norm.document).whereEqualTo(Fields.type, formula.type)
    try {
      // Queries get 30 seconds, while single-document calls get 10.
      val snapshot = Tasks.await(query.get(Source.SERVER), 30L, TimeUnit.SECONDS)
      if (snapshot.isEmpty)
        create(formula, norm)
      else
        process(snapshot)
    } catch (error: ExecutionException) {
      val cause = error.cause
      if (cause is FirebaseFirestoreException && cause.code == FirebaseFirestoreException.Code.UNAVAILABLE)
        timeoutErrors += 100
    } catch (_: InterruptedException) {
    } catch (_: TimeoutException) {
      timeoutErrors++
    }
  }

  override fun update() {
    for (formula in table.getAction(Action.update, 10)) {
      if (!isServerAlive) break
      update(formula, getParent(formula))
    }
  }

  private fun update(formula: Formula, norm: Norm) {
    // If either side lacks a document, the row keeps its update action and is tried again on a
    // later pass.
    if (formula.isNotEmptyDocument && norm.isNotEmptyDocument) {
      val data = prepareData(formula, norm)
      val document = collection.document(formula.document)
      try {
        Tasks.await(document.update(data), 10L, TimeUnit.SECONDS)
        table.updateAction(formula.also { it.action = Action.wait })
        writes++
      } catch (error: ExecutionException) {
        val cause = error.cause
        if (cause is FirebaseFirestoreException) {
          // update fails on a missing document, unlike set, so NOT_FOUND means the remote formula
          // is gone and the local row is erased.
          if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND)
            table.erase(formula)
          else if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE)
            timeoutErrors += 100
        }
      } catch (_: InterruptedException) {
      } catch (_: TimeoutException) {
        timeoutErrors++
      }
    }
  }

  override fun delete() {
    for (formula in table.getAction(Action.delete, 10)) {
      if (!isServerAlive) break
      delete(formula)
    }
  }

  private fun delete(formula: Formula) {
    if (formula.isEmptyDocument) return
    // The norm is not read in the deleted branch of prepareData, so an empty Norm is enough; the
    // document keeps only the deleted marker instead of being removed.
    val data = prepareData(formula, Norm())
    val document = collection.document(formula.document)
    try {
      Tasks.await(document.update(data), 10L, TimeUnit.SECONDS)
      // The local row is erased only after the server accepts the marker; rows without a document
      // return early and stay in the table.
      table.erase(formula)
      writes++
    } catch (error: ExecutionException) {
      val cause = error.cause
      if (cause is FirebaseFirestoreException) {
        if (cause.code == FirebaseFirestoreException.Code.NOT_FOUND)
          table.erase(formula)
        else if (cause.code == FirebaseFirestoreException.Code.UNAVAILABLE)
          timeoutErrors += 100
      }
    } catch (_: InterruptedException) {
    } catch (_: TimeoutException) {
      timeoutErrors++
    }
  }

  override fun firstSync() {
    // Newest first, so first() gives the latest edited time; if that document has no edited field,
    // the current time becomes checkTime.
    val query = collection.orderBy(Fields.edited, Query.Direction.DESCENDING)
    try {
      val snapshot = Tasks.await(query.get(Source.SERVER), 10L, TimeUnit.SECONDS)
      if (snapshot.isEmpty)
        // An empty collection still counts as synced, and checkTime is left unchanged.
        preference.isFirstSyncDone = true
      else {
        process(snapshot)
        preference.checkTime = snapshot.first().getTimestamp(Fields.edited) ?: Timestamp.now()
        preference.isFirstSyncDone = true
      }
    } catch (error: ExecutionException) {
      val cause = error.cause
      if (cause is FirebaseFirestoreException && cause.code == FirebaseFirestoreException.Code.UNAVAILABLE)
        timeoutErrors += 100
    } catch (_: InterruptedException) {
    } catch (_: TimeoutException) {
      timeoutErrors++
    }
  }

  override fun findUpdates() {
    // Strictly greater skips the document already stored at checkTime, and ascending order makes
    // last() the newest.
    val query = collection.whereGreaterThan(Fields.edited, checkTime).orderBy(Fields.edited, Query.Direction.ASCENDING)
    try {
      val snapshot = Tasks.await(query.get(Source.SERVER), 30L, TimeUnit.SECONDS)
      if (snapshot.isEmpty) {
        // Nothing newer: checkTime stays at the last edited time read, since the server's clock
        // may be behind this device's, or a write may commit just after the query.
      } else {
        val last = snapshot.last()
        process(snapshot)
        // checkTime moves forward only after process has merged every document.
        preference.checkTime = last.getTimestamp(Fields.edited) ?: Timestamp.now()
      }
    } catch (error: ExecutionException) {
      val cause = error.cause
      if (cause is FirebaseFirestoreException && cause.code == FirebaseFirestoreException.Code.UNAVAILABLE)
        timeoutErrors += 100
    } catch (_: InterruptedException) {
    } catch (_: TimeoutException) {
      timeoutErrors++
    }
  }

  private fun process(snapshot: QuerySnapshot) {
    for (document in snapshot.documents) {
      val formula = parse(document)
      // The norm is found by its document id, and its local id is copied onto the formula so the
      // table links rows by local id.
      val norm = userDb.norms.get(formula.normDocument)
      formula.normId = norm.id
      val local = table.getSimilar(formula)
      // Taking the id of the row that getSimilar returns makes isExists true when a local copy is
      // found.
      formula.id = local.id
      if (formula.isDeleted)
        table.erase(formula)
      else if (!norm.isExists)
        table.delete(formula)
      else if (formula.isExists && norm.isExists) {
        formula.action = local.action
        // Remote values replace the local content only when the row has no pending local change;
        // otherwise the local edit wins and is pushed later.
        if (local.action == Action.wait)
          table.update(formula)
        // A pending local update or delete stays pending, anything else is marked as synced
        formula.action = if (local.action == Action.update || local.action == Action.delete) local.action else Action.wait
        table.updateAction(formula)
      } else if (norm.isExists)
        // A formula with no local copy but a known norm is added as a new row.
        table.insert(formula)
    }
  }

  private fun parse(document: DocumentSnapshot): Formula {
    val formula = Formula()
    // Firestore returns whole numbers as Long and fractions as Double; a missing field or one of
    // another type becomes 0, 0.0, an empty string or false.
    formula.type = (document[Fields.type] as? Long ?: 0L).toInt()
    formula.weightType = (document[Fields.weight] as? Long ?: 0L).toInt()
    formula.protein = document[Fields.protein] as? Double ?: 0.0
    formula.fat = document[Fields.fat] as? Double ?: 0.0
    formula.uglevod = document[Fields.uglevod] as? Double ?: 0.0
    formula.percent = document[Fields.percent] as? Double ?: 0.0
    formula.calorie = (document[Fields.calorie] as? Long ?: 0L).toInt()
    formula.normDocument = document.get(Fields.normDocument) as? String ?: ""
    formula.isDeleted = document.get(Fields.deleted) as? Boolean ?: false
    // Keeps the remote id, so later update, delete and check passes address the same document.
    formula.document = document.id
    return formula
  }

}

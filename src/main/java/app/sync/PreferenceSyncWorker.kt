package app.sync

import app.dao.PreferenceStore
import app.db.SingletonUserDatabase
import app.model.FitnessProfile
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
 * Фоновая синхронизация настроек пользователя с Firestore.
 *
 * - [getLastSyncTime] / [isFirstSyncDone]  — состояние из служебной таблицы
 * - [checkPeriodically]                    — по истечении интервала скачивает изменённые документы
 * - [syncDownAll]                          — первое заполнение базы данных с сервера
 * - [uploadPending]                        — сверяет с сервером настройки в состояниях 4 и 5
 * - [markUnknownKeys]                      — проверяет непроверенные настройки и скачивает разрешённые ключи
 * - [uploadFirstPending]                   — загружает ожидающую настройку на сервер
 *
 * Вспомогательные методы класса [downloadSince] и [downloadEntity] управляют скачиванием
 * с сервера; [uploadEntity] и [createEntity] управляют загрузкой на сервер.
 *
 * Набор разрешённых ключей [allowedKeys] определяет, какие настройки скачивать с сервера
 * и какие загружать на сервер.
 */
class PreferenceSyncWorker(
    userDb : SingletonUserDatabase,
    email: String
) : SyncWorker() {
    private val database : SingletonUserDatabase = userDb
    private val userEmail = email
    private val allowedKeys = setOf("gender.id", "caloryNeed", "protein.percent",
        "fat.percent", "uglevod.percent", "birthdate", "heightInt", "weightFloat",
        "protein.energy", "fat.energy", "uglevod.energy", "current.norm", "interface.color",
        "Localizer.Selected.Language", "calorie.per.step", "pref.water.portion.one",
        "pref.water.portion.two", "pref.water.portion.three", "pref.html.sort.order",
        "pref.export.html.days.count", "Localizer.Selected.Language", "final.weight")
    private val keyStore: PreferenceKeys = PreferenceKeys(userDb)

    /** Преобразует документ Firestore в запись базы данных. */
    private fun parseSnapshot(snapshot: DocumentSnapshot): FitnessProfile {
        val fp = FitnessProfile()
        if (snapshot.contains("n"))
            // A non-string value throws ClassCastException. The callers' catch blocks do not
            // handle it.
            fp.setDisplayName(snapshot.get("n") as String)
        if (snapshot.contains("t"))
            fp.setAccountName(snapshot.get("t") as String)
        if (snapshot.contains("v"))
            fp.setPhotoUrl(snapshot.get("v") as String)
        // The Firestore document id is kept as the note. uploadEntity and uploadPending use it to
        // address the same document.
        fp.setNote(snapshot.id)
        return fp
    }

    /** Сохраняет все настройки из полученного снимка в локальную базу. */
    private fun saveSnapshots(snapshot: QuerySnapshot) {
        for (snap in snapshot.documents) {
            val fp = parseSnapshot(snap)
            dao.upsertPreference(fp)
            dao.updateAction(fp)
        }
    }

    override fun getLastSyncTime() = keyStore.getLastSync()
    override fun isFirstSyncDone() = keyStore.isFirstSyncDone()

    /** Сохраняет время последнего обмена с Firestore. */
    private fun saveLastEdited(lastEdited: Timestamp?) {
        keyStore.setLastSync(lastEdited ?: Timestamp.now())
    }

    /** Ключи, под которыми хранится состояние синхронизации настроек. */
    private class PreferenceKeys(database: SingletonUserDatabase)
        : SyncStateStore(database) {
        override fun firstSyncDoneKey(): String {
            return firstSyncDoneKey
        }
        private val firstSyncDoneKey = "preference.worker.first.sync.done"
        override fun secondsKey(): String {
            return checkSecondsKey
        }
        private val checkSecondsKey = "preference.worker.check.seconds"
        override fun nanosKey(): String {
            return checkNanosKey
        }
        private val checkNanosKey = "preference.worker.check.nanos"
    }

    /**
     * Если с последней синхронизации прошёл заданный интервал,
     * скачивает с сервера настройки, изменённые после неё.
     */
    override fun checkPeriodically() {
        val timePast = getLastSyncTime()
        // The sync time read here is the one saved by downloadSince or syncDownAll.
        if (TimeUtil.hasElapsed(timePast, 360)) {
            downloadSince()
        }
    }

    /** Получить доступ к набору настроек на сервере. */
    private val preferencesCollection: CollectionReference
        get() {
            val firestore = FirebaseFirestore.getInstance()
            return firestore.collection("Users").document(userEmail).collection("Preferences")
        }

    /** Способ доступа к базе данных. */
    private val dao: PreferenceStore
        get() = database.settingsStore

    /** Скачивает настройки с сервера, добавленные или изменённые после последней проверки. */
    protected fun downloadSince() {
        // Results are ordered by "edited" ascending, so the last document carries the newest edit
        // time and becomes the next sync point.
        val preferenceSnapshotsTask = preferencesCollection
            .whereGreaterThan("edited", getLastSyncTime())
            .orderBy("edited", Query.Direction.ASCENDING).get(Source.SERVER)
        try {
            val snapshots =
                Tasks.await(preferenceSnapshotsTask, 30, TimeUnit.SECONDS)
            if (!snapshots.isEmpty()) {
                val lastDoc = snapshots.last()
                // Saved rows and the new sync time commit together. If saving throws, neither is
                // kept, so the next check downloads the same documents again.
                database.writableDatabase.beginTransaction()
                try {
                    saveSnapshots(snapshots)
                    // If the document has no "edited" timestamp, saveLastEdited falls back to the
                    // current time.
                    saveLastEdited(lastDoc.getTimestamp("edited"))
                    database.writableDatabase.setTransactionSuccessful()
                } finally {
                    database.writableDatabase.endTransaction()
                }
            } else {
                // An empty result leaves the sync time at the last edited time saved, since the
                // server's clock may be behind the device's.
            }
        } catch (e: ExecutionException) {
            val cause: FirebaseFirestoreException? = e.cause as? FirebaseFirestoreException
            if (cause?.code == FirebaseFirestoreException.Code.UNAVAILABLE)
                // Only UNAVAILABLE raises the failure score, by 100. Other errors, interruption
                // and timeout leave the sync time unchanged, so the same range is asked for on the
                // next check.
                setFailureScore(failureScore() + 100)
        } catch (_: InterruptedException) {
        } catch (_: TimeoutException) {
        }
    }

    /** Попытка первого заполнения базы данных настройками из Firestore. */
    override fun syncDownAll() {
        FirebaseFirestore.getInstance()
        val preferenceSnapshotsTask = preferencesCollection
            .orderBy("edited", Query.Direction.DESCENDING).get(Source.SERVER)
        try {
            val snapshotList =
                Tasks.await(preferenceSnapshotsTask, 30, TimeUnit.SECONDS)
            if (!snapshotList.isEmpty()) {
                database.writableDatabase.beginTransaction()
                try {
                    saveSnapshots(snapshotList)
                    saveLastEdited(snapshotList.first().getTimestamp("edited"))
                    // The first-sync flag is set in the same transaction as the rows. A failed
                    // save leaves it false, so the full download is tried again.
                    keyStore.setFirstSyncDone(true)
                    database.writableDatabase.setTransactionSuccessful()
                } finally {
                    database.writableDatabase.endTransaction()
                }
            } else {
                keyStore.setFirstSyncDone(true)
            }
        } catch (e: ExecutionException) {
            val cause: FirebaseFirestoreException? = e.cause as? FirebaseFirestoreException
            if (cause?.code == FirebaseFirestoreException.Code.UNAVAILABLE)
                setFailureScore(failureScore() + 100)
        } catch (_: InterruptedException) {
        } catch (_: TimeoutException) {
        }
    }

    /**
     * Скачивает с сервера одну настройку, указанную в записи [entity];
     * если на сервере её нет, создаёт её там.
     */
    private fun downloadEntity(entity: FitnessProfile) {
        val snapshotTask = preferencesCollection.
            whereEqualTo("n", entity.getDisplayName()).get(Source.SERVER)
        try {
            val snapshot = Tasks.await(snapshotTask, 30, TimeUnit.SECONDS)
            if (snapshot.isEmpty)
                createEntity(entity)
            else {
                // If several documents share the key, only the first one is applied.
                val snap = snapshot.first()
                val e = parseSnapshot(snap)
                dao.upsertPreference(e)
                dao.updateAction(e)
            }
        } catch (e: ExecutionException) {
            val cause: FirebaseFirestoreException? = e.cause as? FirebaseFirestoreException
            if (cause?.code == FirebaseFirestoreException.Code.UNAVAILABLE)
                setFailureScore(failureScore() + 100)
        } catch (_: InterruptedException) {
        } catch (_: TimeoutException) {
        }
    }

    /** Загружает на сервер одну настройку, указанную в записи [entity]. */
    private fun uploadEntity(entity: FitnessProfile) {
        // An entity without a note is skipped and keeps its state, so it is offered again on a
        // later run.
        if (entity.hasNote()) {
            FirebaseFirestore.getInstance()
            val fields: MutableMap<String, Any> = HashMap()
            fields["n"] = entity.getDisplayName()
            fields["t"] = entity.getAccountName()
            fields["v"] = entity.getPhotoUrl()
            fields["edited"] = FieldValue.serverTimestamp()
            val docRef = preferencesCollection.document(entity.getNote())
            try {
                // update() fails with NOT_FOUND when the document is missing. That case falls back
                // to createEntity, which uses set().
                val hostTask = docRef.update(fields)
                Tasks.await(hostTask, 10, TimeUnit.SECONDS)
                // The state is cleared to 0 only after the server confirms the write. On any other
                // error the entity stays pending.
                entity.setAction(0)
                dao.updateAction(entity)
                setUploadCount(uploadCount() + 1)
            } catch (e: ExecutionException) {
                val cause: FirebaseFirestoreException? = e.cause as? FirebaseFirestoreException
                if (cause?.code == FirebaseFirestoreException.Code.NOT_FOUND) {
                    createEntity(entity)
                }
            } catch (_: InterruptedException) {
            } catch (_: TimeoutException) {
            }
        }
    }

    /** Создаёт или перезаписывает документ настройки на сервере. */
    private fun createEntity(entity: FitnessProfile) {
        val fields: MutableMap<String, Any> = HashMap()
        fields["n"] = entity.getDisplayName()
        fields["t"] = entity.getAccountName()
        fields["v"] = entity.getPhotoUrl()
        fields["edited"] = FieldValue.serverTimestamp()
        val docRef = if (entity.isNoteEmpty()) {
            preferencesCollection.document()
        } else {
            preferencesCollection.document(entity.getNote())
        }
        try {
            // The id and state 4 are stored locally before the push. If the push fails,
            // uploadPending later finds the entity in state 4 and checks or recreates it on the
            // server.
            entity.setNote(docRef.id)
            dao.updateDocument(entity)
            entity.setAction(4)
            dao.updateAction(entity)
            val pushTask = docRef.set(fields)
            Tasks.await(pushTask, 10, TimeUnit.SECONDS)
            // Counted only after set() completes within 10 seconds.
            setUploadCount(uploadCount() + 1)
        } catch (_: ExecutionException) {
        } catch (_: InterruptedException) {
        } catch (_: TimeoutException) {
        }
    }

    /**
     * Для непроверенных настроек: разрешённые ключи сверяет с сервером,
     * остальные переводит в состояние 3.
     */
    override fun markUnknownKeys() {
        // checkLimit() bounds how many unchecked rows one call handles.
        val uncheckedPreferences = dao.getUnchecked(checkLimit())
        for (entity in uncheckedPreferences) {
            if (allowedKeys.contains(entity.getDisplayName())) {
                // canContinue() is checked before each download. Unknown keys are marked 3 even
                // when it returns false.
                if (canContinue())
                    downloadEntity(entity)
            } else {
                entity.setAction(3)
                dao.updateAction(entity)
            }
        }
    }

    /**
     * Загружает на сервер ожидающую настройку из состояния 1;
     * настройки с неразрешёнными ключами переводит в состояние 3.
     */
    override fun uploadFirstPending() {
        // Limit 1: each call handles a single pending preference.
        val pendingPreferences = dao.getByAction(1, 1)
        for (entity in pendingPreferences) {
            if (allowedKeys.contains(entity.getDisplayName())) {
                if (canContinue())
                    uploadEntity(entity)
            } else {
                entity.setAction(3)
                dao.updateAction(entity)
            }
        }
    }

    /**
     * Сверяет с сервером настройки в состояниях 4 и 5: найденные отмечает
     * состоянием 0, отсутствующие создаёт на сервере заново.
     */
    override fun uploadPending() {
        // Skips the whole pass once this run has read or uploaded anything.
        if (readCount() > 0 || uploadCount() > 0) return
        // At most 10 entities from each of states 4 and 5, so 20 at most.
        val pendingPreferences = dao.getByAction(4, 10)
        pendingPreferences.addAll(dao.getByAction(5, 10))
        for (entity in pendingPreferences) {
            if (entity.hasNote() && canContinue()) {
                try {
                    val getTask = preferencesCollection.
                        document(entity.getNote()).get(Source.SERVER)
                    val receivedSnapshot =
                        Tasks.await(getTask, 10, TimeUnit.SECONDS)
                    // Counted only after a read succeeds. A failed read does not count.
                    setReadCount(readCount() + 1)
                    if (receivedSnapshot.exists()) {
                        entity.setAction(0)
                        dao.updateAction(entity)
                    } else {
                        createEntity(entity)
                    }
                } catch (e: Exception) {
                    if (e is TimeoutException) {
                        setFailureScore(failureScore() + 1)
                    } else if (e is ExecutionException) {
                        val cause: FirebaseFirestoreException? = e.cause as? FirebaseFirestoreException
                        if (cause?.code == FirebaseFirestoreException.Code.UNAVAILABLE)
                            setFailureScore(failureScore() + 100)
                    }
                }
            }
        }
    }
}

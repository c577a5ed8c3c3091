package app.sync

import app.dao.RecipeDao
import app.db.SingletonUserDatabase
import app.model.FoodItem
import app.model.RecipeIngredient
import app.util.TimeUtil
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
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Синхронизация рецептов ([RecipeIngredient]) с Firestore.
 *
 * Структура коллекции:
 * ```
 * Users/{user}/Recipes/{docId}
 * Поля:
 * - name     (String)
 * - protein, fat, uglevod, calorie, fiber, salt (Double)
 * - weight   (Long)
 * - do       (String)
 * - edited   (Timestamp)
 * - deleted  (Boolean)
 * ```
 *
 * Архитектура:
 * - [SyncPrefs] — хранилище состояния синхронизации.
 * - [RecipeSyncWorker] — взаимодействие с сетью и БД.
 *
 * Особенности:
 * - Удаление из Firestore реализовано через update(deleted=true) + очистка полей.
 * - Если при обновлении документа его нет на сервере (NOT_FOUND), документ записывается заново.
 */
class RecipeSyncWorker(
    private val userDb: SingletonUserDatabase,
    private val userEmail: String
) : SyncWorker() {

    /**
     * Хранилище состояния синхронизации: "lastSync" и "firstSyncDone".
     */
    private class SyncPrefs(userDb: SingletonUserDatabase) : SyncStateStore(userDb) {
        private val firstSyncDoneKey = "recipe.worker.first.sync.done"
        private val checkSecondsKey = "recipe.worker.check.seconds"
        private val checkNanosKey = "recipe.worker.check.nanos"

        override fun firstSyncDoneKey(): String = firstSyncDoneKey

        override fun secondsKey(): String = checkSecondsKey

        override fun nanosKey(): String = checkNanosKey
    }

    private val syncState = SyncPrefs(userDb)

    // ======================================================================
    // DAO
    // ======================================================================

    private fun getRecipeDao(): RecipeDao = userDb.cloudStore


    // ======================================================================
    // DocumentSnapshot -> RecipeIngredient
    // ======================================================================

    /**
     * Преобразовать документ Firestore в рецепт [RecipeIngredient] с попыткой нормализации
     * возможных устаревших значений.
     */
    private fun recipeFromDocument(snapshot: DocumentSnapshot): RecipeIngredient {
        val recipe = RecipeIngredient()
        // Each field is read only when present; a missing field keeps the RecipeIngredient default. This
        // mapping of document fields to properties is the same one uploadNewRecipe writes.
        if (snapshot.contains("name")) recipe.setName(snapshot.get("name") as String)
        if (snapshot.contains("protein")) recipe.amount = (snapshot.get("protein") as Double).toFloat()
        if (snapshot.contains("fat")) recipe.fat = (snapshot.get("fat") as Double).toFloat()
        if (snapshot.contains("uglevod")) recipe.carbs = (snapshot.get("uglevod") as Double).toFloat()
        if (snapshot.contains("calorie")) recipe.protein = (snapshot.get("calorie") as Double).toFloat()
        if (snapshot.contains("fiber")) recipe.fiber = (snapshot.get("fiber") as Double).toFloat()
        if (snapshot.contains("salt")) recipe.sugar = (snapshot.get("salt") as Double).toFloat()
        // Firestore returns integers as Long, although "weight" is written as an Int.
        if (snapshot.contains("weight")) recipe.setYield((snapshot.get("weight") as Long).toInt())
        if (snapshot.contains("do")) recipe.setNote(snapshot.get("do") as String)
        if (snapshot.contains("deleted") && (snapshot.get("deleted") as Boolean)) {
            recipe.setSyncStatus(2)
        }
        recipe.text = snapshot.id
        fixLegacyValues(recipe)
        return recipe
    }

    /**
     * Наложить документы выборки на локальную БД:
     * удалить, обновить или вставить рецепт в зависимости от его состояния.
     */
    private fun mergeSnapshot(snapshots: QuerySnapshot) {
        val dao = getRecipeDao()
        for (snapshot in snapshots.documents) {
            val remote = recipeFromDocument(snapshot)
            // The flag comes from the weight store by the note, and the category is the local id
            // found by document id. A record with a flag but no category is inserted, and one with
            // neither is skipped.
            remote.setFlag(userDb!!.getWeightStore().flagFor(remote.note))
            remote.setCategory(dao.findIdByDocument(remote.text))
            if (remote.isTypeTwo) {
                dao.deleteIngredient(remote)
            } else if (remote.hasFlag() && remote.hasCategory()) {
                dao.updateIngredient(remote)
            } else if (remote.hasFlag()) {
                dao.insertIngredient(remote)
            }
        }
    }


    // Сохранить время синхронизации; вместо null берётся текущее время.
    private fun saveSyncTime(lastSync: Timestamp?) {
        // A null time, such as a missing "edited" field, is stored as the current time.
        syncState.lastSync = (lastSync ?: Timestamp.now())!!
    }

    // ======================================================================
    // Загрузка/публикация/удаление рецепта
    // ======================================================================

    /**
     * Обновить документ рецепта на сервере (update).
     * - Если документа нет (NOT_FOUND) — записать его заново через [pushRecipeUpdate].
     */
    private fun uploadNewRecipe(created: RecipeIngredient, description: FoodItem) {
        // update() needs an existing document id and a non-empty barcode, which is written to
        // "do".
        if (description.isBarcodeEmpty || created.isTextEmpty) return
        val recipe: MutableMap<String, Any> = HashMap()
        recipe["name"] = created.displayName
        recipe["protein"] = created.amount
        recipe["fat"] = created.fat
        recipe["uglevod"] = created.carbs
        recipe["calorie"] = created.protein
        recipe["fiber"] = created.fiber
        recipe["salt"] = created.sugar
        recipe["weight"] = created.yield
        recipe["do"] = description.barcode
        recipe["edited"] = FieldValue.serverTimestamp()
        val ref = getRecipesCollection().document(created.text)
        try {
            // update() fails with NOT_FOUND when the document does not exist; only that case falls
            // back to a full set(). Other failures leave the sync status unchanged, so the record
            // is retried later.
            Tasks.await(ref.update(recipe), 10, TimeUnit.SECONDS)
            created.setSyncStatus(0)
            getRecipeDao().updateAction(created)
            writeCount++
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is FirebaseFirestoreException
                && cause.code == FirebaseFirestoreException.Code.NOT_FOUND
            ) {
                if (canRun()) pushRecipeUpdate(description, created)
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    /**
     * Если во всех полях пищевой ценности стоит 2.0 — заменить на 3.0.
     */
    private fun fixLegacyValues(recipe: RecipeIngredient) {
        // Applies only when all six values equal 2.0f; they all become 3.0f. If any one differs,
        // for example fat = 2.5f, nothing changes.
        if (recipe.amount == 2.0f && recipe.fat == 2.0f && recipe.carbs == 2.0f
            && recipe.protein == 2.0f && recipe.fiber == 2.0f && recipe.sugar == 2.0f
        ) {
            recipe.amount = 3.0f
            recipe.fat = 3.0f
            recipe.carbs = 3.0f
            recipe.protein = 3.0f
            recipe.fiber = 3.0f
            recipe.sugar = 3.0f
        }
    }

    /**
     * Записать рецепт в документ (set).
     * - Если у [created] есть text — пишем в документ с этим id,
     * - иначе создаём новый id.
     * Id и статус сохраняются локально до отправки на сервер.
     */
    private fun pushRecipeUpdate(description: FoodItem, created: RecipeIngredient) {
        // Only the barcode is required here. The document id may be empty, because a new one is
        // generated below.
        if (description.isBarcodeEmpty) return
        val update: MutableMap<String, Any> = HashMap()
        update["name"] = created.displayName
        // Only positive values are sent. For example, fat = 0 leaves out "fat", and reading the
        // document back keeps the RecipeIngredient default.
        if (created.amount > 0) update["protein"] = created.amount
        if (created.fat > 0) update["fat"] = created.fat
        if (created.carbs > 0) update["uglevod"] = created.carbs
        if (created.protein > 0) update["calorie"] = created.protein
        if (created.fiber > 0) update["fiber"] = created.fiber
        if (created.sugar > 0) update["salt"] = created.sugar
        if (created.yield > 0) update["weight"] = created.yield
        update["do"] = description.barcode
        update["edited"] = FieldValue.serverTimestamp()
        val doc = if (!created.isTextEmpty) getRecipesCollection()
            .document(created.text) else getRecipesCollection().document()
        try {
            created.text = doc.id
            getRecipeDao().updateDocument(created)
            created.setSyncStatus(4)
            getRecipeDao().updateAction(created)
            // set() without merge replaces the whole document. Fields skipped above for values of
            // zero or less are therefore absent on the server, and "deleted" is cleared.
            val future = doc.set(update)
            Tasks.await(future, 10, TimeUnit.SECONDS)
            writeCount++
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
            timeoutCount++
        }
    }

    /**
     * Удаление рецепта на сервере: ставим флаг deleted и очищаем поля.
     */
    private fun pushDeletion(recipe: RecipeIngredient) {
        // Without a document id there is nothing on the server to mark. The record keeps its
        // status and is picked up again on the next run.
        if (recipe.isTextEmpty) return
        val updates: MutableMap<String, Any> = HashMap()
        // The document is updated, not deleted, so it stays with deleted=true and a fresh
        // "edited". Incremental pulls on other devices match it and set sync status 2 locally.
        updates["name"] = FieldValue.delete()
        updates["protein"] = FieldValue.delete()
        updates["fat"] = FieldValue.delete()
        updates["uglevod"] = FieldValue.delete()
        updates["calorie"] = FieldValue.delete()
        updates["fiber"] = FieldValue.delete()
        updates["salt"] = FieldValue.delete()
        updates["weight"] = FieldValue.delete()
        updates["do"] = FieldValue.delete()
        updates["edited"] = FieldValue.serverTimestamp()
        updates["deleted"] = true
        val doc = getRecipesCollection().document(recipe.text)
        try {
            val future = doc.update(updates)
            Tasks.await(future, 10, TimeUnit.SECONDS)
            // Local removal happens only after the server confirms the update or reports
            // NOT_FOUND. Other errors keep the record for a later attempt.
            getRecipeDao().deleteIngredient(recipe)
            writeCount++
        } catch (e: ExecutionException) {
            val cause = e.cause
            if (cause is FirebaseFirestoreException
                && cause.code == FirebaseFirestoreException.Code.NOT_FOUND
            ) {
                // Документа на сервере нет — убираем локально.
                getRecipeDao().deleteIngredient(recipe)
            }
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    // ======================================================================
    // Коллекция, проверка состояния, проталкивание и подтяжка
    // ======================================================================

    /**
     * Ссылка на коллекцию рецептов пользователя: Users/{user}/Recipes
     */
    private fun getRecipesCollection(): CollectionReference {
        val firestore = FirebaseFirestore.getInstance()
        return firestore.collection("Users").document(userEmail).collection("Recipes")
    }

    /**
     * Проверить на сервере локальные записи со статусами 4 и 5:
     * если документ есть — пометить опубликованным, иначе записать его заново.
     */
    override fun syncPendingRecipes() {
        // Runs only when this run has not fetched or written anything yet, and when canRun()
        // allows it.
        if (fetchCount > 0 || writeCount > 0 || !canRun()) return
        // Up to 10 records with status 4 and up to 10 with status 5, at most 20 in all.
        val modifiedIngredients = getRecipeDao().getIngredientsByAction(4, 10)
        modifiedIngredients.addAll(getRecipeDao().getIngredientsByAction(5, 10))
        for (ingredient in modifiedIngredients) {
            if (!ingredient.hasText() || !canRun()) continue
            try {
                val doc = getRecipesCollection().document(ingredient.text)
                // Source.SERVER skips the local cache, so exists() reflects the server. Failures
                // are ignored, and only timeouts are counted.
                val snapshot = Tasks.await(doc[Source.SERVER], 10, TimeUnit.SECONDS)
                fetchCount++
                if (snapshot.exists()) {
                    ingredient.setSyncStatus(0)
                    getRecipeDao().updateAction(ingredient)
                } else {
                    val category = userDb!!.getWeightStore().findFoodItem(ingredient.flag)
                    pushRecipeUpdate(category, ingredient)
                }
            } catch (e: Exception) {
                if (e is TimeoutException) {
                    timeoutCount++
                }
            }
        }
    }

    /**
     * Отправляем записи из [RecipeDao.getIngredientsByDocument].
     */
    override fun pushLocalRecipes() {
        val ingredients = getRecipeDao().getIngredientsByDocument(batchSize)
        for (ingredient in ingredients) {
            val food = userDb!!.getWeightStore().findFoodItem(ingredient.flag)
            if (canRun()) {
                pushRecipeUpdate(food, ingredient)
            }
        }
    }

    /**
     * Выполняем отложенные удаления (статус 2).
     */
    override fun pushDeletions() {
        val deletedRecipes = getRecipeDao().getIngredientsByAction(2, batchSize)
        for (recipe in deletedRecipes) {
            if (canRun()) {
                pushDeletion(recipe)
            }
        }
    }

    /**
     * Полная подтяжка всех записей с сервера в одной транзакции,
     * после которой выставляется firstSyncDone.
     */
    override fun pullRemoteChanges() {
        val documentTask = getRecipesCollection()
            .orderBy("edited", Query.Direction.DESCENDING)[Source.SERVER]
        try {
            val snapshots = Tasks.await(documentTask, 30, TimeUnit.SECONDS)
            // An empty collection still marks the first sync as done; the sync point stays as it
            // was, since the server's clock may be behind the device's.
            if (snapshots!!.isEmpty) {
                syncState.setFirstSyncDone(true)
                return
            }
            // If the request fails or times out, firstSyncDone stays unset and the full pull can
            // run again.
            userDb!!.getWritableDatabase().beginTransaction()
            try {
                mergeSnapshot(snapshots)
                // The query sorts by "edited" descending, so first() holds the newest "edited"
                // value. A null timestamp falls back to the current time in saveSyncTime.
                saveSyncTime((snapshots.first() as QueryDocumentSnapshot).getTimestamp("edited"))
                syncState.setFirstSyncDone(true)
                userDb.getWritableDatabase().setTransactionSuccessful()
            } finally {
                userDb.getWritableDatabase().endTransaction()
            }
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }

    public override fun getLastSyncTime(): Timestamp {
        return syncState.lastSync!!
    }

    public override fun isFirstSyncDone(): Boolean {
        return syncState.isFirstSyncDone()
    }

    override fun maybeSync() {
        if (TimeUtil.isElapsed(getLastSyncTime(), 60)) {
            pullChangesSince()
        }
    }

    override fun pushNewRecipes() {
        val localRecipes = getRecipeDao().getIngredientsByAction(1, batchSize)
        for (locaRecipe in localRecipes) {
            val food = userDb!!.getWeightStore().findFoodItem(locaRecipe.flag)
            if (canRun()) {
                uploadNewRecipe(locaRecipe, food)
            }
        }
    }

    /**
     * Инкрементальная подтяжка изменений новее lastSyncTime:
     * - фильтруем и сортируем по полю edited,
     * - слияние с локальной БД выполняется в одной транзакции.
     */
    protected fun pullChangesSince() {
        val documentTask = getRecipesCollection()
            .whereGreaterThan("edited", getLastSyncTime())
            .orderBy("edited", Query.Direction.ASCENDING)[Source.SERVER]
        try {
            val snapshots = Tasks.await(documentTask, 30, TimeUnit.SECONDS)
            if (snapshots!!.isEmpty) {
                // Nothing newer: the sync point stays at the last edited time saved, since the
                // server's clock may be behind the device's.
                return
            }
            // The query sorts ascending, so last() holds the newest "edited". whereGreaterThan is
            // strict, so a document whose "edited" equals the saved time is not fetched again.
            val snap = snapshots.last() as QueryDocumentSnapshot
            // The merge and the saved sync time happen inside one transaction. If merging throws,
            // endTransaction runs without setTransactionSuccessful.
            userDb!!.getWritableDatabase().beginTransaction()
            try {
                mergeSnapshot(snapshots)
                saveSyncTime(snap.getTimestamp("edited"))
                userDb.getWritableDatabase().setTransactionSuccessful()
            } finally {
                userDb.getWritableDatabase().endTransaction()
            }
        } catch (e: ExecutionException) {
        } catch (e: InterruptedException) {
        } catch (e: TimeoutException) {
        }
    }
}

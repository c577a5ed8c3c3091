/*
 * Reads and writes ingredient rows of the Recipe table and links them to products saved through
 * ProductDao: each row's Number column holds the product id, which the product keeps in servings.
 * Saving, editing or replacing a recipe writes the product first and the ingredient rows after it.
 * The save and replace paths then empty RecipeTemp through RecipeTempDao. Rows carry a Document
 * text and an Action code, and isReady, isReadyFor, the count methods and the Action and Document
 * setters report and change that state. Every read goes through readIngredient, which maps the
 * column list in RecipeColumns onto RecipeIngredient.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.FoodItem
import app.model.RecipeIngredient
import app.model.Product
import app.model.isEmptyText
import app.model.toText
import app.sync.FirestoreSyncManager
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * DAO таблицы Recipe (ингредиенты рецептов).
 * После сохранения рецепта очищает таблицу RecipeTemp.  */
class RecipeDao(private val database: SingletonUserDatabase) : BaseDao(), FirestoreSyncManager.ReadyCondition {
    // есть ли хотя бы один ингредиент без документа
    override fun isReady(): Boolean {
        // A row counts when its Document is empty or null. The LIMIT of 1 stops at the first
        // match, so moveToFirst alone gives the answer, and the cursor is closed before returning.
        val s = database.writableDatabase
        val query1 = s.query("Recipe", RecipeColumns.instance.columns, "Document = ? OR Document is null ", arrayOf(""),
                null, null, null, 1.toText())
        val pendingFound = query1.moveToFirst()
        query1.close()
        return pendingFound
    }

    // есть ли хотя бы один ингредиент с заданным Action
    override fun isReadyFor(action: Int): Boolean {
        // This is the same single-row probe as isReady, but keyed on Action. It is true as soon as
        // one row has the given value, e.g. 2 after markDeleted has run.
        val s = database.writableDatabase
        val query1 = s.query("Recipe", RecipeColumns.instance.columns, "Action = ?", arrayOf(action.toText()),
                null, null, null, 1.toText())
        val pendingFound = query1.moveToFirst()
        query1.close()
        return pendingFound
    }

    /**
     * Nutrient values are stored as text with exactly six decimals and a dot separator, whatever
     * the device locale. For example, 1.5f becomes "1.500000" rather than "1,500000" under a comma
     * locale. RecipeTempDao builds the same formatter.
     */
    private val formatter: DecimalFormat = run {
        val symbols = DecimalFormatSymbols(Locale.ROOT)
        symbols.decimalSeparator = '.'
        DecimalFormat("0.000000", symbols)
    }


    // проверить, есть ли у продукта ингредиенты, и запомнить результат в продукте
    fun refreshProductHasIngredients(product: FoodItem): Boolean {
        // For user-database products, servings is used as the recipe number to match against
        // Number, and the result is also written to userFood. Other products return false and
        // their userFood is left as it was.
        if (product.isUserDatabase)   { //  из созданных пользователем проверяем наличие рецепта
            val s = database.writableDatabase
            val query1 = s.query("Recipe", RecipeColumns.instance.columns, "Number = ?", arrayOf(product.servings.toText()), null, null, null, 1.toText())
            val hasRecipe = query1.moveToFirst()
            query1.close()
            product.userFood = hasRecipe
            return hasRecipe
        }
        return false
    }

    /**
     * Ингредиенты с заданным Action, не больше limit записей.
     */
    fun getIngredientsByAction(action: Int, limit: Int): ArrayList<RecipeIngredient> {
        val ingredients = ArrayList<RecipeIngredient>()
        // limit is passed as the LIMIT clause, so at most that many rows come back, read in cursor
        // order through readIngredient.
        val query1 = database.writableDatabase.query("Recipe", RecipeColumns.instance.columns, "Action = ?",
                arrayOf(action.toText()), null, null, null, limit.toText())
        if (query1.moveToFirst()) {
            val count = query1.count
            for (i in 0 until count) {
                ingredients.add(readIngredient(query1))
                query1.moveToNext()
            }
        }
        query1.close()
        return ingredients
    }

    fun getIngredientsByDocument(flag: Int): ArrayList<RecipeIngredient> {
        val ingredients = ArrayList<RecipeIngredient>()
        // flag is used only as the LIMIT clause here. The selection matches rows whose Document is
        // empty or null, the same rows isReady probes for.
        val query1 = database.writableDatabase.query("Recipe", RecipeColumns.instance.columns, "Document = ? OR Document is null ",
                arrayOf(""), null, null, null, flag.toText())
        if (query1.moveToFirst()) {
            val count = query1.count
            for (i in 0 until count) {
                val dto = readIngredient(query1)
                ingredients.add(dto)
                query1.moveToNext()
            }
        }
        query1.close()
        return ingredients
    }

    fun saveProduct(product: Product, ingredients: ArrayList<RecipeIngredient>) {
        // The new product id becomes servings, and the same id goes into each ingredient's Number
        // column. That is how getIngredients and refreshProductHasIngredients find these rows
        // later.
        val id = ProductDao(database).insert( product).toInt()
        product.servings = id
        // Ingredients are written, and RecipeTemp is cleared, only when hasServings() holds after
        // the id is assigned; otherwise nothing more happens.
        if (product.hasServings()) {
            for (ingredient in ingredients) {
                val cv = ContentValues()
                cv.put("RecipeName", product.name)
                cv.put("ProductName", ingredient.displayName)
                // Column names do not follow field names: Protein holds amount, Uglevod holds
                // carbs, Calorie holds protein and Salt holds sugar. readIngredient reads them
                // back with the same pairing, so a change must be made in both places.
                cv.put("Protein", formatter.format(ingredient.amount.toDouble()))
                cv.put("Fat", formatter.format(ingredient.fat.toDouble()))
                cv.put("Uglevod", formatter.format(ingredient.carbs.toDouble()))
                cv.put("Calorie", formatter.format(ingredient.protein.toDouble()))
                cv.put("Weight", ingredient.yield)
                cv.put("RecipeNameSearch", product.lowerName)
                cv.put("Number", id.toText())
                cv.put("Fiber", ingredient.fiber)
                cv.put("Salt", ingredient.sugar)
                // Document and Action are copied as given, so a new row with empty text counts for
                // isReady and countPendingIngredients.
                cv.put("Document", ingredient.text)
                cv.put("Action", ingredient.action)
                val se = database.writableDatabase
                se.insert("Recipe", null, cv)
            }
            // This runs once after all rows are inserted and empties the whole RecipeTemp table.
            RecipeTempDao(database).clearAll()   // Очистка RecipeTemp
        }
    }

    /**
     * Получить продукты рецепта по его id
     */
    fun getIngredients(product: FoodItem): kotlin.collections.ArrayList<RecipeIngredient> {
        val ingredients = kotlin.collections.ArrayList<RecipeIngredient>()
        // Number is matched against the product's servings value with no limit, so every row of
        // the recipe is read.
        val query1 = database.writableDatabase.query("Recipe", RecipeColumns.instance.columns, "Number = ?", arrayOf(product.servings.toText()), null, null, null)
        if (query1.moveToFirst()) {
            val count = query1.count
            for (i in 0 until count) {
                val ingredient = readIngredient(query1)
                // Rows for which isNotTypeTwo is false are left out. removeIngredients builds on
                // this method, so it does not touch them either.
                if (ingredient.isNotTypeTwo) ingredients.add(ingredient)
                query1.moveToNext()
            }
        }
        query1.close()
        return ingredients
    }

    /*
    Поиск в таблице рецептов по названию продукта
    */
    fun getIngredientsByProductName(ingredient: RecipeIngredient): ArrayList<RecipeIngredient> {
        val ingredients = ArrayList<RecipeIngredient>()
        val DBase = database.writableDatabase
        // Only exact ProductName matches become candidates; nutrition is then checked for each
        // candidate.
        val query1 = DBase.query("Recipe", RecipeColumns.instance.columns, "ProductName = ?", arrayOf(ingredient.displayName), null, null, null)
        if (query1.moveToFirst()) {
            val count = query1.count
            for (i in 0 until count) {
                val candidate = readIngredient(query1)
                // Only the copy is scaled to a yield of 100, so the candidate added to the result
                // keeps its stored yield and values.
                val temp = candidate.copy()
                temp.yield = candidate.yield
                // сравниваем в пересчёте на 100
                temp.scaleYield(100)
                if (temp.matchesNutrition(ingredient)) ingredients.add(candidate)
                query1.moveToNext()
            }
        }
        query1.close()
        return ingredients
    }

    /**
     * Добавить ингредиент без рецепта в таблицу Recipe.
     */
    fun saveIngredient3(ingredient: RecipeIngredient) {
        val cvalues = ContentValues()
        cvalues.put("RecipeName", "")
        cvalues.put("ProductName", ingredient.displayName)
        cvalues.put("Protein", formatter.format(ingredient.amount.toDouble()))
        cvalues.put("Fat", formatter.format(ingredient.fat.toDouble()))
        cvalues.put("Uglevod", formatter.format(ingredient.carbs.toDouble()))
        cvalues.put("Calorie", formatter.format(ingredient.protein.toDouble()))
        cvalues.put("Weight", ingredient.yield)
        cvalues.put("RecipeNameSearch", "")
        // Unlike saveProduct, this row gets an empty RecipeName and RecipeNameSearch. It takes
        // Number from the ingredient's own flag instead of a product id.
        cvalues.put("Number", ingredient.flag)
        cvalues.put("Fiber", ingredient.fiber)
        cvalues.put("Salt", ingredient.sugar)
        cvalues.put("Document", ingredient.text)
        cvalues.put("Action", ingredient.action)
        val writableDatabase = database.writableDatabase
        writableDatabase.insert("Recipe", null, cvalues)
    }

    /**     * Изменить рецепт:  */
    fun updateProduct(product: Product, ingredients: ArrayList<RecipeIngredient>) {
        val result = ProductDao(database).updateProduct(product)
        // Ingredient rows are touched only when the product update changed at least one row.
        if (result > 0) {
            for (recipeItem in ingredients) {
                // Items without an id are skipped, so this method never inserts rows. Rows that
                // are not in the list keep their old values.
                if (recipeItem.hasCategory()) { // имеется id, то есть режим правки ингредиента
                    val cv = ContentValues()
                    cv.put("RecipeName", product.name)
                    cv.put("ProductName", recipeItem.displayName)
                    cv.put("Protein", formatter.format(recipeItem.amount.toDouble()))
                    cv.put("Fat", formatter.format(recipeItem.fat.toDouble()))
                    cv.put("Uglevod", formatter.format(recipeItem.carbs.toDouble()))
                    cv.put("Calorie", formatter.format(recipeItem.protein.toDouble()))
                    cv.put("Weight", recipeItem.yield)
                    cv.put("RecipeNameSearch", product.lowerName)
                    cv.put("Number", product.servings)
                    cv.put("Fiber", recipeItem.fiber)
                    cv.put("Salt", recipeItem.sugar)
                    // When hasText() is false, Document is left out of the values, so an edit with
                    // empty text keeps the stored document.
                    if (recipeItem.hasText())  // Затирать не всегда
                    cv.put("Document", recipeItem.text)
                    cv.put("Action", recipeItem.action)
                    val pound = recipeItem.category
                    // The row is found by _id, which readIngredient stores in category.
                    database.writableDatabase.update("Recipe", cv, "_id = ?", arrayOf(pound.toText()))
                }
            }
        }
    }

    /**
     * Изменить ингредиент с соответствующим id целиком
     */
    fun updateIngredient(ingredient: RecipeIngredient): Int {
        // This overwrites the row whose _id equals category and returns the affected row count, 0
        // if no such row exists. Like saveIngredient3, it clears RecipeName and RecipeNameSearch
        // and uses flag as Number.
        val cv = ContentValues()
        cv.put("RecipeName", "")
        cv.put("ProductName", ingredient.displayName)
        cv.put("Protein", formatter.format(ingredient.amount.toDouble()))
        cv.put("Fat", formatter.format(ingredient.fat.toDouble()))
        cv.put("Uglevod", formatter.format(ingredient.carbs.toDouble()))
        cv.put("Calorie", formatter.format(ingredient.protein.toDouble()))
        cv.put("Weight", ingredient.yield)
        cv.put("RecipeNameSearch", "")
        cv.put("Number", ingredient.flag)
        cv.put("Fiber", ingredient.fiber)
        cv.put("Salt", ingredient.sugar)
        if (ingredient.hasText()) cv.put("Document", ingredient.text) // не затираем каждый раз
        cv.put("Action", ingredient.action)
        return database.writableDatabase.update("Recipe", cv, "_id = ?", arrayOf(ingredient.category.toText()))
    }

    //  Замена рецепта из полученного списка
    fun replaceProduct(product: Product, ingredients: ArrayList<RecipeIngredient>) {
        val result = ProductDao(database).updateProduct(product)
        if (result > 0) {
            // This must run before the inserts: it finds rows by Number, so running it afterwards
            // would also delete or mark the new rows.
            removeIngredients(product) // старые ингредиенты удаляем или помечаем на удаление

            for (item in ingredients) { // дальше идём по списку
                val cv = ContentValues()
                cv.put("RecipeName", product.name)
                cv.put("ProductName", item.displayName)
                cv.put("Protein", formatter.format(item.amount.toDouble()))
                cv.put("Fat", formatter.format(item.fat.toDouble()))
                cv.put("Uglevod", formatter.format(item.carbs.toDouble()))
                cv.put("Calorie", formatter.format(item.protein.toDouble()))
                cv.put("Weight", item.yield)
                cv.put("RecipeNameSearch", product.lowerName)
                cv.put("Number", product.servings)
                cv.put("Fiber", item.fiber)
                cv.put("Salt", item.sugar)
                if (item.hasText()) cv.put("Document", item.text) // Затираем по желанию
                cv.put("Action", item.action)
                // Every item is inserted as a new row, even one that carries an id, because the
                // old rows were already deleted or marked.
                database.writableDatabase.insert("Recipe", null, cv)
            }
            // As in saveProduct, RecipeTemp is emptied only when the product update succeeded.
            RecipeTempDao(database).clearAll()  // Зачищаем
        }
    }

    // Обновить поле Action
    fun updateAction(item: RecipeIngredient) {
        // Only Action is written, on the row whose _id equals category; the other columns keep
        // their values.
        val cv = ContentValues()
        cv.put("Action", item.action)
        database.writableDatabase.update("Recipe", cv, "_id = ?", arrayOf(item.category.toText()))
    }

    fun updateDocument(item: RecipeIngredient) {
        // This is the counterpart of updateAction: only Document changes, on the row identified by
        // category.
        val cv = ContentValues()
        cv.put("Document", item.text)
        database.writableDatabase.update("Recipe", cv, "_id = ?", arrayOf(item.category.toText()))
    }

    /**
     * Убрать ингредиенты продукта: без документа — удалить, с документом — пометить на удаление.  */
    fun removeIngredients(product: FoodItem) {
        // Получаем список ингредиентов
        val ingredients = getIngredients(product)
        for (ingredient in ingredients) {
            // Rows whose text isEmptyText accepts are deleted outright. The rest get Action 2
            // through markDeleted, which countPendingIngredients and isReadyFor(2) then pick up.
            if (isEmptyText(ingredient.text)) deleteIngredient(ingredient) else  markDeleted(ingredient)
        }
    }

    /**
     * Удалить ингредиент по его id.
     */
    fun deleteIngredient(ingredient: RecipeIngredient) {
        // The row is found by _id from category; an id that matches no row deletes nothing.
        database.writableDatabase.delete("Recipe", "_id = ?", arrayOf(ingredient.category.toText()))
    }

    /** пометить на удаление (Action = 2)  */
    fun markDeleted(item: RecipeIngredient) {
        val cv = ContentValues()
        cv.put("Action", 2) // Помечаем на удаление
        database.writableDatabase.update("Recipe", cv, "_id = ?", arrayOf(item.category.toText()))
    }

    // id ингредиента с заданным документом, 0 если не найден
    fun findIdByDocument(document: String): Int {
        var r = 0
        // An empty document returns 0 without querying, so blank texts never resolve to a row.
        if (!isEmptyText(document)) {
            val cursor = database.writableDatabase.query("Recipe", RecipeColumns.instance.columns, "Document = ?",
                    arrayOf(document), null, null, null)
            // If several rows share the document, the id of the first row the cursor returns is
            // used.
            if (cursor.moveToFirst()) {
                r = readIngredient(cursor).category
            }
            cursor.close()
        }
        return r
    }

    /**
     * Поиск в базе ингредиента. Вернёт ингредиент в виде RecipeIngredient
     */
    fun getIngredientById(pound: Int): RecipeIngredient {
        // A missing id gives a blank RecipeIngredient, not null.
        var ingredient: RecipeIngredient = RecipeIngredient()
        val query1 = database.writableDatabase.query("Recipe", RecipeColumns.instance.columns, "_id = ?", arrayOf(pound.toText()), null, null, null, 1.toText())
        if (query1.moveToFirst()) {
            ingredient = readIngredient(query1)
        }
        query1.close()
        return ingredient
    }

    /** * Количество ингредиентов без документа или с Action 1 или 2. */
    fun countPendingIngredients(): Int {
        // This counts rows that have no document yet or have Action 1 or 2; a row meeting several
        // conditions counts once. The brackets quote Action as a column identifier.
        val query:String = "SELECT COUNT() FROM Recipe WHERE Document = '' OR Document IS NULL OR Recipe.[Action] = '1' OR Recipe.[Action] = '2';"
        val mDatabase = database.writableDatabase
        val res = mDatabase.rawQuery(query, null)
        var count = 0
        if (res.moveToFirst()) {
            // The result column is named after the expression text, hence the lookup by "COUNT()".
            count = res.getInt(res.getColumnIndexOrThrow("COUNT()"))
        }
        res.close()
        return count
    }


    fun countDocumentIngredients(): Int {
        // This counts rows with a non-empty Document, which is the opposite of the Document test
        // in countPendingIngredients.
        val query:String = "SELECT COUNT() FROM Recipe WHERE Document != '' AND Document IS NOT NULL;"
        val mDatabase = database.writableDatabase
        val res = mDatabase.rawQuery(query, null)
        var count = 0
        if (res.moveToFirst()) {
            count = res.getInt(res.getColumnIndexOrThrow("COUNT()"))
        }
        res.close()
        return count
    }

    fun readIngredient(cursor: Cursor): RecipeIngredient {
        // Columns are looked up by name, so their order in RecipeColumns does not matter;
        // getColumnIndexOrThrow throws if one is missing. Null text columns become empty strings,
        // _id goes to category and Number to flag.
        val category = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
        val tag = cursor.getString(cursor.getColumnIndexOrThrow("RecipeName")) ?: ""
        val name    = cursor.getString(cursor.getColumnIndexOrThrow("ProductName")) ?: ""
        val amount  = cursor.getFloat(cursor.getColumnIndexOrThrow("Protein"))
        val fat     = cursor.getFloat(cursor.getColumnIndexOrThrow("Fat"))
        val carbs   = cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod"))
        val protein = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
        val yield   = cursor.getInt(cursor.getColumnIndexOrThrow("Weight"))
        val fiber   = cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber"))
        val sugar   = cursor.getFloat(cursor.getColumnIndexOrThrow("Salt"))
        val flag    = cursor.getInt(cursor.getColumnIndexOrThrow("Number"))
        val text    = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
        val action  = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
        val dto = RecipeIngredient()
        dto.category = category
        dto.tag = tag
        dto.name = name
        dto.amount = amount
        dto.fat = fat
        dto.carbs = carbs
        dto.protein = protein
        dto.yield = yield
        // Every ingredient read here is tagged with the fixed unit "User.db", as
        // RecipeTempDao.readTemp does too.
        dto.unit = "User.db"
        dto.fiber = fiber
        dto.sugar = sugar
        dto.flag = flag
        dto.text = text
        dto.setAction(action) //  действие
        return dto
    }

    /**
     * Колонки таблицы Recipe.  */
    private class RecipeColumns
    {
        // This is a getter, so each access builds a fresh array of these fourteen columns; every
        // query in RecipeDao passes it through the shared instance.
        val columns: Array<String>
            get() = arrayOf("_id", "RecipeName", "ProductName",
                    "Protein", "Fat", "Uglevod",
                    "Calorie", "Weight",
                    "RecipeNameSearch", "Number", "Fiber", "Salt", "Document", "Action")

        companion object {
            val instance = RecipeColumns()
        }
    }
}

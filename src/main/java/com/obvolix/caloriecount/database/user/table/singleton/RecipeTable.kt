/*
 * Stores a recipe's ingredient rows in the Recipe table of the user database and supplies the
 * queries a Firestore sync needs to find rows by document and action. save and update(product,
 * ...) first write the parent product through ProductTable, then copy each ingredient with the
 * product's name, lower-case name and id, and finally clear RecipeTempTable. Rows with a document
 * are not removed on delete but get Action 2 via setActionDelete, and get() hides them afterwards.
 * Every read goes through parse, so it must stay in step with the columns in Column.all.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.Ingredient
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.isEmpty
import com.obvolix.caloriecount.objects.string

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Rows are tied to their product through the Number column, which holds the product id as text or
 * integer depending on the writer.
 */
class RecipeTable(val database: SingletonUserDatabase) : BaseTable(), FirestoreManager.FirestoreLogic<Ingredient> {
    private object Table {
        const val name = "Recipe"
    }
    /**
     * Column.all lists every column, so each query returns the full row that parse expects.
     */
    private object Column {
        const val id = "_id"
        const val recipeName = "RecipeName"
        const val productName = "ProductName"
        const val protein = "Protein"
        const val fat = "Fat"
        const val uglevod = "Uglevod"
        const val calorie = "Calorie"
        const val weight = "Weight"
        const val recipeNameSearch = "RecipeNameSearch"
        const val number = "Number"
        const val fiber = "Fiber"
        const val salt = "Salt"
        const val document = "Document"
        const val action = "Action"

        val all = arrayOf(id,
            recipeName,
            productName,
            protein,
            fat,
            uglevod,
            calorie,
            weight,
            recipeNameSearch,
            number,
            fiber,
            salt,
            document,
            action
        )
    }

    /**
     * Formats nutrient floats with exactly six decimals and a '.' separator whatever the device
     * locale, e.g. 1.5f becomes "1.500000", so the stored text reads back the same through
     * getFloat.
     */
    private val dec6: DecimalFormat = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.US).apply { decimalSeparator = '.' })

    /**
     * The product is inserted first, so its new row id can be stored on each ingredient; no
     * ingredient is written unless product.isExists is true after the id is set.
     */
    fun save(product: Product, ingredients: ArrayList<Ingredient>) {
        val number = ProductTable(database).insert(product).toInt()
        product.id = number
        if (product.isExists) {
            for (i in ingredients) {
                val cv = ContentValues()
                cv.put(Column.recipeName, product.name)
                cv.put(Column.productName, i.name)
                cv.put(Column.protein, dec6.format(i.protein))
                cv.put(Column.fat, dec6.format(i.fat))
                cv.put(Column.uglevod, dec6.format(i.uglevod))
                cv.put(Column.calorie, dec6.format(i.calorie))
                cv.put(Column.weight, i.weight)
                cv.put(Column.recipeNameSearch, product.lowerCaseName)
                // Number is written as the string of the id ProductTable returned, the same value
                // get() later matches against product.id.
                cv.put(Column.number, number.string)
                cv.put(Column.fiber, i.fiber)
                cv.put(Column.salt, i.salt)
                cv.put(Column.document, i.document)
                cv.put(Column.action, i.action)
                database.writableDatabase.insert(Table.name, null, cv)
            }

            // The temporary recipe is cleared only after all ingredients are inserted; if the
            // product was not saved, it stays intact.
            RecipeTempTable(database).clean()
        }
    }

    /**
     * Runs only when ProductTable reports at least one updated row; with zero rows neither the
     * ingredients nor the temporary table are touched.
     */
    fun update(product: Product, ingredients: ArrayList<Ingredient>) {
        val number = ProductTable(database).update(product)
        if (number > 0) {
            // Existing ingredients are removed (or marked deleted if synced) before the new set is written
            this.delete(product)

            for (i in ingredients) {
                val cv = ContentValues()
                cv.put(Column.recipeName, product.name)
                cv.put(Column.productName, i.name)
                cv.put(Column.protein, dec6.format(i.protein))
                cv.put(Column.fat, dec6.format(i.fat))
                cv.put(Column.uglevod, dec6.format(i.uglevod))
                cv.put(Column.calorie, dec6.format(i.calorie))
                cv.put(Column.weight, i.weight)
                cv.put(Column.recipeNameSearch, product.lowerCaseName)
                cv.put(Column.number, product.id)
                cv.put(Column.fiber, i.fiber)
                cv.put(Column.salt, i.salt)
                // A blank document is left out of the values, so the new row keeps the column
                // default and getEmptyDocuments will pick it up.
                if(i.isNotEmptyDocument()){
                    cv.put(Column.document, i.document)
                }
                cv.put(Column.action, i.action)
                database.writableDatabase.insert(Table.name, null, cv)
            }

            RecipeTempTable(database).clean()
        }
    }

    /**
     * An ingredient without a document is removed outright; one with a document keeps its row and
     * gets Action 2 instead.
     */
    fun delete(ingredient: Ingredient) {
        if(isEmpty(ingredient.document)){
            erase(ingredient)
        }
        else{
            setActionDelete(ingredient)
        }
    }

    /**
     * Applies the same erase-or-mark choice to every ingredient get() returns, so rows already
     * marked are skipped and not marked twice.
     */
    fun delete(product: Product) {
        val query = get(product)
        query.forEach {
            if(isEmpty(it.document)){
                erase(it)
            }
            else{
                setActionDelete(it)
            }
        }
    }

    /**
     * Deletes by _id only; it ignores Document and Action.
     */
    fun erase(ingredient: Ingredient) {
        database.writableDatabase.delete(Table.name,
            Column.id + " = ?",
            arrayOf(ingredient.id.string))
    }

    /**
     * Collects the product's ingredients in table order; rows for which isNotDeleted() is false
     * are dropped, so an empty list can mean every row is marked.
     */
    operator fun get(product: Product): ArrayList<Ingredient> {

        val ret = ArrayList<Ingredient>()

        // Matches Number against the product id as a string.
        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.number+" = ?", arrayOf(product.id.string), null, null, null)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                val ingredient = parse(cursor)
                if(ingredient.isNotDeleted()){
                    ret.add(ingredient)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()

        return ret
    }

    /**
     * Returns the _id of the first row whose Document equals the given value, or 0 when the
     * document is empty or no row matches.
     */
    fun getId(document: String): Int {
        var ret = 0
        if(!isEmpty(document)){
            val cursor = database.writableDatabase.query(Table.name, Column.all, Column.document+" = ?", arrayOf(document), null, null, null)
            if (cursor.moveToFirst()) {
                val ingredient = parse(cursor)
                ret = ingredient.id
            }
            cursor.close()
        }

        return ret

    }

    /**
     * Only products where isUsers is true are checked, with a one-row limit; the answer is also
     * stored in product.haveRecipe. For other products it returns false and leaves haveRecipe
     * unchanged.
     */
    fun isHaveRecipe(product: Product): Boolean {
        if (product.isUsers) {
            val cursor = database.writableDatabase.query(Table.name, Column.all, Column.number+" = ?", arrayOf(product.id.string), null, null, null, 1.string)
            val haveRecipe = cursor.moveToFirst()
            cursor.close()
            product.haveRecipe = haveRecipe
            return haveRecipe
        }
        return false
    }

    /**
     * Rewrites the row with the ingredient's _id and returns the count of changed rows, 0 if that
     * id is absent; the recipe name and search name are blanked to "".
     */
    fun update(ingredient: Ingredient): Int {
        val cv = ContentValues()
        cv.put(Column.recipeName, "")
        cv.put(Column.productName, ingredient.name)
        cv.put(Column.protein, dec6.format(ingredient.protein))
        cv.put(Column.fat, dec6.format(ingredient.fat))
        cv.put(Column.uglevod, dec6.format(ingredient.uglevod))
        cv.put(Column.calorie, dec6.format(ingredient.calorie))
        cv.put(Column.weight, ingredient.weight)
        cv.put(Column.recipeNameSearch, "")
        cv.put(Column.number, ingredient.productId)
        cv.put(Column.fiber, ingredient.fiber)
        cv.put(Column.salt, ingredient.salt)
        // As in update(product, ...), a blank document is not written, so an existing Document
        // value survives the update.
        if(ingredient.isNotEmptyDocument()){
            cv.put(Column.document, ingredient.document)
        }
        cv.put(Column.action, ingredient.action)

        return database.writableDatabase.update(Table.name, cv, Column.id+" = ?", arrayOf(ingredient.id.string))
    }

    /**
     * Unlike update, this writes Document even when blank, and the recipe name and search name are
     * stored as "".
     */
    fun insert(ingredient: Ingredient) {
        val cv = ContentValues()
        cv.put(Column.recipeName, "")
        cv.put(Column.productName, ingredient.name)
        cv.put(Column.protein, dec6.format(ingredient.protein))
        cv.put(Column.fat, dec6.format(ingredient.fat))
        cv.put(Column.uglevod, dec6.format(ingredient.uglevod))
        cv.put(Column.calorie, dec6.format(ingredient.calorie))
        cv.put(Column.weight, ingredient.weight)
        cv.put(Column.recipeNameSearch, "")
        cv.put(Column.number, ingredient.productId)
        cv.put(Column.fiber, ingredient.fiber)
        cv.put(Column.salt, ingredient.salt)
        cv.put(Column.document, ingredient.document)
        cv.put(Column.action, ingredient.action)

        database.writableDatabase.insert(Table.name, null, cv)
    }


    /**
     * Reads the current cursor row, so the cursor must already sit on a row; getColumnIndexOrThrow
     * throws if a column is missing from the query.
     */
    fun parse(cursor: Cursor): Ingredient {
        val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        val recipeName = cursor.getString(cursor.getColumnIndexOrThrow(Column.recipeName))
        val productName = cursor.getString(cursor.getColumnIndexOrThrow(Column.productName))
        val protein = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.protein))
        val fat = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fat))
        val uglevod = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.uglevod))
        val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
        val weight = cursor.getInt(cursor.getColumnIndexOrThrow(Column.weight))
        val fiber = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.fiber))
        val salt = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.salt))
        val productId = cursor.getInt(cursor.getColumnIndexOrThrow(Column.number))
        // A NULL Document becomes "", so callers test emptiness on the string and never handle
        // null.
        val document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))

        return Ingredient().apply {
            this.id = id
            this.recipeName = recipeName
            this.name = productName
            this.protein = protein
            this.fat = fat
            this.uglevod = uglevod
            this.calorie = calorie
            this.weight = weight
            // databaseName is always set to "User.db" for rows read here.
            databaseName = "User.db"
            this.fiber = fiber
            this.salt = salt
            this.productId = productId
            this.document = document
            this.action = action
        }

    }

    ///////////////////////////FirestoreLogic////////////////////////////
    override fun hasEmptyDocument(): Boolean {
        // True when at least one row has a Document that is "" or NULL; the limit of 1 stops after
        // the first hit.
        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.document+" = ? OR " +
                Column.document + " is null ", arrayOf(""), null, null, null, 1.string)
        val ret = cursor.moveToFirst()
        cursor.close()
        return ret
    }

    /**
     * True when any row carries the given Action value.
     */
    override fun hasAction(action: Int): Boolean {
        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.action+" = ?",
            arrayOf(action.string), null, null, null, 1.string)
        val ret = cursor.moveToFirst()
        cursor.close()
        return ret
    }

    /**
     * Returns at most limit rows whose Document is "" or NULL, using the same filter as
     * hasEmptyDocument.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Ingredient> {
        val ret = ArrayList<Ingredient>()

        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.document+" = ? OR " +
                Column.document + " is null ", arrayOf(""), null, null, null, limit.string)

        if(cursor.moveToFirst()){
            val count = cursor.count
            for(i in 0 until count){
                ret.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return ret
    }

    /**
     * Returns at most limit rows with the given Action value, in the order the query yields them.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Ingredient> {
        val ret = ArrayList<Ingredient>()

        val cursor = database.writableDatabase.query(Table.name, Column.all, Column.action+" = ?",
            arrayOf(action.string), null, null, null, limit.string)

        if(cursor.moveToFirst()){
            val count = cursor.count
            for(i in 0 until count){
                ret.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return ret
    }

    /**
     * Changes only the Document column of the row with this _id; every other column keeps its
     * stored value.
     */
    override fun updateDocument(item: Ingredient) {
        val cv = ContentValues()
        cv.put(Column.document, item.document)

        database.writableDatabase.update(Table.name, cv, Column.id+" = ?", arrayOf(item.id.string))
    }

    /**
     * Copies item.action into the row's Action column by _id and touches nothing else.
     */
    override fun updateAction(item: Ingredient) {
        val cv = ContentValues()
        cv.put(Column.action, item.action)

        database.writableDatabase.update(Table.name, cv, Column.id+" = ?", arrayOf(item.id.string))
    }

    /**
     * Writes Action 2, the value getPendingSyncCount counts and that delete(...) uses for rows
     * with a document.
     */
    override fun setActionDelete(item: Ingredient) {
        val cv = ContentValues()
        cv.put(Column.action, 2)

        database.writableDatabase.update(Table.name, cv, Column.id+" = ?", arrayOf(item.id.string))
    }

    /**
     * Writes Action 1, which getPendingSyncCount also counts as pending.
     */
    override fun setActionUpdate(item: Ingredient) {
        val cv = ContentValues()
        cv.put(Column.action, 1)

        database.writableDatabase.update(Table.name, cv, Column.id+" = ?", arrayOf(item.id.string))
    }

    /**
     * Counts rows with a non-empty, non-NULL Document, whatever their Action; the value is read by
     * the column name "COUNT()".
     */
    fun getReadySyncCount(): Int {
        var count = 0
        val cursor = database.writableDatabase.rawQuery("SELECT COUNT() FROM Recipe WHERE Document != '' AND Document IS NOT NULL;", null)
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT()"))
        }
        cursor.close()
        return count
    }

    /**
     * Counts rows with a blank or NULL Document, or with Action '1' or '2'. A row with a document
     * and Action 2 is counted here and in getReadySyncCount as well.
     */
    fun getPendingSyncCount(): Int {
        var count = 0
        val cursor = database.writableDatabase.rawQuery("SELECT COUNT() FROM Recipe WHERE Document = '' OR Document IS NULL OR Recipe.[Action] = '1' OR Recipe.[Action] = '2';", null)
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT()"))
        }
        cursor.close()
        return count
    }
}

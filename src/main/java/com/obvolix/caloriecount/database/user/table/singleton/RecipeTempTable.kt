/*
 * Keeps a working list of ingredients in the "RecipeTemp" table of the shared user database and
 * turns its rows into Ingredient objects. Writes go through insert or updateOrInsert, which format
 * protein, fat, uglevod and calorie with dec6. Every read goes through parse. Callers can clear
 * the table with clean, or remove one row by id or by name. getIngredients leaves out the row
 * whose id is 0, while getRecipeTempName fetches the row keyed by getString(0), so that row is
 * kept apart from the ingredient list.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.Ingredient
import com.obvolix.caloriecount.objects.getString
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class RecipeTempTable(val database: SingletonUserDatabase) : BaseTable() {

    companion object {
        /**
         * Chooses which column deleteIngredient and updateOrInsert match on. Any other value falls
         * back to matching by id.
         */
        const val updateById = 0
        const val updateByName = 1
    }

    private object Table {
        const val name = "RecipeTemp"
    }

    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val protein = "Protein"
        const val fat = "Fat"
        const val uglevod = "Uglevod"
        const val weight = "Weight"
        const val calorie = "Calorie"
        const val fiber = "Fiber"
        const val salt = "Salt"

        val all: Array<out String> = arrayOf(id, name, protein, fat, uglevod, weight, calorie, fiber, salt)
    }

    /**
     * Six-digit fixed formatter. For example, 1.5f is written as "1.500000".
     */
    private val dec6: DecimalFormat

    init {
        // US symbols and a '.' separator keep the stored text the same whatever the device locale
        // is, so a locale that uses a comma cannot change what is written.
        val symbol = DecimalFormatSymbols(Locale.US)
        symbol.decimalSeparator = '.'
        dec6 = DecimalFormat("0.000000", symbol)
    }

    fun getIngredients(): ArrayList<Ingredient> {
        val list = ArrayList<Ingredient>()
        val cursor = database.writableDatabase.query(Table.name, Column.all, null, null, null, null, null)
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                val item = parse(cursor)
                // Rows with id 0 are skipped here. They are only reached through
                // getRecipeTempName.
                if (item.id != 0) { list.add(item) }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    fun getRecipeTempName(): Ingredient {
        var outputRecipe = Ingredient()
        val ID = getString(0)
        val cursor = database.writableDatabase.query(Table.name, Column.all, "${Column.id} = ?", arrayOf(ID), null, null, null)
        if (cursor.moveToFirst()) {
            // If several rows match, the last one parsed wins. If none match, the blank
            // Ingredient() created above is returned.
            for (i in 0 until cursor.count) {
                outputRecipe = parse(cursor)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return outputRecipe
    }

    /**
     * No _id is put, so the table itself supplies that column for the new row.
     */
    fun insert(ingredient: Ingredient) {
        val newValues = ContentValues()
        newValues.put(Column.name, ingredient.name)
        newValues.put(Column.protein, dec6.format(ingredient.protein))
        newValues.put(Column.fat, dec6.format(ingredient.fat))
        newValues.put(Column.uglevod, dec6.format(ingredient.uglevod))
        newValues.put(Column.calorie, dec6.format(ingredient.calorie))
        // Weight, fiber and salt are stored as they are, without the dec6 formatting used for the
        // other nutrients.
        newValues.put(Column.weight, ingredient.weight)
        newValues.put(Column.fiber, ingredient.fiber)
        newValues.put(Column.salt, ingredient.salt)
        //Выполняем вставку нового элемента
        database.writableDatabase.insert(Table.name, null, newValues)
    }

    fun clean() {
        //Выполняем удаление всех элементов
        database.writableDatabase.delete(Table.name, null, null)
    }

    fun deleteIngredient(whereArg: String, whereClauseId: Int) {
        var where = Column.id + " = ?"
        var arg = arrayOf(whereArg)
        // Any whereClauseId other than updateByName deletes by id.
        if (whereClauseId == updateByName) {
            where = Column.name + " = ?"
            arg = arrayOf(whereArg)
        }
        //Выполняем удаление найденного элемента
        database.writableDatabase.delete(Table.name, where, arg)
    }

    /**
     * Same lookup as getRecipeTempName, but the caller supplies the _id text.
     */
    fun getRecipeTempIngredient(_id: String): Ingredient {
        var outputRecipe = Ingredient()
        val cursor = database.writableDatabase.query(Table.name, Column.all, "${Column.id} = ?", arrayOf(_id), null, null, null)
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                outputRecipe = parse(cursor)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return outputRecipe
    }

    fun updateOrInsert(ingredient: Ingredient, whereClauseId: Int) {
        // Matching by id is the default, so an unknown whereClauseId behaves like updateById.
        var where = "${Column.id} = ?"
        var arg = arrayOf(getString(ingredient.id))
        if (whereClauseId == updateById) {
            where = "${Column.id} = ?"
            arg = arrayOf(getString(ingredient.id))
        } else if (whereClauseId == updateByName) {
            where = "${Column.name} = ?"
            arg = arrayOf(ingredient.name)
        }
        val newValues = ContentValues()
        // The id is stored as well, so when matching by id and no row exists, the fallback insert
        // recreates the row under that same id.
        newValues.put(Column.id, ingredient.id)
        newValues.put(Column.name, ingredient.name)
        newValues.put(Column.protein, dec6.format(ingredient.protein))
        newValues.put(Column.fat, dec6.format(ingredient.fat))
        newValues.put(Column.uglevod, dec6.format(ingredient.uglevod))
        newValues.put(Column.calorie, dec6.format(ingredient.calorie))
        newValues.put(Column.weight, ingredient.weight)
        newValues.put(Column.fiber, ingredient.fiber)
        newValues.put(Column.salt, ingredient.salt)
        // When matching by name, _id is dropped, so the update never rewrites the key and the
        // fallback insert leaves the key to the table.
        if (whereClauseId == updateByName) {
            newValues.remove(Column.id)
        }
        //Выполняем обновление найденного элемента
        val out = database.writableDatabase.update(Table.name, newValues, where, arg)
        // update returns the number of affected rows. For example, updateByName for "Rice" with no
        // "Rice" row gives 0, so a new row is inserted. A match on one row gives 1, and nothing is
        // inserted.
        if (out == 0) {
            database.writableDatabase.insert(Table.name, null, newValues)
        }
    }

    /**
     * Columns are looked up by name, and getColumnIndexOrThrow throws IllegalArgumentException if
     * one is missing. The cursor must already sit on a row, and parse does not move it.
     */
    fun parse(cursor: Cursor): Ingredient {
        val output = Ingredient()
        //Получаем ID строки в БД
        val idE = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
        //Находим номер столбца с заголовком "Name"
        val columnIndexName = cursor.getColumnIndexOrThrow(Column.name)
        //Извлекаем из таблицы имя
        val itemName = cursor.getString(columnIndexName)
        val columnIndexProtein = cursor.getColumnIndexOrThrow(Column.protein)
        // Protein, fat, uglevod and calorie were written as formatted text, and getFloat reads
        // them back as numbers through SQLite's conversion.
        val protein = cursor.getFloat(columnIndexProtein)
        val columnIndexFat = cursor.getColumnIndexOrThrow(Column.fat)
        val fat = cursor.getFloat(columnIndexFat)
        val columnIndexUglevod = cursor.getColumnIndexOrThrow(Column.uglevod)
        val carbohydrate = cursor.getFloat(columnIndexUglevod)
        val columnIndexWeight = cursor.getColumnIndexOrThrow(Column.weight)
        val weight = cursor.getInt(columnIndexWeight)
        val columnIndexCalorie = cursor.getColumnIndexOrThrow(Column.calorie)
        val calorie = cursor.getFloat(columnIndexCalorie)
        val columnIndexFiber = cursor.getColumnIndexOrThrow(Column.fiber)
        val fiber = cursor.getFloat(columnIndexFiber)
        val columnIndexSalt = cursor.getColumnIndexOrThrow(Column.salt)
        val salt = cursor.getFloat(columnIndexSalt)
        //Заполняем продукт данными из таблицы
        output.id = idE
        output.name = itemName
        output.protein = protein
        output.fat = fat
        output.uglevod = carbohydrate
        output.weight = weight
        output.calorie = calorie
        output.fiber = fiber
        output.salt = salt
        // Tags the result as coming from the user database, as SportTable does for its items.
        output.databaseName = "User.db"
        return output
    }
}

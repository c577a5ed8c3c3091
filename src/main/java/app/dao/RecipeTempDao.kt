/*
 * Holds ingredients temporarily in the RecipeTemp table, and RecipeDao empties it through clearAll
 * once a recipe is saved or replaced. Rows are written by upsertTemp, which updates by id or name
 * and inserts when nothing matched, or by insertTemp, and all reads go through readTemp. The row
 * with _id 0 is handled apart: getFirst reads only that row, and the all property leaves it out.
 * Values use the same six-decimal, dot-separated text format and the same field-to-column pairing
 * as RecipeDao.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import app.db.SingletonUserDatabase
import app.model.RecipeIngredient
import app.model.toText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * DAO таблицы RecipeTemp — временного хранилища ингредиентов. */
class RecipeTempDao(private val database: SingletonUserDatabase) : BaseDao() {

    companion object

    /**
     * This is the same fixed format as in RecipeDao; for example, 0.25f is stored as "0.250000".
     */
    private val formatter: DecimalFormat = run {
        val symbols = DecimalFormatSymbols(Locale.ROOT)
        symbols.decimalSeparator = '.'
        DecimalFormat("0.000000", symbols)
    }

    // type 1 — поиск записи по имени, иначе по id; если не обновилось — вставка
    fun upsertTemp(ingredient: RecipeIngredient, type: Int) {
        // Any type other than 1 matches by _id; these defaults already cover that, so the type 0
        // branch repeats them.
        var sWhere = "_id = ?"
        var idWhere = arrayOf(ingredient.category.toText())
        when (type) {
            0 -> {
                sWhere = "_id = ?"
                idWhere = arrayOf(ingredient.category.toText())
            }

            1 -> {
                sWhere = "Name = ?"
                idWhere = arrayOf(ingredient.displayName)
            }
        }
        val values = ContentValues()
        // _id is written from category, so an insert by id keeps that id; for example, category 0
        // creates or refreshes the row that getFirst reads.
        values.put("_id", ingredient.category)
        values.put("Name", ingredient.displayName)
        values.put("Protein", formatter.format(ingredient.amount.toDouble()))
        values.put("Fat", formatter.format(ingredient.fat.toDouble()))
        values.put("Uglevod", formatter.format(ingredient.carbs.toDouble()))
        values.put("Calorie", formatter.format(ingredient.protein.toDouble()))
        values.put("Weight", ingredient.yield)
        values.put("Fiber", ingredient.fiber)
        values.put("Salt", ingredient.sugar)
        // When matching by name, the id is dropped, so an update cannot rewrite an existing row's
        // _id and an insert carries no explicit id.
        if (type == 1) values.remove("_id")
        // update returns the count of changed rows, and with type 1 every row sharing the name is
        // changed. For example, type 1 with a new name changes 0 rows, so the same values are
        // inserted as a new row.
        val rows =
            database.writableDatabase.update("RecipeTemp", values, sWhere, idWhere)
        if (rows == 0)  // Если запись не была обновлена, значит её нет — вставляем
            database.writableDatabase.insert("RecipeTemp", null, values)
    }

    // запись с _id = 0
    fun getFirst(): RecipeIngredient {
        val cursor = this.database.writableDatabase
            .query("RecipeTemp", RecipeTempColumns.instance.columns, "_id = ?",
                arrayOf(0.toText()), null, null, null)
        var dto = RecipeIngredient()
        if (cursor.moveToFirst()) {
            val n = cursor.count
            // If several rows match, the last one read is returned. With none, a blank RecipeIngredient
            // is returned.
            for (i in 0 until n)  {
                dto = readTemp(cursor)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return dto
    }

    fun getById(id: String): RecipeIngredient {
        // getById behaves like getFirst: the last matching row wins and a miss gives a blank
        // RecipeIngredient. The id arrives already as text.
        val cursor = this.database.writableDatabase
                .query("RecipeTemp", RecipeTempColumns.instance.columns, "_id = ?", arrayOf(id), null, null, null)
        var dto: RecipeIngredient = RecipeIngredient()
        if (cursor.moveToFirst()) {
            val n = cursor.count
            for (i in 0 until n)
            {
                dto = readTemp(cursor)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return dto
    }

    fun insertTemp(ingredient: RecipeIngredient) {
        // No _id is supplied, so this never updates an existing row, unlike upsertTemp.
        val values = ContentValues()
        values.put("Name", ingredient.displayName)
        values.put("Protein", formatter.format(ingredient.amount.toDouble()))
        values.put("Fat", formatter.format(ingredient.fat.toDouble()))
        values.put("Uglevod", formatter.format(ingredient.carbs.toDouble()))
        values.put("Calorie", formatter.format(ingredient.protein.toDouble()))
        values.put("Weight", ingredient.yield)
        values.put("Fiber", ingredient.fiber)
        values.put("Salt", ingredient.sugar)
        database.writableDatabase.insert("RecipeTemp", null, values)
    }

    fun clearAll() {
        // A null selection deletes every row, the _id 0 row included.
        this.database.writableDatabase.delete("RecipeTemp", null, null)
    }

    /** * Получить все записи таблицы RecipeTemp, кроме записи с _id = 0.
     * @return коллекцию.  */
    val all: ArrayList<RecipeIngredient>
        get() {
            // Создаём пустой список для хранения результатов
            val ingredients = ArrayList<RecipeIngredient>()

            // Запрос всех записей без фильтрации, группировки и сортировки
            val cursor = this.database.writableDatabase
                .query("RecipeTemp", RecipeTempColumns.instance.columns
            , null, null, null, null, null)

            // Проверяем, есть ли хотя бы одна запись в результате запроса
            if (cursor.moveToFirst()) {
                // Получаем количество найденных записей
                val count = cursor.count

                // Проходим по всем строкам результата
                for (i in 0 until count) {
                    // The _id 0 row is read like the others and dropped only by the check below;
                    // getFirst is the way to fetch it.
                    val dto = readTemp(cursor)

                    // исключение записи с id = 0
                    if (dto.category != 0) ingredients.add(dto)

                    // Переходим на следующую строку в Cursor
                    cursor.moveToNext()
                }
            }
            // Закрываем курсор, чтобы освободить ресурсы
            cursor.close()

            return ingredients
        }


    fun deleteByKey(whereArg: String, type: Int) {
        // With type 1, every row with that Name is deleted; any other type treats whereArg as an
        // _id.
        var w = "_id = ?"
        if (type == 1) w = "Name = ?"
        database.writableDatabase.delete("RecipeTemp", w, arrayOf(whereArg))
    }

    fun deleteById(id: Int) {
        // This is the integer counterpart of deleteByKey with a type other than 1.
        database.writableDatabase.delete("RecipeTemp", "_id = ?", arrayOf(id.toText()))
    }

    fun readTemp(cursor: Cursor): RecipeIngredient {
        // Создание пустого FoodItem
        val item = RecipeIngredient()

        // 1. Получаем данные из Cursor

        val category = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))

        // Null → ""
        val name = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""

        // The pairing matches the writers: Protein goes to amount, Calorie to protein and Salt to
        // sugar. Columns are found by name, so the different order in RecipeTempColumns does not
        // matter.
        val amount = cursor.getFloat(cursor.getColumnIndexOrThrow("Protein"))
        val fat = cursor.getFloat(cursor.getColumnIndexOrThrow("Fat"))
        val carbs = cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod"))
        val calories = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
        val weight = cursor.getInt(cursor.getColumnIndexOrThrow("Weight"))
        val fiber = cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber"))
        val salt = cursor.getFloat(cursor.getColumnIndexOrThrow("Salt"))
        // 2. Инициализация FoodItem

        item.category = (category)
        item.name = name
        item.amount = (amount)
        item.fat = (fat)
        item.carbs = (carbs)
        item.yield = weight
        item.protein = calories
        item.fiber = fiber
        item.sugar = salt
        // This table has no text, flag or action columns, so those fields keep RecipeIngredient's
        // defaults, and unit is fixed as in RecipeDao.
        item.unit = "User.db"

        return item
    }

    /**
     * Колонки таблицы RecipeTemp.  */
    private class RecipeTempColumns

    {
        // The array is built anew on each access and lists nine columns, read through the shared
        // instance.
        val columns: Array<String>
            get() = arrayOf("_id", "Name", "Protein", "Fat", "Uglevod",
                    "Weight", "Calorie", "Fiber", "Salt")

        companion object {
            val instance = RecipeTempColumns()
        }
    }
}

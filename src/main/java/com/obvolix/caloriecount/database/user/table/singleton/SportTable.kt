package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor
import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.objects.Sport
import com.obvolix.caloriecount.objects.SportStopwatch
import com.obvolix.caloriecount.objects.SportString
import com.obvolix.caloriecount.objects.getString
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class SportTable(val database: SingletonUserDatabase) : BaseTable() {

    private object Table {
        const val name = "Sport"
    }

    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val calorie = "Calorie"
        const val nameSearch = "NameSearch"

        val all = arrayOf(id, name, calorie, nameSearch)
    }

    private val dec6: DecimalFormat

    init {
        val symbol = DecimalFormatSymbols(Locale.US)
        symbol.decimalSeparator = '.'
        dec6 = DecimalFormat("0.000000", symbol)
    }

    /** Находим все нужные результаты в базе данных */
    fun getSport(nameSelection: String): ArrayList<Sport> {
        var sports: ArrayList<Sport> = ArrayList()
        // Wrapping the text in '%' makes LIKE match it anywhere in NameSearch. Any '%' or '_'
        // typed by the user also act as wildcards, and SQLite LIKE ignores case only for ASCII
        // letters.
        val selectionArg: String = "%" + nameSelection + "%"
        //Получаем строки таблицы, подходящие под запрос
        val cursor = database.writableDatabase.query(Table.name, Column.all, "${Column.nameSearch} LIKE ?", arrayOf(selectionArg), null, null, Column.nameSearch)
        //Перемещаем курсор на первый элемент результата
        if (cursor.moveToFirst()) {
            //Проходимся по всем строкам результата
            for (i in 0 until cursor.count) {
                //Корректно парсим данные из курсора
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
                val nameItem = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
                val nameLowerCase = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
                val sport = SportStopwatch()
                sport.id = id
                sport.name = nameItem
                sport.lowercaseName = nameLowerCase
                sport.calorie = calorie
                sport.databaseName = "User.db"
                //Добавляем каждый вид спорта в список
                sports.add(sport)
                //Переходим на следующую строку
                cursor.moveToNext()
            }
        }
        cursor.close()
        return sports
    }

    /** Находим вид спорта по его ID в базе данных */
    fun getSportBy(identifier: String): SportStopwatch {
        var sport = SportStopwatch()
        //Получаем строку таблицы с нужным ID
        val cursor = database.writableDatabase.query(Table.name, Column.all, "${Column.id} = ?", arrayOf(identifier), null, null, Column.nameSearch)
        //Перемещаем курсор на первый элемент результата
        if (cursor.moveToFirst()) {
            //Корректно парсим данные из курсора
            val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
            val nameItem = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
            val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
            val nameLowerCase = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
            val sportItem = SportStopwatch()
            sportItem.id = id
            sportItem.name = nameItem
            sportItem.lowercaseName = nameLowerCase
            sportItem.calorie = calorie
            sportItem.databaseName = "User.db"
            //Возвращаем найденный вид спорта
            sport = sportItem
        }
        cursor.close()
        return sport
    }

    /** Берём Cursor на все данные из таблицы */
    fun getAllSport(): ArrayList<Sport> {
        val output = ArrayList<Sport>()
        //Получаем содержимое вообще всех строк из таблицы
        val cursor = database.writableDatabase.query(Table.name, Column.all, null, null, null, null, Column.nameSearch)
        if (cursor.moveToFirst()) {
            //Проходимся по всем строкам результата
            for (i in 0 until cursor.count) {
                //Корректно парсим данные
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(Column.id))
                val nameItem = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                val calorie = cursor.getFloat(cursor.getColumnIndexOrThrow(Column.calorie))
                val nameLowerCase = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
                val sport = SportStopwatch()
                sport.id = id
                sport.name = nameItem
                sport.lowercaseName = nameLowerCase
                sport.calorie = calorie
                sport.databaseName = "User.db"
                //Добавляем каждый вид спорта в список
                output.add(sport)
                //Переходим на следующую строку
                cursor.moveToNext()
            }
        }
        cursor.close()
        return output
    }

    /** Добавляем в базу данных новое занятие спортом*/
    fun insertNewSport(sport: SportStopwatch) {
        val newValues = ContentValues()
        newValues.put(Column.name, sport.name)
        newValues.put(Column.calorie, dec6.format(sport.calorie))
        newValues.put(Column.nameSearch, sport.lowercaseName)
        //Выполняем вставку нового элемента
        database.writableDatabase.insert(Table.name, null, newValues)
    }

    /** Обновляем существующий в базе данных вид спорта */
    fun updateSport(sport: SportStopwatch) {
        val where = "${Column.id} = ?"
        val arg = arrayOf(getString(sport.id))
        val newValues = ContentValues()
        newValues.put(Column.name, sport.name)
        newValues.put(Column.calorie, dec6.format(sport.calorie))
        newValues.put(Column.nameSearch, sport.lowercaseName)
        //Выполняем обновление найденного элемента
        database.writableDatabase.update(Table.name, newValues, where, arg)
    }

    /** Удаляем из базы данных активность */
    fun deleteSport(id: String) {
        val arg = arrayOf(id)
        //Выполняем удаление найденного элемента
        database.writableDatabase.delete(Table.name, "${Column.id} = ?", arg)
    }

    /** Удаляем из базы данных вид спорта по его данным */
    fun deleteSport(sport: Sport) {
        val arg = arrayOf(getString(sport.id))
        //Выполняем удаление найденного элемента
        database.writableDatabase.delete(Table.name, "${Column.id} = ?", arg)
    }

    /** Проверяем наличие в базе упражнения */
    fun isHaveSport(sport: SportString): Boolean {
        val cursor = database.writableDatabase.query(Table.name, Column.all, "${Column.name} = ?", arrayOf(sport.name), null, null, Column.nameSearch)
        var result = false
        if (cursor.moveToFirst()) {
            //Находим номер столбца с заголовком "Name"
            val columnNameIndex = cursor.getColumnIndexOrThrow(Column.name)
            val columnCalorieIndex = cursor.getColumnIndexOrThrow(Column.calorie)
            val arrayCount = cursor.count
            //Проходимся по всем строкам результата
            for (i in 0 until arrayCount) {
                //Извлекаем из таблицы имя и калорийность
                val name = cursor.getString(columnNameIndex)
                val calorie = cursor.getString(columnCalorieIndex)
                //Переходим на следующую строку
                cursor.moveToNext()
                //Проверяем, совпадают ли данные в таблице с новыми
                if (name == sport.name) {
                    if (calorie == sport.calorie) {
                        //Если да, то запоминаем это
                        result = true
                    }
                }
            }
        }
        cursor.close()
        return result
    }

    /** Получаем все данные по виду спорта, а потом их парсим */
    fun getAllSportStrings(): ArrayList<SportString> {
        val sports = java.util.ArrayList<SportString>()
        //Получаем содержимое вообще всех строк из таблицы
        val cursor = database.writableDatabase.query(Table.name, Column.all, null, null, null, null, Column.nameSearch)
        //Перемещаем курсор на первый элемент результата
        if (cursor.moveToFirst()) {
            //Проходимся по всем строкам результата
            for (i in 0 until cursor.count) {
                //Корректно парсим данные из курсора
                val nameID = cursor.getString(cursor.getColumnIndexOrThrow(Column.id))
                val nameItem = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
                val calorie = cursor.getString(cursor.getColumnIndexOrThrow(Column.calorie))
                val nameLowerCase = cursor.getString(cursor.getColumnIndexOrThrow(Column.nameSearch))
                val sportString = SportString()
                sportString.id = nameID
                sportString.name = nameItem
                sportString.lowercaseName = nameLowerCase
                sportString.calorie = calorie
                sportString.databaseName = "User.db"
                //Добавляем каждый вид спорта в список
                sports += sportString
                //Переходим на следующую строку
                cursor.moveToNext()
            }
        }
        cursor.close()
        return sports
    }
}

/*
 * Keeps named settings as text rows in the partner database's Preferences table, each row holding
 * a Name, a Type label and a Value. Every typed property builds a fresh Preference object for its
 * key and passes it to the matching get or set helper, so no value is cached between calls.
 * Setters update the row found by name and insert a new one only when no row changed. Getters look
 * a row up by both type and name and keep the object's own value when none is found. Erasing a
 * partner removes the rows whose names contain the partner's user document.
 */
package com.obvolix.caloriecount.database.partner.table

import android.content.ContentValues

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.objects.BooleanPreference
import com.obvolix.caloriecount.objects.IntegerPreference
import com.obvolix.caloriecount.objects.LongPreference
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.StringPreference

class PreferencesTable(private val database: PartnerDatabase) {

    private val tableName = "Preferences"
    private val tableColumns = arrayOf(Column.id, Column.name, Column.type, Column.value, Column.document, Column.action)

    private object Column {
        const val id = "_id"
        const val type = "Type"
        const val name = "Name"
        const val value = "Value"
        const val document = "Document"
        const val action = "Action"
    }

    /**
     * Stored under the key user.name; the preference is built with an empty default, so when no
     * row exists the result is whatever stringValue makes of that default.
     */
    var userName: String
        get() = getString(StringPreference(Companion.userName, ""))
        set(content) {
            val preference = StringPreference(Companion.userName, "")
            preference.stringValue = content
            setString(preference)
        }

    var givenName: String
        get() = getString(StringPreference(Companion.givenName, ""))
        set(content) {
            val preference = StringPreference(Companion.givenName, "")
            preference.stringValue = content
            setString(preference)
        }

    var familyName: String
        get() = getString(StringPreference(Companion.familyName, ""))
        set(content) {
            val preference = StringPreference(Companion.familyName, "")
            preference.stringValue = content
            setString(preference)
        }

    /**
     * Updates by name only, so every row with this Name is overwritten whatever its Type. An
     * insert runs only when the update changed 0 rows, which means repeated calls leave a single
     * row. Action is written as 1 on both paths, and the array named columns holds the selection
     * argument, not column names.
     */
    private fun setString(preference: StringPreference) {
        val columns = arrayOf(preference.name)
        val values = ContentValues()
        values.put(Column.name, preference.name)
        values.put(Column.type, preference.type)
        values.put(Column.value, preference.value)
        values.put(Column.action, 1)
        val writableDatabase = database.writableDatabase
        val updated = writableDatabase.update(tableName, values, "${Column.name} = ?", columns)
        if (updated == 0) writableDatabase.insert(tableName, null, values)
    }

    /**
     * Both Type and Name must match. When a row is found, its text replaces preference.value
     * before stringValue is read; otherwise stringValue works from the value the constructor set.
     * With several matches only the first row is used.
     */
    private fun getString(preference: StringPreference): String {
        val condition = arrayOf(preference.type, preference.name)
        val cursor = database.readableDatabase.query(tableName, tableColumns,
            "${Column.type} = ?  AND ${Column.name} = ? ", condition, null, null, null)
        if (cursor.moveToFirst())
            preference.value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
        cursor.close()
        return preference.stringValue
    }

    /**
     * Each seconds and nanos pair is kept as two separate rows, one Long and one Integer, so
     * setting both takes two calls and two writes; each preference is built with 0 as its default.
     */
    var freshPartnerSeconds: Long
        get() = getLong(LongPreference(Companion.freshPartnerSeconds, 0))
        set(content) {
            val preference = LongPreference(Companion.freshPartnerSeconds, 0)
            preference.longValue = content
            setLong(preference)
        }

    var freshPartnerNanos: Int
        get() = getInteger(IntegerPreference(Companion.freshPartnerNanos, 0))
        set(content) {
            val preference = IntegerPreference(Companion.freshPartnerNanos, 0)
            preference.integerValue = content
            setInteger(preference)
        }

    var freshTrainerSeconds: Long
        get() = getLong(LongPreference(Companion.freshTrainerSeconds, 0))
        set(content) {
            val preference = LongPreference(Companion.freshTrainerSeconds, 0)
            preference.longValue = content
            setLong(preference)
        }

    var freshTrainerNanos: Int
        get() = getInteger(IntegerPreference(Companion.freshTrainerNanos, 0))
        set(content) {
            val preference = IntegerPreference(Companion.freshTrainerNanos, 0)
            preference.integerValue = content
            setInteger(preference)
        }

    var freshClientSeconds: Long
        get() = getLong(LongPreference(Companion.freshClientSeconds, 0))
        set(content) {
            val preference = LongPreference(Companion.freshClientSeconds, 0)
            preference.longValue = content
            setLong(preference)
        }

    var freshClientNanos: Int
        get() = getInteger(IntegerPreference(Companion.freshClientNanos, 0))
        set(content) {
            val preference = IntegerPreference(Companion.freshClientNanos, 0)
            preference.integerValue = content
            setInteger(preference)
        }

    /**
     * Uses the same update-then-insert steps as setString, for a LongPreference. It is public, so
     * any LongPreference key can be written, not only the keys named in the companion.
     */
    fun setLong(preference: LongPreference) {
        val columns = arrayOf(preference.name)
        val values = ContentValues()
        values.put(Column.name, preference.name)
        values.put(Column.type, preference.type)
        values.put(Column.value, preference.value)
        values.put(Column.action, 1)
        val writableDatabase = database.writableDatabase
        val updated = writableDatabase.update(tableName, values, "${Column.name} = ?", columns)
        if (updated == 0) writableDatabase.insert(tableName, null, values)
    }

    /**
     * Copies the stored text into preference.value when Type and Name match, then returns
     * longValue; with no row, the object's own value is used.
     */
    fun getLong(preference: LongPreference): Long {
        val condition = arrayOf(preference.type, preference.name)
        val cursor = database.readableDatabase.query(tableName, tableColumns,
            "${Column.type} = ? AND ${Column.name} = ?", condition, null, null, null)
        if (cursor.moveToFirst())
            preference.value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
        cursor.close()
        return preference.longValue
    }

    /**
     * Writes a BooleanPreference with the same steps: update by name, and insert when nothing was
     * updated.
     */
    fun setBoolean(preference: BooleanPreference) {
        val columns = arrayOf(preference.name)
        val values = ContentValues()
        values.put(Column.name, preference.name)
        values.put(Column.type, preference.type)
        values.put(Column.value, preference.value)
        values.put(Column.action, 1)
        val writableDatabase = database.writableDatabase
        val updated = writableDatabase.update(tableName, values, "${Column.name} = ?", columns)
        if (updated == 0) writableDatabase.insert(tableName, null, values)
    }

    /**
     * Works like getLong, but returns booleanValue of the same object.
     */
    fun getBoolean(preference: BooleanPreference): Boolean {
        val condition = arrayOf(preference.type, preference.name)
        val cursor = database.readableDatabase.query(tableName, tableColumns,
            "${Column.type} = ? AND ${Column.name} = ?", condition, null, null, null)
        if (cursor.moveToFirst())
            preference.value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
        cursor.close()
        return preference.booleanValue
    }

    /**
     * Integer form of the same update-or-insert; the nanos properties above write through here.
     */
    fun setInteger(preference: IntegerPreference) {
        val columns = arrayOf(preference.name)
        val values = ContentValues()
        values.put(Column.name, preference.name)
        values.put(Column.type, preference.type)
        values.put(Column.value, preference.value)
        values.put(Column.action, 1)
        val writableDatabase = database.writableDatabase
        val updated = writableDatabase.update(tableName, values, "${Column.name} = ?", columns)
        if (updated == 0) writableDatabase.insert(tableName, null, values)
    }

    /**
     * Returns integerValue after the same lookup by type and name.
     */
    fun getInteger(preference: IntegerPreference): Int {
        val condition = arrayOf(preference.type, preference.name)
        val cursor = database.readableDatabase.query(tableName, tableColumns,
            "${Column.type} = ? AND ${Column.name} = ?", condition, null, null, null)
        if (cursor.moveToFirst())
            preference.value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
        cursor.close()
        return preference.integerValue
    }

    /**
     * Matches Name with LIKE and % on both sides, so any preference whose key contains
     * partner.userDocument anywhere is deleted. A % or _ inside userDocument also acts as a
     * wildcard, and SQLite's LIKE ignores ASCII case.
     */
    fun erase(partner: Partner) {
        database.writableDatabase.delete(tableName, "${Column.name} LIKE ?", arrayOf("%${partner.userDocument}%"))
    }

    /**
     * Keys stored in the Name column, followed by the type label strings.
     */
    companion object {
        const val userName = "user.name"
        const val givenName = "given.name"
        const val familyName = "family.name"

        const val freshPartnerSeconds = "fresh.partner.seconds"
        const val freshPartnerNanos = "fresh.partner.nanos"
        const val freshTrainerSeconds = "fresh.trainer.seconds"
        const val freshTrainerNanos = "fresh.trainer.nanos"
        const val freshClientSeconds = "fresh.client.seconds"
        const val freshClientNanos = "fresh.client.nanos"

        const val typeString = "String"
        const val typeInteger = "Integer"
        const val typeBoolean = "Boolean"
        const val typeFloat = "Float"
        const val typeLong = "Long"
    }

}

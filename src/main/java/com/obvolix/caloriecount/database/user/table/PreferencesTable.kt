/*
 * Stores the app's user settings as name/type/value rows in one SQLite table and exposes them as
 * typed getters and setters, plus the row queries that FirestoreManager.FirestoreLogic requires.
 * Every write is an update by name that falls back to an insert, and each such write sets the
 * row's Action column to 1. The sync methods then select rows by Action or by an empty Document,
 * and write Document and Action back by name. Reads come in two styles: Preference objects that
 * query by type and name, and name/default helpers that scan all rows of one type. The end of the
 * class keeps subscription check times and packs an alternative expiry date into a short "#CF" hex
 * string.
 */
package com.obvolix.caloriecount.database.user.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import com.obvolix.caloriecount.dialog.base.CalorieNormDF
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.CalendarComparator
import com.obvolix.caloriecount.objects.DoublePreference
import com.obvolix.caloriecount.objects.IntegerPreference
import com.obvolix.caloriecount.objects.Preference
import com.obvolix.caloriecount.objects.StringPreference
import com.obvolix.caloriecount.objects.getString
import com.google.firebase.Timestamp
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Every write matches rows by the Name column alone and inserts only when no row was updated, so
 * writes made here never add a second row for a name. A setter of another type rewrites that row's
 * Type instead of adding a row.
 */
@Suppress("SpellCheckingInspection")
class PreferencesTable(database: SQLiteDatabase) : BaseTable(database), FirestoreManager.FirestoreLogic<Preference> {

    /**
     * Every query asks for all six columns, because parse reads name, type, value, document and
     * action by column name.
     */
    private val tableColumns = arrayOf(
            Column.id,
            Column.name,
            Column.type,
            Column.value,
            Column.document,
            Column.action)

    /**
     * These strings go straight into SQL selections and ContentValues keys, so they must match the
     * table's real column names.
     */
    private object Column {
        const val id = "_id"
        const val name = "Name"
        const val type = "Type"
        const val value = "Value"
        const val document = "Document"
        const val action = "Action"
    }

    /**
     * Each key below is the literal Name stored in the table. Renaming a value makes rows saved
     * under the old string unreachable, since lookups match the exact text.
     */
    companion object {
        const val tableName = "Preferences"
        /**
         * Joins two selection clauses; the spaces on both sides keep the SQL tokens apart.
         */
        private const val and = " AND "

        const val proteinEnergy = "protein.energy"
        const val fatEnergy = "fat.energy"
        const val uglevodEnergy = "uglevod.energy"
        const val currentNormId = "current.norm"
        const val genderId = "gender.id"
        const val birthday = "birthdate"
        const val userHeight = "heightInt"
        const val userWeight = "weightFloat"
        const val finalWeight = "final.weight"
        const val lastEatingTime = "last.eating.time"
        const val lastEating = "lasteating"
        const val lastEatingDate = "lastdate"
        const val lastRunDate = "lastRunDate"
        const val lastRunTime = "lastRunTime"
        const val calorieNeed = "caloryNeed"
        const val proteinPercent = "protein.percent"
        const val fatPercent = "fat.percent"
        const val uglevodPercent = "uglevod.percent"
        const val notificationCheckTime = "notification.check.time"
        private const val graphicRange = "graphic.diapazon"
        const val showAllPoints = "pref.show.all.points"
        const val delta = "delta"
        const val importPath = "import.path"
        const val caloriePerStep = "calorie.per.step" //Расчётное значение калорий на один шаг
        const val eatingId = "eatingID"
        const val eatingsList = "eatingsList"
        const val innerEatingsList = "eatingsInner"
        const val mealActivated = "meal.activated"
        const val weightAndPlaceLayout = "dialogMode.picker.weight.and.place"
        const val requestSyncTime = "request.sync.time"
        const val driveFileId = "reserve.drive.file.id"
        const val lastNotificationTime = "last.notification.time"
        const val exportType = "pref.export.type"
        const val alertBarcodeScan = "alert.barcode.scan"
        const val selectedLanguage = "Localizer.Selected.Language"
        const val currentLanguage = "Localizer.Current.Language"
        const val selectedTotalTab = "total.activity.selected.tab"
        const val lastRepeatAlarmTime = "last.repeat.alarm.time"
        const val exportCsvDaysCount = "pref.export.csv.days.count"
        const val exportHtmlDaysCount = "pref.export.html.days.count"
        const val htmlSortOrder = "pref.html.sort.order"
        const val calorieNormDialogLayout = "calorie.norm.dialog.layout.mode"
        const val waterPortion1 = "pref.water.portion.one"
        const val waterPortion2 = "pref.water.portion.two"
        const val waterPortion3 = "pref.water.portion.three"
        const val email = "account.mail"
        const val googleFitReceiveActivities = "google.fit.receive.activities"
        const val googleFitLastRead = "google.fit.last.read"
        const val lastCleanup = "last.clean.up"
        const val htmlFirstName = "html.first.name"
        const val htmlSecondName = "html.second.name"
        const val htmlIdName = "html.id.name"
        const val userDocument = "firestore.user.document"
        const val userGivenName = "user.given.name"
        const val userFamilyName = "user.family.name"
        const val percentDiagramVariant = "diary.percent.diagram.variant"
        const val incomePfcVariant = "diary.income.pfc.variant"

        //Ключи для признака наличия подписки
        const val subscriptionCheckFinished = "connection.check.finished"
        /**
         * Last subscription check time. Its distance from subscriptionNextCheckTime encodes
         * whether that check succeeded (see isValidSubscription).
         */
        const val subscriptionLastCheckTime = "last.check.time.account"
        const val subscriptionNextCheckTime = "next.check.time.account"

        // Закодированная дата окончания альтернативной подписки (см. encodeAlternative)
        const val alternativeExpires = "bottom.bar.color"
        const val firestoreUserCheckTime = "firestore.user.check.time"
        /**
         * Compared against the current time in milliseconds by getItsTimeToCheckAlternative.
         */
        const val alternativeCheckTime = "alternative.last.check.time"
    }

    //region Методы для сохранения набора данных
    private fun setString(preference: StringPreference) {
        // Matching on name only finds the row even if it was stored under another type, and the
        // update then overwrites that type as well.
        val where = Column.name + " = ?"
        val whereArgs = arrayOf(preference.name)
        val data = ContentValues().apply {
            put(Column.name, preference.name)
            put(Column.type, preference.type)
            put(Column.value, preference.value)
            put(Column.action, 1)
        }
        // update returns the number of rows changed. Zero means no row has this name yet, so the
        // same ContentValues, with Action 1, are inserted as a new row.
        val updatedRows = database.update(tableName, data, where, whereArgs)
        if (updatedRows == 0) {
            database.insert(tableName, null, data)
        }
    }

    private fun getString(preference: StringPreference): String {
        // Unlike getString(name, default), this lookup filters on both Type and Name in SQL, so a
        // row saved under the same name with another type is not returned.
        val query = Column.type + " = ?" + and + Column.name + " = ?"
        val selection = arrayOf(preference.type, preference.name)
        val cursor = database.query(tableName, tableColumns, query, selection, null, null, null)
        // When a row exists, its text replaces the object's value; otherwise the object's value is
        // left as constructed. The result is read through its stringValue property either way.
        if (cursor.moveToFirst()) {
            preference.value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
        }
        cursor.close()
        return preference.stringValue
    }

    fun putString(name: String, value: String) {
        // Skips the write when the name already holds this exact text, so an unchanged value does
        // not reset Action to 1. contains must be checked first: for a missing name, getString
        // returns the passed value as its default, which would compare equal and skip the insert.
        if (!contains(name) || getString(name, value) != value) {
            val where = Column.name + " = ?"
            val whereArgs = arrayOf(name)
            val data = ContentValues().apply {
                put(Column.name, name)
                put(Column.type, "String")
                put(Column.value, value)
                put(Column.action, 1)
            }

            val updatedRows = database.update(tableName, data, where, whereArgs)
            if (updatedRows == 0) { // *** Если ничего не обновилось, то вставляем новую строку ***
                database.insert(tableName, null, data)
            }
        }
    }

    /**
     * Fetches every row of type "String" and compares names in Kotlin rather than in SQL. The
     * first match wins, and the default comes back when no String row has this name, including
     * when the name exists under another type.
     */
    fun getString(name: String, default: String): String {
        val query = Column.type + " = ?"
        val selection = arrayOf("String")
        val cursor = database.query(tableName, tableColumns, query, selection, null, null, null)
        var result = default
        if (cursor.moveToFirst()) {
            // The loop runs count times and advances only after a non-matching row, so it never
            // reads past the last row.
            for (i in 0 until cursor.count) {
                if (cursor.getString(cursor.getColumnIndexOrThrow(Column.name)) == name) {
                    result = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
                    break
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    private fun setDouble(preference: DoublePreference) {
        val where = Column.name + " = ?"
        val whereArgs = arrayOf(preference.name)
        val data = ContentValues().apply {
            put(Column.name, preference.name)
            put(Column.type, preference.type)
            // The object's value is stored as it is; getDouble later reads it back as text and
            // leaves the conversion to DoublePreference.
            put(Column.value, preference.value)
            put(Column.action, 1)
        }
        val updatedRows = database.update(tableName, data, where, whereArgs)
        if (updatedRows == 0) {
            database.insert(tableName, null, data)
        }
    }

    /**
     * Same type-and-name lookup as getString(StringPreference). The stored text is handed to the
     * DoublePreference, and the result comes from its doubleValue property.
     */
    private fun getDouble(preference: DoublePreference): Double {
        val query = Column.type + " = ?" + and + Column.name + " = ?"
        val selection = arrayOf(preference.type, preference.name)
        val cursor = database.query(tableName, tableColumns, query, selection, null, null, null)
        if (cursor.moveToFirst()) {
            preference.value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
        }
        cursor.close()
        return preference.doubleValue
    }

    /**
     * Public, unlike the String and Double variants, so callers can write any IntegerPreference
     * directly. It stores the object's value and sets Action to 1.
     */
    fun setInteger(preference: IntegerPreference) {
        val where = Column.name + " = ?"
        val whereArgs = arrayOf(preference.name)
        val data = ContentValues().apply {
            put(Column.name, preference.name)
            put(Column.type, preference.type)
            put(Column.value, preference.value)
            put(Column.action, 1)
        }
        val updatedRows = database.update(tableName, data, where, whereArgs)
        if (updatedRows == 0) {
            database.insert(tableName, null, data)
        }
    }

    /**
     * Copies in the stored text only if a row has the object's type and name. The result is the
     * object's integerValue.
     */
    fun getInteger(preference: IntegerPreference): Int {
        val query = Column.type + " = ?" + and + Column.name + " = ?"
        val selection = arrayOf(preference.type, preference.name)
        val cursor = database.query(tableName, tableColumns, query, selection, null, null, null)
        if (cursor.moveToFirst()) {
            preference.value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
        }
        cursor.close()
        return preference.integerValue
    }

    /**
     * Has no unchanged-value check as putString does: every call rewrites the row and sets Action
     * to 1. The Long goes into ContentValues as a number, and getLong reads it back as text.
     */
    fun putLong(name: String, value: Long) {
        val where = Column.name + " = ?"
        val whereArgs = arrayOf(name)
        val data = ContentValues().apply {
            put(Column.name, name)
            put(Column.type, "Long")
            put(Column.value, value)
            put(Column.action, 1)
        }
        val updatedRows = database.update(tableName, data, where, whereArgs)
        if (updatedRows == 0) {
            database.insert(tableName, null, data)
        }
    }

    /**
     * Scans all rows of type "Long" the same way getString(name, default) scans String rows.
     */
    fun getLong(name: String, default: Long): Long {
        val query = Column.type + " = ?"
        val selection = arrayOf("Long")
        val cursor = database.query(tableName, tableColumns, query, selection, null, null, null)
        var result = default
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                if (cursor.getString(cursor.getColumnIndexOrThrow(Column.name)) == name) {
                    val lastEatingString = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
                    // toLong throws NumberFormatException if the matching row holds non-numeric
                    // text.
                    result = lastEatingString.toLong()
                    break
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Сохраняет булево значение
     */
    fun putBoolean(name: String, value: Boolean) {
        // Stores the flag as the text "true" or "false" under type "Boolean".
        val where = Column.name + " = ?"
        val whereArgs = arrayOf(name)
        val data = ContentValues().apply {
            put(Column.name, name)
            put(Column.type, "Boolean")
            put(Column.value, value.toString())
            put(Column.action, 1)
        }
        val updatedRows = database.update(tableName, data, where, whereArgs)
        if (updatedRows == 0) {
            database.insert(tableName, null, data)
        }
    }

    /**
     * Получает булево значение
     */
    fun getBoolean(name: String, default: Boolean): Boolean {
        val query = Column.type + " = ?"
        val selection = arrayOf("Boolean")
        val cursor = database.query(tableName, tableColumns, query, selection, null, null, null)
        var result = default
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                if (cursor.getString(cursor.getColumnIndexOrThrow(Column.name)) == name) {
                    // toBoolean is true only for "true", ignoring case. Any other stored text
                    // therefore reads as false, not as the default.
                    result = cursor.getString(cursor.getColumnIndexOrThrow(Column.value)).toBoolean()
                    break
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * True when at least one row has both this name and this type; only the first-row check of the
     * cursor is used.
     */
    fun contain(name: String, type: String): Boolean {
        val query = Column.name + " = ?" + and + Column.type + " = ?"
        val selection = arrayOf(name, type)
        val cursor = database.query(tableName, tableColumns, query, selection, null, null, null)
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * Checks the name regardless of type; putString relies on this before comparing values.
     */
    fun contains(name: String): Boolean {
        val query = Column.name + " = ?"
        val selection = arrayOf(name)
        val cursor = database.query(tableName, tableColumns, query, selection, null, null, null)
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    //endregion
    //region Методы для сохранения и получения настроек в виде конкретных типов
    fun getProteinEnergy(): Double {
        // Returns 4.0 until a row named protein.energy exists. Each setter below builds the same
        // preference with the same default and then replaces its value before saving.
        return getDouble(DoublePreference(proteinEnergy, 4.0))
    }

    fun setProteinEnergy(value: Double) {
        val pref = DoublePreference(proteinEnergy, 4.0)
        pref.doubleValue = value
        setDouble(pref)
    }

    fun getFatEnergy(): Double {
        return getDouble(DoublePreference(fatEnergy, 9.0))
    }

    fun setFatEnergy(value: Double) {
        val pref = DoublePreference(fatEnergy, 9.0)
        pref.doubleValue = value
        setDouble(pref)
    }

    fun getUglevodEnergy(): Double {
        return getDouble(DoublePreference(uglevodEnergy, 4.0))
    }

    fun setUglevodEnergy(value: Double) {
        val pref = DoublePreference(uglevodEnergy, 4.0)
        pref.doubleValue = value
        setDouble(pref)
    }

    /**
     * The default comes from Color.parseColor on a fixed hex string, which gives a packed color
     * Int of the same kind that setInterfaceColor stores. The key is written inline rather than in
     * the companion object.
     */
    fun getInterfaceColor(): Int {
        val interfaceColorDefault = Color.parseColor("#00803e")
        return getInteger(IntegerPreference("interface.color", interfaceColorDefault))
    }

    fun setInterfaceColor(value: Int) {
        val interfaceColorDefault = Color.parseColor("#00803e")
        val pref = IntegerPreference("interface.color", interfaceColorDefault)
        pref.integerValue = value
        setInteger(pref)
        // setInteger has already stored Action 1; this then writes the object's own action field
        // to the row. The final Action is therefore whatever the IntegerPreference holds.
        updateAction(pref)
    }

    fun getCurrentNormId(): Int {
        return getInteger(IntegerPreference(currentNormId, 1))
    }

    fun setCurrentNormId(value: Int) {
        val pref = IntegerPreference(currentNormId, 1)
        pref.integerValue = value
        setInteger(pref)
        // As in setInterfaceColor, the object's action field overwrites the 1 written by
        // setInteger.
        updateAction(pref)
    }

    fun getGenderId(): Int {
        return getInteger(IntegerPreference(genderId, 0))
    }

    fun setGenderId(value: Int) {
        val pref = IntegerPreference(genderId, 0)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getBirthday(): String {
        val birthdayString = "01.01.2010"
        return getString(birthday, birthdayString)
    }

    fun setBirthday(value: String) {
        putString(birthday, value)
    }

    fun getUserHeight(): Int {
        return getInteger(IntegerPreference(userHeight, 170))
    }

    fun setUserHeight(value: Int) {
        val pref = IntegerPreference(userHeight, 170)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getUserWeight(): Double {
        return getDouble(DoublePreference(userWeight, 67.80000305175781))
    }

    fun setUserWeight(value: Double) {
        val pref = DoublePreference(userWeight, 67.80000305175781)
        pref.doubleValue = value
        setDouble(pref)
    }

    fun getFinalUserWeight(): Double {
        // The default is the current user weight, so an unset final weight reads the same as
        // getUserWeight. This costs a second query on every call.
        return getDouble(DoublePreference(finalWeight, getUserWeight()))
    }

    fun setFinalUserWeight(value: Double) {
        // The default is computed only to build the object; the saved value is the argument.
        val pref = DoublePreference(finalWeight, getUserWeight())
        pref.doubleValue = value
        setDouble(pref)
    }

    fun getLastEatingTime(): Long {
        return getLong(lastEatingTime, 0)
    }

    fun setLastEatingTime(value: Long) {
        putLong(lastEatingTime, value)
    }

    fun getLastEating(): String {
        // Uses the type-and-name lookup through StringPreference, while most other string settings
        // use the name/default scan. Both read rows of the same table.
        val pref = StringPreference(lastEating, "")
        return getString(pref)
    }

    fun setLastEating(value: String) {
        val pref = StringPreference(lastEating, "")
        pref.stringValue = value
        setString(pref)
    }

    fun getLastRunDate(): String {
        return getString(lastRunDate, "01.01.2010")
    }

    fun putLastRunDate(value: String) {
        putString(lastRunDate, value)
    }

    fun getLastRunTime(): Long {
        return getLong(lastRunTime, 0)
    }

    fun putLastRunTime(value: Long) {
        putLong(lastRunTime, value)
    }

    fun getProteinPercent(): Double {
        return getDouble(DoublePreference(proteinPercent, 20.0))
    }

    fun setProteinPercent(value: Double) {
        val pref = DoublePreference(proteinPercent, 20.0)
        pref.doubleValue = value
        setDouble(pref)
    }

    fun getFatPercent(): Double {
        return getDouble(DoublePreference(fatPercent, 30.0))
    }

    fun setFatPercent(value: Double) {
        val pref = DoublePreference(fatPercent, 30.0)
        pref.doubleValue = value
        setDouble(pref)
    }

    fun getUglevodPercent(): Double {
        return getDouble(DoublePreference(uglevodPercent, 50.0))
    }

    fun setUglevodPercent(value: Double) {
        val pref = DoublePreference(uglevodPercent, 50.0)
        pref.doubleValue = value
        setDouble(pref)
    }

    fun getNotificationCheckTime(): Long {
        return getLong(notificationCheckTime, 0)
    }

    fun putNotificationCheckTime(value: Long) {
        putLong(notificationCheckTime, value)
    }

    fun getGraphicRange(): Int {
        // graphicRange is private, so this getter and setter are the only way other code reaches
        // that row.
        return getInteger(IntegerPreference(graphicRange, 0))
    }

    fun setGraphicRange(value: Int) {
        val pref = IntegerPreference(graphicRange, 0)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getShowAllPoints(): Boolean {
        return getBoolean(showAllPoints, true)
    }

    fun putShowAllPoints(value: Boolean) {
        putBoolean(showAllPoints, value)
    }

    fun getDelta(): Int {
        return getInteger(IntegerPreference(delta, 0))
    }

    fun setDelta(value: Int) {
        val pref = IntegerPreference(delta, 0)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getImportPath(): String {
        return getString(importPath, "")
    }

    fun putImportPath(value: String) {
        putString(importPath, value)
    }

    fun getCaloriePerStep(): Double {
        return getDouble(DoublePreference(caloriePerStep, 0.02))
    }

    fun setCaloriePerStep(value: Double) {
        val pref = DoublePreference(caloriePerStep, 0.02)
        pref.doubleValue = value
        setDouble(pref)
    }

    fun getMealActivated(): Boolean {
        return getBoolean(mealActivated, false)
    }

    fun putMealActivated(value: Boolean) {
        putBoolean(mealActivated, value)
    }

    fun getWeightAndPlaceLayout(): Int {
        return getInteger(IntegerPreference(weightAndPlaceLayout, 1))
    }

    fun setWeightAndPlaceLayout(value: Int) {
        val pref = IntegerPreference(weightAndPlaceLayout, 1)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getRequestSyncTime(): Long {
        return getLong(requestSyncTime, 0)
    }

    fun putRequestSyncTime(value: Long) {
        putLong(requestSyncTime, value)
    }

    fun getDriveFileId(): String {
        return getString(driveFileId, "")
    }

    fun putDriveFileId(value: String) {
        putString(driveFileId, value)
    }

    fun getExportType(): Int {
        return getInteger(IntegerPreference(exportType, 1))
    }

    fun setExportType(value: Int) {
        val pref = IntegerPreference(exportType, 1)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getAlertBarcodeScan(): Boolean = getBoolean(alertBarcodeScan, false)

    fun putAlertBarcodeScan(value: Boolean) {
        putBoolean(alertBarcodeScan, value)
    }

    fun getSelectedLanguage(): String {
        return getString(selectedLanguage, "ru")
    }

    fun setSelectedLanguage(value: String) {
        putString(selectedLanguage, value)
    }

    fun getCurrentLanguage(): String {
        return getString(currentLanguage, "ru")
    }

    fun setCurrentLanguage(value: String) {
        putString(currentLanguage, value)
    }

    fun getSelectedTotalTab(): Int {
        return getInteger(IntegerPreference(selectedTotalTab, 0))
    }

    fun setSelectedTotalTab(value: Int) {
        val pref = IntegerPreference(selectedTotalTab, 0)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getExportCsvDaysCount(): Int {
        return getInteger(IntegerPreference(exportCsvDaysCount, 7))
    }

    fun setExportCsvDaysCount(value: Int) {
        val pref = IntegerPreference(exportCsvDaysCount, 7)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getExportHtmlDaysCount(): Int {
        return getInteger(IntegerPreference(exportHtmlDaysCount, 7))
    }

    fun setExportHtmlDaysCount(value: Int) {
        val pref = IntegerPreference(exportHtmlDaysCount, 7)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getHtmlSortOrder(): Int {
        return getInteger(IntegerPreference(htmlSortOrder, 1))
    }

    fun setHtmlSortOrder(value: Int) {
        val pref = IntegerPreference(htmlSortOrder, 1)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getCalorieNormDialogLayout(): Int {
        // Both the getter and the setter take their default from CalorieNormDF.LAYOUT_MODE_NUMBER,
        // so that dialog's constant is the single source for it.
        return getInteger(IntegerPreference(calorieNormDialogLayout,
                                            CalorieNormDF.LAYOUT_MODE_NUMBER))
    }

    fun setCalorieNormDialogLayout(value: Int) {
        val pref = IntegerPreference(calorieNormDialogLayout,
                                     CalorieNormDF.LAYOUT_MODE_NUMBER)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getWaterPortion1(): Int {
        return getInteger(IntegerPreference(waterPortion1, 100))
    }

    fun setWaterPortion1(value: Int) {
        val pref = IntegerPreference(waterPortion1, 100)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getWaterPortion2(): Int {
        return getInteger(IntegerPreference(waterPortion2, 200))
    }

    fun setWaterPortion2(value: Int) {
        val pref = IntegerPreference(waterPortion2, 200)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getWaterPortion3(): Int {
        return getInteger(IntegerPreference(waterPortion3, 500))
    }

    fun setWaterPortion3(value: Int) {
        val pref = IntegerPreference(waterPortion3, 500)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getEmail(): String {
        return getString(email, "")
    }

    fun putEmail(value: String) {
        putString(email, value)
    }

    fun getGoogleFitReceiveActivities(): Boolean {
        return getBoolean(googleFitReceiveActivities, false)
    }

    fun setGoogleFitReceiveActivities(value: Boolean) {
        putBoolean(googleFitReceiveActivities, value)
    }

    fun getGoogleFitLastRead(): Long {
        return getLong(googleFitLastRead, 0)
    }

    fun setGoogleFitLastRead(value: Long) {
        putLong(googleFitLastRead, value)
    }

    fun getLastCleanup(): Long {
        return getLong(lastCleanup, 0)
    }

    fun setLastCleanup(dateTime: Long) {
        putLong(lastCleanup, dateTime)
    }

    fun getHtmlFirstName(): String {
        return getString(htmlFirstName, "")
    }

    fun setHtmlFirstName(value: String) {
        putString(htmlFirstName, value)
    }

    fun getHtmlSecondName(): String {
        return getString(htmlSecondName, "")
    }

    fun setHtmlSecondName(value: String) {
        putString(htmlSecondName, value)
    }

    fun getHtmlIdName(): String {
        return getString(htmlIdName, "")
    }

    fun setHtmlIdName(value: String) {
        putString(htmlIdName, value)
    }

    fun getUserDocument(): String {
        return getString(userDocument, "")
    }

    fun setUserDocument(document: String) {
        putString(userDocument, document)
    }

    fun getUserGivenName(): String {
        return getString(userGivenName, "")
    }

    fun setUserGivenName(value: String) {
        putString(userGivenName, value)
    }

    fun getUserFamilyName(): String {
        return getString(userFamilyName, "")
    }

    fun setUserFamilyName(value: String) {
        putString(userFamilyName, value)
    }

    fun getResumeCount(): Int {
        // The key is an inline literal, not a companion constant, so it must be typed identically
        // in the setter.
        return getInteger(IntegerPreference("resume.count", 0))
    }

    fun setResumeCount(value: Int) {
        val pref = IntegerPreference("resume.count", 0)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getPercentDiagramVariant(): Int {
        return getInteger(IntegerPreference(percentDiagramVariant, 0))
    }

    fun setPercentDiagramVariant(value: Int) {
        val pref = IntegerPreference(percentDiagramVariant, 0)
        pref.integerValue = value
        setInteger(pref)
    }

    fun getIncomePfcVariant(): Int {
        return getInteger(IntegerPreference(incomePfcVariant, 0))
    }

    fun setIncomePfcVariant(value: Int) {
        val pref = IntegerPreference(incomePfcVariant, 0)
        pref.integerValue = value
        setInteger(pref)
    }

    //endregion
    private fun parse(cursor: Cursor): Preference {
        // Builds a Preference from the cursor's current row. The caller must already have moved
        // the cursor onto a valid row.
        return Preference().apply {
            name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
            type = cursor.getString(cursor.getColumnIndexOrThrow(Column.type))
            value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
            // A NULL Document becomes an empty string, so callers see one form for a row that has
            // no document yet.
            document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
            action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        }
    }

    //region Операции с документами и действием
    override fun hasEmptyDocument(): Boolean {
        // Finds rows with no document, empty or NULL, whose Action is anything but 3. The limit of
        // 1 stops after the first hit, since only existence matters.
        val selection = ("(" + Column.document + " = ?"
                + " OR " + Column.document + " is null )"
                + and + Column.action + " != ?")
        // Arguments bind in order: "" to the Document placeholder, and 3 converted by the
        // getString extension to the Action placeholder.
        val selectionArgs = arrayOf("", 3.getString())
        val cursor = database.query(tableName, tableColumns, selection, selectionArgs,
                                    null, null, null, "1")
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * Existence test for any row with the given Action, limited to one row as in hasEmptyDocument.
     */
    override fun hasAction(action: Int): Boolean {
        val selection = Column.action + " = ?"
        val selectionArgs = arrayOf(action.getString())
        val cursor = database.query(tableName, tableColumns, selection, selectionArgs,
                                    null, null, null, "1")
        val result = cursor.moveToFirst()
        cursor.close()
        return result
    }

    /**
     * Fixed at false whatever Action values the rows hold; haveDeletes and haveCreations below are
     * fixed the same way.
     */
    override val haveUpdates: Boolean get() = false

    override val haveDeletes: Boolean get() = false

    override val haveCreations: Boolean get() = false

    /**
     * Same filter as hasEmptyDocument, but returns up to limit rows parsed into Preference
     * objects, in whatever order SQLite yields them.
     */
    override fun getEmptyDocuments(limit: Int): ArrayList<Preference> {
        val selection = ("(" + Column.document + " = ?"
                + " OR " + Column.document + " is null )"
                + and + Column.action + " != ?")
        val selectionArgs = arrayOf("", 3.getString())
        val limitValue = limit.getString()
        val array = ArrayList<Preference>()
        val cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, limitValue)
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                array.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return array
    }

    /**
     * Returns up to limit rows whose Action equals the argument, each built by parse.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Preference> {
        val selection = Column.action + " = ?"
        val selectionArgs = arrayOf(action.getString())
        val limitValue = limit.toString()
        val array = ArrayList<Preference>()
        val cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null, limitValue)
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                array.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return array
    }

    /**
     * Writes only the Document column of the row with the item's name; value, type and Action stay
     * as they are.
     */
    override fun updateDocument(item: Preference) {
        val data = ContentValues()
        data.put(Column.document, item.document)
        val selection = Column.name + " = ?"
        val selectionArgs = arrayOf(item.name)
        database.update(tableName, data, selection, selectionArgs)
    }

    /**
     * Copies the item's action into the row matched by name. setInterfaceColor and
     * setCurrentNormId call this right after a write.
     */
    override fun updateAction(item: Preference) {
        val data = ContentValues()
        data.put(Column.action, item.action)
        val selection = Column.name + " = ?"
        val selectionArgs = arrayOf(item.name)
        database.update(tableName, data, selection, selectionArgs)
    }

    /**
     * Sets Action to 2 by name; the row itself stays in the table and can still be read by the
     * getters.
     */
    override fun setActionDelete(item: Preference) {
        val data = ContentValues()
        data.put(Column.action, 2)
        val selection = Column.name + " = ?"
        val selectionArgs = arrayOf(item.name)
        database.update(tableName, data, selection, selectionArgs)
    }

    /**
     * Sets Action back to 1 by name, the same value every setter writes.
     */
    override fun setActionUpdate(item: Preference) {
        val data = ContentValues()
        data.put(Column.action, 1)
        val selection = Column.name + " = ?"
        val selectionArgs = arrayOf(item.name)
        database.update(tableName, data, selection, selectionArgs)
    }

    /**
     * Upserts a whole Preference by name and always sets Action to 1.
     */
    fun update(preference: Preference) {
        val where = Column.name + " = ?"
        val whereArgs = arrayOf(preference.name)
        val data = ContentValues().apply {
            put(Column.name, preference.name)
            put(Column.type, preference.type)
            put(Column.value, preference.value)
            // Document is written only when the item carries one, so an empty document never
            // clears a stored link. A row inserted without one keeps a NULL Document, and
            // getEmptyDocuments will then return it.
            if (preference.isNotEmptyDocument()) {
                put(Column.document, preference.document)
            }
            put(Column.action, 1)
        }
        val updatedRows = database.update(tableName, data, where, whereArgs)
        if (updatedRows == 0) {
            database.insert(tableName, null, data)
        }
    }
    //endregion

    fun getValidNextCheckTime(lastCheck: Long): Long {
        // Через 13 часов
        return lastCheck + TimeUnit.HOURS.toMillis(13)
    }

    /**
     * Adds two milliseconds to getValidNextCheckTime's gap so the pair fails isValidSubscription.
     * Example: lastCheck 1000 gives 46,801,002, a gap of 46,800,002 instead of 46,800,000.
     */
    fun getInvalidNextCheckTime(lastCheck: Long): Long {
        // Через 13 часов и 2 мс
        return lastCheck + TimeUnit.HOURS.toMillis(13) + 2
    }

    /**
     * Valid only when the stored last and next check times differ by exactly 13 hours, 46,800,000
     * ms. setValidSubscription writes that gap and setInvalidSubscription writes 2 ms more. With
     * neither saved, both read 0 and the check fails.
     */
    fun isValidSubscription(): Boolean {
        val lastValue = getLong(subscriptionLastCheckTime, 0)
        val nextValue = getLong(subscriptionNextCheckTime, 0)
        val validDelta = TimeUnit.HOURS.toMillis(13)

        // Подписка действительна, если интервал между проверками ровно 13 часов
        return abs(lastValue - nextValue) == validDelta
    }

    //Нужно ли проверять доступность подписки
    fun itsTimeToCheck(): Boolean {
        // The last check time and now are both epoch milliseconds.
        val lastValue = getLong(subscriptionLastCheckTime, 0)
        val now = Calendar.getInstance().timeInMillis
        val validDelta = TimeUnit.HOURS.toMillis(120) // 5 суток

        // True when the stored time lies ahead of the current clock, or is more than 120 hours
        // old. An unset value of 0 is always older, so before any check this returns true.
        return lastValue > now || lastValue + validDelta < now
    }

    /**
     * Writes both times so their gap is exactly 13 hours, which isValidSubscription accepts; each
     * putLong also sets Action to 1 on its row.
     */
    fun setValidSubscription(lastCheck: Long) {
        val nextValidValue = getValidNextCheckTime(lastCheck)
        putLong(subscriptionLastCheckTime, lastCheck)
        putLong(subscriptionNextCheckTime, nextValidValue)
    }

    /**
     * Records the check time like setValidSubscription, but with the 2 ms longer gap, so
     * isValidSubscription returns false afterwards.
     */
    fun setInvalidSubscription(lastCheck: Long) {
        val nextValidValue = getInvalidNextCheckTime(lastCheck)
        putLong(subscriptionLastCheckTime, lastCheck)
        putLong(subscriptionNextCheckTime, nextValidValue)
    }

    /**
     * Turns an expiry Timestamp into "#CF" followed by the number of whole days from that expiry
     * to a fixed end date, as four uppercase hex digits. Example: an expiry 300 days before the
     * end date gives 300 = 0x12C, padded to "012C", result "#CF012C". The time of day is lost,
     * since only whole days survive.
     */
    fun encodeAlternative(expires: Timestamp): String {

        // Only year, month and day are set, so the end date keeps the current time of day;
        // decodeAlternative builds its end date the same way.
        val end = Calendar.getInstance()
        end.run {
            set(Calendar.YEAR, 2043)
            set(Calendar.MONTH, Calendar.MAY) // Февраль = 1
            set(Calendar.DAY_OF_MONTH, 3)
        }

        val now = Calendar.getInstance()
        now.time = expires.toDate()

        // Integer division truncates toward zero, so a partial day is dropped.
        val days = (end.timeInMillis - now.timeInMillis) / 1000 / 60 / 60 / 24

        // Integer.toHexString treats a negative count as unsigned, so an expiry after the end date
        // yields eight hex digits.
        val hexDays = Integer.toHexString(days.toInt()).uppercase(Locale.getDefault())
        val builder = StringBuilder().append("#CF")

        // Left-pads to four digits. A count that already has four or more digits gets no padding,
        // and a longer string is beyond the seven characters decodeAlternative accepts.
        for (ii in 0 until 4 - hexDays.length) {
            builder.append("0")
        }
        builder.append(hexDays)
        return builder.toString()
    }

    /**
     * Reverses encodeAlternative: subtracts the encoded day count from the same end date, then one
     * hour. Example: "#CF012C" gives 300 days, so 7200 hours are taken off the end date, then 60
     * more minutes. Any string that is not "#CF" plus four uppercase hex digits leaves the result
     * at the current time minus one hour.
     */
    fun decodeAlternative(value: String): Calendar {
        // #CF 10 10 10
        //     R   G   B

        val end = Calendar.getInstance()

        value.let {
            // The marker check plus length 7 accept "#CF" followed by four characters; replace
            // then strips the marker.
            if (it.contains("#CF") && it.length == 7) {
                val valueDate = it.replace("#CF", "")
                val regex = Regex("[0-9A-F]+")
                // Lowercase hex letters fail this pattern, which matches the uppercase output of
                // encodeAlternative.
                if (regex.matches(valueDate)) {
                    // Передан шестнадцатеричный код
                    val days = Integer.decode("0x$valueDate")

                    // Widened to Long before multiplying, so the millisecond product below stays
                    // out of Int range.
                    val hours = days.toLong() * 24

                    val endDate = Calendar.getInstance()
                    endDate.run {
                        set(Calendar.YEAR, 2043)
                        set(Calendar.MONTH, Calendar.MAY) // Февраль = 1
                        set(Calendar.DAY_OF_MONTH, 3)
                    }
                    // Moves end back from the end date by the day count in milliseconds; endDate's
                    // current time of day carries over.
                    end.timeInMillis = endDate.timeInMillis - hours * 60 * 60 * 1000
                }
            }
            // Applied on every path, so both decoded and undecodable values are moved back by one
            // hour.
            end.add(Calendar.MINUTE, -60) // Отнимаем час
        }

        return end
    }

    /**
     * Defaults to true when nothing has been stored.
     */
    fun getSubscriptionCheckFinished(): Boolean {
        return getBoolean(subscriptionCheckFinished, true)
    }

    fun setSubscriptionCheckFinished(checkFinished: Boolean) {
        putBoolean(subscriptionCheckFinished, checkFinished)
    }

    fun getFirestoreUserCheckTime(): Long {
        return getLong(firestoreUserCheckTime, 0)
    }

    fun setFirestoreUserCheckTime(userCheckTime: Long) {
        putLong(firestoreUserCheckTime, userCheckTime)
    }


    /**
     * Same rule as itsTimeToCheck, but with a 125-hour window and the alternativeCheckTime key.
     */
    fun getItsTimeToCheckAlternative(): Boolean {
        val lastValue = getLong(alternativeCheckTime, 0)
        val now = Calendar.getInstance().timeInMillis
        val validDelta = TimeUnit.HOURS.toMillis(125)

        return lastValue > now || lastValue + validDelta < now
    }

    // Проверяет наличие действующей альтернативной подписки
    // вызывает decodeAlternative(String)
    // вызывает CalendarComparator
    fun isHaveAlternative(): Boolean {
        // An empty or missing stored value decodes to one hour before now. The answer then depends
        // on CalendarComparator's isAfter check against the current time.
        val decodeAlternative = decodeAlternative(getString(alternativeExpires,
                                                            ""))
        val comparator = CalendarComparator(decodeAlternative)
        return comparator.isAfter(Calendar.getInstance())
    }
}

/*
 * Keeps the app's settings in the SQLite table Preferences, one row per setting with Name, Type
 * and Value columns, plus Document and Action columns that the Firestore sync interface reads and
 * patches. Each typed getter builds a Preference holding the default value and queries by type and
 * name. If a row is found, its stored text replaces the default before the typed value is
 * returned. Each typed setter upserts by name: it updates first and inserts only when no row
 * changed, and it stamps Action with 1. Subscription checks and the alternative expiry are stored
 * as plain timestamps or an encoded string, and the named properties at the end each wrap one key
 * with its default.
 */
package com.obvolix.caloriecount.database.user.table.singleton

import android.content.ContentValues
import android.database.Cursor
import android.graphics.Color

import com.obvolix.caloriecount.database.user.SingletonUserDatabase
import com.obvolix.caloriecount.dialog.base.CalorieNormDF
import com.obvolix.caloriecount.firestore.FirestoreManager
import com.obvolix.caloriecount.objects.BooleanPreference
import com.obvolix.caloriecount.objects.CalendarComparator
import com.obvolix.caloriecount.objects.DoublePreference
import com.obvolix.caloriecount.objects.IntegerPreference
import com.obvolix.caloriecount.objects.LongPreference
import com.obvolix.caloriecount.objects.Norm
import com.obvolix.caloriecount.objects.Preference
import com.obvolix.caloriecount.objects.StringPreference
import com.obvolix.caloriecount.objects.User
import com.obvolix.caloriecount.objects.getString
import com.google.firebase.Timestamp

import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Holds no cached state: every property read or write runs a query through
 * database.readableDatabase or database.writableDatabase, so repeated access in a loop costs one
 * query per access. The FirestoreLogic methods below are the only ones that read or write rows by
 * Action or Document.
 */
class PreferencesTable(val database: SingletonUserDatabase) : BaseTable(), FirestoreManager.FirestoreLogic<Preference> {

    /**
     * These strings are the exact Name values stored in the table. Renaming one leaves existing
     * rows under the old name, and the getter then silently returns its default, because lookups
     * match Name with equality.
     */
    companion object {
        const val currentNormId = "current.norm"
        const val calorieNeed = "caloryNeed"
        const val genderId = "gender.id"
        const val birthday = "birthdate"
        const val userHeight = "heightInt"
        const val userWeight = "weightFloat"
        const val finalWeight = "final.weight" //конечный вес
        const val lastEatingTime = "last.eating.time" //время последнего приема пищи
        const val lastEating = "lasteating" //последний прием пищи
        const val lastEatingDate = "lastdate" //дата последнего приема пищи
        const val lastRunDate = "lastRunDate"
        const val lastRunTime = "lastRunTime"

        const val proteinPercent = "protein.percent" //процент белка (дефолт 20%)
        const val fatPercent = "fat.percent" //жир (30%)
        const val uglevodPercent = "uglevod.percent" //углевод (50%)

        const val proteinEnergy = "protein.energy"
        const val fatEnergy = "fat.energy"
        const val uglevodEnergy = "uglevod.energy"

        const val notificationCheckTime = "notification.check.time"//время проверки нотификаций
        /**
         * Private in the companion, yet the public graphicRange property below reads and writes it
         * through Companion.graphicRange, so callers use the property rather than the key.
         */
        private const val graphicRange  ="graphic.diapazon"// диапазон (количество последних дней) для открытия графика

        const val showAllPoints = "pref.show.all.points" //показывать на графике все точки?

        const val eatingsList = "eatingsList"
        const val innerEatingsList = "eatingsInner"//для хранения динамической сетки продуктов и обедов
        const val eatingId = "eatingID" //для хранения ID куска динамической сетки

        const val delta = "delta"

        const val currentLanguage = "Localizer.Current.Language" //текущий язык
        const val selectedLanguage = "Localizer.Selected.Language" //выбранный пользователем язык

        const val lastNotificationTime = "last.notification.time" //последнее время отправки уведомления напоминания о бд

        const val exportType = "pref.export.type" //текущая модель экспорта

        const val mealActivated = "meal.activated" //флаг - включеный и выключеный режим ешки.

        const val weightAndPlaceLayout = "dialogMode.picker.weight.and.place"//моды выбора веса и места

        const val importPath = "import.path" //путь для импорта из сторонней базы данных.

        const val caloriePerStep = "calorie.per.step" //средние калории за один шаг.

        const val lastCleanup = "last.clean.up" //время выполнения последней чистки.

        const val lastRepeatAlarmTime = "last.repeat.alarm.time" //Время последнего повторного алярма

        const val requestSyncTime = "request.sync.time" //Timestamp последней синхронизации с диском(или другим сервером)

        const val driveFileId = "reserve.drive.file.id" //Id файла в диске

        const val exportCsvDaysCount = "pref.export.csv.days.count" //Количество дней для экспорта с csv
        const val exportHtmlDaysCount = "pref.export.html.days.count" //Количество дней для экспорта с html
        const val htmlSortOrder = "pref.html.sort.order" //порядок сортировки дат в html файле при экспорте

        const val alertBarcodeScan = "alert.barcode.scan" //алерт бар код сканер

        const val calorieNormDialogLayout = "calorie.norm.dialog.layout.mode" //тип лэйаута для диалогового окна с нормой каллорий

        const val waterPortion1 = "pref.water.portion.one" //объем первой порции воды.
        const val waterPortion2 = "pref.water.portion.two" //объем второй порции воды.
        const val waterPortion3 = "pref.water.portion.three" //объем третьей порции воды.

        const val email = "account.mail" //почта гугл аккаунта

        const val googleFitReceiveActivities = "google.fit.receive.activities" //принимать ли активность из гугл фит

        const val googleFitLastRead = "google.fit.last.read" //время последнего считывания гугл фит

        const val htmlFirstName = "html.first.name" //Название первой колонки.

        const val htmlSecondName = "html.second.name" //Название второй колонки.

        const val htmlIdName = "html.id.name" //Имя ячейки с тэгом ид

        const val userDocument = "firestore.user.document" //Документ пользователя

        const val userGivenName = "user.given.name" //Имя пользователя

        const val userFamilyName = "user.family.name" //Фамилия пользователя

        const val percentDiagramVariant = "diary.percent.diagram.variant" //вариант показа диаграммы в поле просмотра дневника

        const val incomePfcVariant = "diary.income.pfc.variant" //инструмент для показа Б/Ж/У с блюда, введеного вручную

        //Подписка. Константы

        const val subscriptionLastCheckTime = "last.check.time.account" //Последнее время проверки аккаунта

        const val subscriptionNextCheckTime = "next.check.time.account" //Следующее время проверки аккаунта

        const val subscriptionCheckFinished = "connection.check.finished" //завершена ли проверка конекции

        const val firestoreUserCheckTime = "firestore.user.check.time"

        const val alternativeCheckTime = "alternative.last.check.time" //время проверки альтернативной подписки

        /**
         * The row under this key stores the "#CF"-prefixed string produced by encodeAlternative;
         * isHaveAlternative reads it back through decodeAlternative.
         */
        const val alternativeExpires = "bottom.bar.color" //дата окончания альтернативной подписки в виде цвета #CFxxxx

        const val selectedTotalTab = "total.activity.selected.tab" //Выбранная ранее (последняя) вкладка

        /**
         * Joins the two conditions of each selection; the leading and trailing spaces keep the SQL
         * tokens apart when interpolated.
         */
        private const val and = " AND "

    }

    override fun hasEmptyDocument(): Boolean {

        // Matches rows whose Document is either an empty string or SQL NULL, since a row inserted
        // without a document leaves the column NULL. Rows with Action 3 are excluded.
        val selection = "(${Column.document} = ? OR ${Column.document} is null )$and${Column.action} != ?"

        // Passing 1 as the limit makes the query stop at the first match, because only existence
        // matters here. The action number goes in as a string selection argument, like every other
        // value in this class.
        val cursor = database.readableDatabase.query(Table.name, Column.all, selection, arrayOf("", 3.getString()),null,null,null,1.getString())

        // moveToFirst returns true only when the cursor holds at least one row, so it doubles as
        // the existence result. The cursor is closed before returning.
        val filled = cursor.moveToFirst()
        cursor.close()

        return  filled
    }

    /**
     * Reports whether any row currently carries the given Action value; it uses the same one-row
     * limit as hasEmptyDocument.
     */
    override fun hasAction(action: Int): Boolean {
        val selection = "${Column.action} = ?"

        val cursor = database.readableDatabase.query(Table.name, Column.all, selection, arrayOf(action.getString()),null,null,null,1.getString())

       val filled = cursor.moveToFirst()
        cursor.close()

        return filled
    }

    /**
     * Reads the row the cursor already points at and never moves it; the callers advance it.
     * getColumnIndexOrThrow throws if a column is missing from the projection, and a NULL Document
     * becomes an empty string so later isNotEmptyDocument checks see one uniform empty value.
     */
    private fun parse(cursor: Cursor): Preference{
        val preference = Preference()

        val name = cursor.getString(cursor.getColumnIndexOrThrow(Column.name))
        val type = cursor.getString(cursor.getColumnIndexOrThrow(Column.type))
        val value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
        val document = cursor.getString(cursor.getColumnIndexOrThrow(Column.document)) ?: ""
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))

        preference.name = name
        preference.type = type
        preference.value = value
        preference.document = document
        preference.action = action

        return preference
    }

    /**
     * Returns up to limit rows that hasEmptyDocument would detect, in whatever order SQLite yields
     * them. An empty list means nothing is left to upload a document for.
     */
    override fun getEmptyDocuments(limit: Int):ArrayList<Preference> {
        val list = arrayListOf<Preference>()

        val selection = "(${Column.document} = ? OR ${Column.document} is null )$and${Column.action} != ?"

        val cursor = database.readableDatabase.query(Table.name, Column.all, selection, arrayOf("", 3.getString()),null,null,null,limit.getString())

        if (cursor.moveToFirst()){
            // Iterates exactly cursor.count rows after the first moveToFirst, calling moveToNext
            // after each parse, so every row is parsed once and the final moveToNext simply runs
            // past the end.
            for (i in 0 until cursor.count){
                list.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()

        return  list
    }

    /**
     * Returns up to limit rows with exactly this Action value, built through parse with the same
     * loop as getEmptyDocuments.
     */
    override fun getAction(action: Int, limit: Int): ArrayList<Preference> {
        val list = arrayListOf<Preference>()

        val selection = "${Column.action} = ?"

        val cursor = database.readableDatabase.query(Table.name, Column.all, selection, arrayOf(action.getString()),null,null,null,limit.getString())

        if (cursor.moveToFirst()){

            for (i in 0 until cursor.count){
                list.add(parse(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()

        return  list
    }

    /**
     * Writes only the Document column of the row whose Name matches; Type, Value and Action stay
     * as they were. If no row has that name, nothing is written and nothing is inserted.
     */
    override fun updateDocument(item: Preference) {
        val values = ContentValues().apply {
            put(Column.document, item.document)
        }

        val whereClause = "${Column.name} = ?"
        val whereArgs = arrayOf(item.name)
        database.writableDatabase.update(Table.name, values, whereClause, whereArgs)
    }

    /**
     * Copies item.action into the row with the same Name, overwriting the 1 that every setter
     * below stamps.
     */
    override fun updateAction(item: Preference) {
        val values = ContentValues().apply {
            put(Column.action, item.action)
        }

        val whereClause = "${Column.name} = ?"
        val whereArgs = arrayOf(item.name)
        database.writableDatabase.update(Table.name, values, whereClause, whereArgs)
    }

    /**
     * Marks the row with Action 2 instead of removing it, so it remains visible to getAction(2)
     * and to getters, which do not filter by Action.
     */
    override fun setActionDelete(item: Preference) {
        val values = ContentValues().apply {
            put(Column.action, 2)
        }

        val whereClause = "${Column.name} = ?"
        val whereArgs = arrayOf(item.name)
        database.writableDatabase.update(Table.name, values, whereClause, whereArgs)
    }

    /**
     * Marks the row with Action 1, the same value every setter in this class writes on save.
     */
    override fun setActionUpdate(item: Preference) {
        val values = ContentValues().apply {
            put(Column.action, 1)
        }

        val whereClause = "${Column.name} = ?"
        val whereArgs = arrayOf(item.name)
        database.writableDatabase.update(Table.name, values, whereClause, whereArgs)
    }

    /**
     * Generic upsert for a whole Preference. The row is found by Name only, so saving a name under
     * a new Type changes the Type of the existing row rather than adding a second row.
     */
    fun update(preference: Preference) {

        val whereClause = "${Column.name} = ?"
        val whereArgs = arrayOf(preference.name)

        val values = ContentValues()
            values.put(Column.name, preference.name)
            values.put(Column.type, preference.type)
            values.put(Column.value, preference.value)

        // An empty document is left out of the ContentValues. An update then keeps the Document
        // already stored, while an insert leaves the column NULL, so the new row shows up in
        // getEmptyDocuments.
        if (preference.isNotEmptyDocument()) {
            values.put(Column.document, preference.document)
        }

        // Every save resets Action to 1, overriding whatever the sync side stored, including a 2
        // set by setActionDelete.
        values.put(Column.action, 1)

        val db = database.writableDatabase
        // update returns the number of rows it changed. Zero means the name is not stored yet, so
        // the same values are inserted. Both calls run without a surrounding transaction.
        if (db.update(Table.name, values, whereClause, whereArgs) == 0) {
            db.insert(Table.name, null, values)
        }
    }


    /**
     * Adds exactly 13 hours, 46,800,000 ms, so isValidSubscription later finds a gap of exactly
     * that size between the two stored times.
     */
    private fun getValidNextCheckTime(lastCheckTime: Long): Long {
        return lastCheckTime + TimeUnit.HOURS.toMillis(13)
    }

    /**
     * Adds 13 hours plus 2 ms, so the stored gap becomes 46,800,002 ms. For example, lastCheckTime
     * 1,000 gives a next time of 46,801,002, which isValidSubscription rejects because the gap is
     * not exactly 13 hours.
     */
    private fun getInvalidNextCheckTime(lastCheckTime: Long): Long {
        val incrementTime = TimeUnit.HOURS.toMillis(13) + 2
        return lastCheckTime + incrementTime
    }

    /**
     * True only when the two stored times differ by exactly 46,800,000 ms, which only
     * setValidSubscription produces. With nothing stored, both default to 0, the gap is 0 and the
     * result is false.
     */
    val isValidSubscription: Boolean
        get() {
            val lastCheckTime = getLong(LongPreference(PreferencesTable.subscriptionLastCheckTime, 0))
            val nextCheckTime = getLong(LongPreference(PreferencesTable.subscriptionNextCheckTime, 0))

            val time13hours = TimeUnit.HOURS.toMillis(13)

            return abs(lastCheckTime - nextCheckTime) == time13hours
        }

    /**
     * True when the stored last check lies in the future relative to the device clock, or is more
     * than 120 hours (432,000,000 ms) old. With nothing stored, 0 plus 120 hours is far in the
     * past, so it returns true.
     */
    fun itsTimeToCheck(): Boolean {
        val lastCheckTime = getLong(LongPreference(PreferencesTable.subscriptionLastCheckTime, 0))
        val currentTime = Calendar.getInstance().timeInMillis
        val week = TimeUnit.HOURS.toMillis(120)

        return lastCheckTime > currentTime || lastCheckTime + week < currentTime
    }

    /**
     * Сохраняет данные, если подписка является действительной
     */
    fun setValidSubscription(lastCheckTime: Long) {
        // lastCheckTime is stored as given rather than taken from the clock, so the 13-hour gap is
        // computed from the caller's value.
        val nextCheckTime  = getValidNextCheckTime(lastCheckTime)

        setLong(LongPreference(subscriptionLastCheckTime, lastCheckTime))
        setLong(LongPreference(subscriptionNextCheckTime, nextCheckTime))
    }

    /**
     * Сохраняет данные, если подписка не является действительной
     */
    fun setInvalidSubscription(lastCheckTime: Long) {
        // Uses the same two keys as setValidSubscription, so whichever of the two methods ran last
        // decides the outcome of isValidSubscription.
        val nextCheckTime = getInvalidNextCheckTime(lastCheckTime)

        setLong(LongPreference(subscriptionLastCheckTime, lastCheckTime))
        setLong(LongPreference(subscriptionNextCheckTime, nextCheckTime))
    }

    /**
     * Кодирует дату окончания как количество дней до 03.05.2043 в шестнадцатеричном виде: #CFxxxx
     */
    fun encodeAlternative(expires: Timestamp): String {
        // set(year, month, day) changes only the date fields. Hour, minute, second and millisecond
        // keep the current clock values, so the reference instant shifts with the time of day at
        // which encoding runs.
        val mayDay = Calendar.getInstance().apply{
            set(2043, Calendar.MAY, 3)
        }
        val calendar = Calendar.getInstance().apply{
            time = expires.toDate()
        }
        // Difference in seconds between the reference day and the expiry; it is positive while the
        // expiry lies before the reference.
        var duration = (mayDay.timeInMillis - calendar.timeInMillis) / 1000

        // Long division truncates partial days. An expiry 10.5 days before the reference gives 10,
        // which is hex A and the string "#CF000A".
        val days = duration / 60 / 60 / 24
        // toHexString has no sign, so a negative day count (an expiry after the reference) yields
        // eight digits, such as FFFFFFF6 for -10. The result then has more than 7 characters and
        // decodeAlternative will not parse it.
        val hex = Integer.toHexString(days.toInt()).uppercase(Locale.getDefault())
        val builder = StringBuilder().apply{
            append("#CF")
            var i = hex.length
            // Left-pads the hex digits with zeros to four, so 255 days ("FF") becomes "#CF00FF".
            // Values above FFFF are not shortened, so the round trip keeps the 7-character form
            // only for 0 to 65,535 days.
            while (i < 4){
                append("0")
                i++
            }
            append(hex)
        }

        return builder.toString()
    }

    fun decodeAlternative(color: String): Calendar {
        val calendar = Calendar.getInstance()

        // Only the exact "#CF" plus four digits form is decoded. Any other input, including the
        // empty default, leaves the calendar at the current time.
        if (color.contains("#CF") && color.length == 7){
            val number = color.replace("#CF", "")
            // Accepts uppercase hex digits only, which matches the uppercase output of
            // encodeAlternative; lowercase input falls through to the current time.
            if (number.matches("[0-9A-F]+".toRegex())){
                // The "0x" prefix tells Integer.decode to read the digits as hex. For example,
                // "00FF" gives 255 days, which is 6,120 hours or 22,032,000,000 ms subtracted from
                // the reference day.
                val parseNumber = Integer.decode("0x$number").toLong()
                val hours = parseNumber * 24
                val millis = hours * 60 * 60 * 1000

                calendar.timeInMillis = Calendar.getInstance().apply{
                    set(2043, Calendar.MAY, 3)

                }.timeInMillis - millis
            }
        }

        // Runs on every path, so a decoded expiry ends up one hour earlier than the encoded one.
        // Unparseable input returns a calendar one hour before now.
        calendar.add(Calendar.MINUTE, -60)

        return calendar
    }

    /**
     * These three flags return false no matter what Action values the rows hold; pending work is
     * found through hasAction and hasEmptyDocument instead.
     */
    override val haveUpdates: Boolean
        get() = false

    override val haveDeletes: Boolean
        get() = false

    override val haveCreations: Boolean
        get() = false

    /**
     * Decodes the stored expiry string and compares it with the current time through
     * CalendarComparator. When nothing is stored, the empty default decodes to one hour before
     * now.
     */
    val isHaveAlternative: Boolean
        get() {
            val calendar = decodeAlternative(getString(StringPreference(alternativeExpires, "")))
            val calendarComparator = CalendarComparator(calendar)

            val currentCalendar = Calendar.getInstance()

            return calendarComparator.isAfter(currentCalendar)
        }

    /**
     * Same shape as itsTimeToCheck, but keyed on alternativeCheckTime with a window of 125 hours
     * (450,000,000 ms). With nothing stored, the 0 default makes it true.
     */
    val itsTimeToCheckAlternative: Boolean
        get() {
            val lastCheckTime = getLong(LongPreference(alternativeCheckTime, 0))
            val currentTime = Calendar.getInstance().timeInMillis
            val threeDays = TimeUnit.HOURS.toMillis(125)

            return lastCheckTime > currentTime || lastCheckTime + threeDays < currentTime
        }

    /**
     * The only table name this class queries; every statement interpolates it.
     */
    private object Table{
        const val name = "Preferences"
    }

    private object Column{
        /**
         * Declared above the constants it lists, which is fine: const val references are inlined
         * at compile time, so the array never sees uninitialised values.
         */
        val all = arrayOf(id, name, type, value, document, action)
        const val id = "_id"
        const val name = "Name"
        const val type = "Type"
        const val value = "Value"
        const val document = "Document"
        const val action = "Action"
    }

    /**
     * Upserts by Name like update(preference), but never writes Document, so a document set by the
     * sync side survives later value changes.
     */
    fun setString(stringPreference: StringPreference) {
        val whereClause = "${Column.name} = ?"
        val whereArgs = arrayOf(stringPreference.name)

        val values = ContentValues().apply{
            put(Column.name, stringPreference.name)
            put(Column.type, stringPreference.type)
            put(Column.value, stringPreference.value)

            put(Column.action, 1)


        }

        val db = database.writableDatabase
        if (db.update(Table.name, values, whereClause, whereArgs) == 0) {
            db.insert(Table.name, null, values)
        }
    }

    /**
     * Matches both Type and Name, so a row saved under the same name with another type is not
     * found and the default is returned. If several rows match, only the first is read, and the
     * stored text is converted by the Preference object.
     */
    fun getString(stringPreference: StringPreference): String {
        val cursor = database.readableDatabase.query(Table.name, Column.all, "${Column.type} = ?$and${Column.name} = ?", arrayOf(stringPreference.type, stringPreference.name),null,null,null)

        if (cursor.moveToFirst()){
            val value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
            stringPreference.value = value
        }

        cursor.close()

        return stringPreference.stringValue
    }

    /**
     * Private: double settings are written only through the typed properties below, using the same
     * upsert as setString.
     */
    private fun setDouble(doublePreference: DoublePreference) {
        val whereClause = "${Column.name} = ?"
        val whereArgs = arrayOf(doublePreference.name)

        val values = ContentValues().apply{
            put(Column.name, doublePreference.name)
            put(Column.type, doublePreference.type)
            put(Column.value, doublePreference.value)

            put(Column.action, 1)


        }

        val db = database.writableDatabase
        if (db.update(Table.name, values, whereClause, whereArgs) == 0) {
            db.insert(Table.name, null, values)
        }
    }

    /**
     * Private counterpart of setDouble. The stored value is read as text and converted by
     * DoublePreference, and the default held in the object is returned when no row matches.
     */
    private fun getDouble(doublePreference: DoublePreference): Double {
        val cursor = database.readableDatabase.query(Table.name, Column.all, "${Column.type} = ?$and${Column.name} = ?", arrayOf(doublePreference.type, doublePreference.name),null,null,null)

        if (cursor.moveToFirst()){
            val value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
            doublePreference.value = value
        }

        cursor.close()

        return doublePreference.doubleValue
    }

    /**
     * Same upsert as setString for integer preferences; also used by the interfaceColor and
     * currentNormId setters before they call updateAction.
     */
    fun setInteger(integerPreference: IntegerPreference) {
        val whereClause = "${Column.name} = ?"
        val whereArgs = arrayOf(integerPreference.name)

        val values = ContentValues().apply{
            put(Column.name, integerPreference.name)
            put(Column.type, integerPreference.type)
            put(Column.value, integerPreference.value)


            put(Column.action, 1)
        }

        val db = database.writableDatabase
        if (db.update(Table.name, values, whereClause, whereArgs) == 0) {
            db.insert(Table.name, null, values)
        }
    }

    /**
     * Same lookup as getString; when no row matches, the IntegerPreference keeps its constructor
     * default and that value is returned.
     */
    fun getInteger(integerPreference: IntegerPreference): Int {
        val cursor = database.readableDatabase.query(Table.name, Column.all, "${Column.type} = ?$and${Column.name} = ?", arrayOf(integerPreference.type, integerPreference.name),null,null,null)

        if (cursor.moveToFirst()){
            val value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
            integerPreference.value = value
        }

        cursor.close()

        return integerPreference.integerValue
    }

    /**
     * Same upsert for long values; the subscription setters call it twice in a row, once per
     * timestamp key.
     */
    fun setLong(longPreference: LongPreference) {
        val whereClause = "${Column.name} = ?"
        val whereArgs = arrayOf(longPreference.name)

        val values = ContentValues().apply{
            put(Column.name, longPreference.name)
            put(Column.type, longPreference.type)
            put(Column.value, longPreference.value)

            put(Column.action, 1)

        }

        val db = database.writableDatabase
        if (db.update(Table.name, values, whereClause, whereArgs) == 0) {
            db.insert(Table.name, null, values)
        }
    }

    /**
     * Same lookup for long values. With nothing stored, callers get the default they passed in,
     * which the time checks above rely on to treat a missing value as 0.
     */
    fun getLong(longPreference: LongPreference): Long {
        val cursor = database.readableDatabase.query(Table.name, Column.all, "${Column.type} = ?$and${Column.name} = ?", arrayOf(longPreference.type, longPreference.name),null,null,null)

        if (cursor.moveToFirst()){
            val value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
            longPreference.value = value
        }

        cursor.close()

        return longPreference.longValue
    }

    /**
     * Same upsert for boolean values; the Value column always holds text, so the stored form is
     * whatever BooleanPreference provides.
     */
    fun setBoolean(booleanPreference: BooleanPreference) {
        val whereClause = "${Column.name} = ?"
        val whereArgs = arrayOf(booleanPreference.name)

        val values = ContentValues().apply{
            put(Column.name, booleanPreference.name)
            put(Column.type, booleanPreference.type)
            put(Column.value, booleanPreference.value)

            put(Column.action, 1)


        }

        val db = database.writableDatabase
        if (db.update(Table.name, values, whereClause, whereArgs) == 0) {
            db.insert(Table.name, null, values)
        }
    }

    /**
     * Same type-and-name lookup; the text in Value is converted by BooleanPreference.
     */
    fun getBoolean(booleanPreference: BooleanPreference): Boolean {
        val cursor = database.readableDatabase.query(Table.name, Column.all, "${Column.type} = ?$and${Column.name} = ?", arrayOf(booleanPreference.type, booleanPreference.name),null,null,null)

        if (cursor.moveToFirst()){
            val value = cursor.getString(cursor.getColumnIndexOrThrow(Column.value))
            booleanPreference.value = value
        }

        cursor.close()

        return booleanPreference.booleanValue
    }

    /**
     * Unlike contains, this matches Name and Type together, mirroring the condition the typed
     * getters use.
     */
    fun contain(name: String, type: String): Boolean {
        val cursor = database.readableDatabase.query(Table.name, Column.all, "${Column.name} = ?$and${Column.type} = ?", arrayOf(name, type),null,null,null)

        val filled = cursor.moveToFirst()

        cursor.close()

        return filled
    }

    /**
     * Matches on Name alone, mirroring the condition the setters use to decide between update and
     * insert.
     */
    fun contains(name: String): Boolean {
        val cursor = database.readableDatabase.query(Table.name, Column.all, "${Column.name} = ?", arrayOf(name),null,null,null)

        val filled = cursor.moveToFirst()

        cursor.close()

        return filled
    }

    /**
     * Both accessors parse the same hex literal for the default. The key string is written inline
     * instead of coming from the companion.
     */
    var interfaceColor: Int
        get() = getInteger(IntegerPreference("interface.color", Color.parseColor("#00803e")))
        set(interfaceColor) {
            val integerPreference = IntegerPreference("interface.color", Color.parseColor("#00803e"))
            integerPreference.integerValue = interfaceColor

            setInteger(integerPreference)
            // After setInteger has stamped Action 1, this overwrites Action with the action value
            // held in the preference object itself.
            updateAction(integerPreference)
        }

    /**
     * Like interfaceColor, the setter follows the upsert with updateAction, unlike the other
     * integer properties below, which leave Action at 1.
     */
    var currentNormId : Int
        get() = getInteger(IntegerPreference(Companion.currentNormId, Norm.defaultNormId))
        set(id) {
            val integerPreference = IntegerPreference(Companion.currentNormId, Norm.defaultNormId)
            integerPreference.integerValue = id

            setInteger(integerPreference)
            updateAction(integerPreference)
        }

    /**
     * The key constant and the setter parameter spell the word differently from the property; the
     * row Name is the companion value "caloryNeed".
     */
    var calorieNeed: Int
        get() = getInteger(IntegerPreference(Companion.calorieNeed, User.defaultCalorieNorm))
        set(caloryNeed) {
            val preference = IntegerPreference(Companion.calorieNeed, User.defaultCalorieNorm)
            preference.integerValue = caloryNeed
            setInteger(preference)
        }

    var genderId: Int
        get() = getInteger(IntegerPreference(Companion.genderId, User.defaultGender))
        set(gender) {
            val preference = IntegerPreference(Companion.genderId, User.defaultGender)
            preference.integerValue = gender
            setInteger(preference)
        }

    var birthday: String
        get() = getString(StringPreference(Companion.birthday, "01.01.2010"))
        set(birthdate) {
            val preference = StringPreference(Companion.birthday, "01.01.2010")
            preference.stringValue = birthdate
            setString(preference)
        }

    var userHeight: Int
        get() = getInteger(IntegerPreference(Companion.userHeight, User.defaultHeight))
        set(height) {
            val preference = IntegerPreference(Companion.userHeight, User.defaultHeight)
            preference.integerValue = height
            setInteger(preference)
        }

    var userWeight: Double
        get() = getDouble(DoublePreference(Companion.userWeight, User.defaultWeight.toDouble()))
        set(weight) {
            val preference = DoublePreference(Companion.userWeight, User.defaultWeight.toDouble())
            preference.doubleValue = weight
            setDouble(preference)
        }

    /**
     * The default is the current userWeight, read by a separate query each time, so an unset final
     * weight follows the user weight until it is saved once.
     */
    var finalUserWeight: Double
        get() = getDouble(DoublePreference(finalWeight, userWeight))
        set(weight) {
            val preference = DoublePreference(finalWeight, userWeight)
            preference.doubleValue = weight
            setDouble(preference)
        }

    var lastEating: String
        get() = getString(StringPreference(Companion.lastEating, ""))
        set(lastEating) {
            val preference = StringPreference(Companion.lastEating, "")
            preference.stringValue = lastEating
            setString(preference)
        }

    var lastRunDate: String
        get() = getString(StringPreference(Companion.lastRunDate, "01.01.2010"))
        set(lastRun) {
            val preference = StringPreference(Companion.lastRunDate, "01.01.2010")
            preference.stringValue = lastRun
            setString(preference)
        }

    var lastRunTime: Long
        get() = getLong(LongPreference(Companion.lastRunTime, 0L))
        set(time) {
            val preference = LongPreference(Companion.lastRunTime, 0L)
            preference.longValue = time
            setLong(preference)
        }

    var lastEatingTime: Long
        get() = getLong(LongPreference(Companion.lastEatingTime, 0))
        set(lastEatingTime) {
            val preference = LongPreference(Companion.lastEatingTime, 0)
            preference.longValue = lastEatingTime
            setLong(preference)
        }

    /**
     * Defaults are 4.0, 9.0 and 4.0 for the three energy properties here and below, and each
     * setter replaces its value independently.
     */
    var proteinEnergy: Double
        get() = getDouble(DoublePreference(Companion.proteinEnergy, 4.0))
        set(proteinEnergy) {
            val preference = DoublePreference(Companion.proteinEnergy, 4.0)
            preference.doubleValue = proteinEnergy
            setDouble(preference)
        }

    var fatEnergy: Double
        get() = getDouble(DoublePreference(Companion.fatEnergy, 9.0))
        set(fatEnergy) {
            val preference = DoublePreference(Companion.fatEnergy, 9.0)
            preference.doubleValue = fatEnergy
            setDouble(preference)
        }

    var uglevodEnergy: Double
        get() = getDouble(DoublePreference(Companion.uglevodEnergy, 4.0))
        set(uglevodEnergy) {
            val preference = DoublePreference(Companion.uglevodEnergy, 4.0)
            preference.doubleValue = uglevodEnergy
            setDouble(preference)
        }

    /**
     * Defaults are 20, 30 and 50, which add up to 100; the setters do not enforce that sum when
     * one value is changed.
     */
    var proteinPercent: Double
        get() = getDouble(DoublePreference(Companion.proteinPercent, 20.0))
        set(proteinPercent) {
            val preference = DoublePreference(Companion.proteinPercent, 20.0)
            preference.doubleValue = proteinPercent
            setDouble(preference)
        }

    var fatPercent: Double
        get() = getDouble(DoublePreference(Companion.fatPercent, 30.0))
        set(fatPercent) {
            val preference = DoublePreference(Companion.fatPercent, 30.0)
            preference.doubleValue = fatPercent
            setDouble(preference)
        }

    var uglevodPercent: Double
        get() = getDouble(DoublePreference(Companion.uglevodPercent, 50.0))
        set(uglevodPercent) {
            val preference = DoublePreference(Companion.uglevodPercent, 50.0)
            preference.doubleValue = uglevodPercent
            setDouble(preference)
        }

    var notificationCheckTime: Long
        get() = getLong(LongPreference(Companion.notificationCheckTime, 0))
        set(checkTime) {
            val preference = LongPreference(Companion.notificationCheckTime, 0)
            preference.longValue = checkTime
            setLong(preference)
        }

    /**
     * The default 0 is returned until a range is saved.
     */
    var graphicRange: Int
        get() = getInteger(IntegerPreference(Companion.graphicRange, 0))
        set(range) {
            val preference = IntegerPreference(Companion.graphicRange, 0)
            preference.integerValue = range
            setInteger(preference)
        }

    var showAllPoints: Boolean
        get() = getBoolean(BooleanPreference(Companion.showAllPoints, true))
        set(showAllPoints) {
            val preference =  BooleanPreference(Companion.showAllPoints, true)
            preference.booleanValue = showAllPoints
            setBoolean(preference)
        }

    var delta: Int
        get() = getInteger(IntegerPreference(Companion.delta, 0))
        set(delta) {
            val preference = IntegerPreference(Companion.delta, 0)
            preference.integerValue = delta
            setInteger(preference)
        }

    var importPath: String
        get() = getString(StringPreference(Companion.importPath, ""))
        set(importPath) {
            val preference = StringPreference(Companion.importPath, "")
            preference.stringValue = importPath
            setString(preference)
        }


    var caloriePerStep: Double
        get() = getDouble(DoublePreference(Companion.caloriePerStep, 1/50.toDouble()))
        set(caloriePerStep) {
            val preference = DoublePreference(Companion.caloriePerStep, 1/50.toDouble())
            preference.doubleValue = caloriePerStep
            setDouble(preference)
        }

    var mealActivated: Boolean
        get() = getBoolean(BooleanPreference(Companion.mealActivated, false))
        set(activated) {
            val preference = BooleanPreference(Companion.mealActivated, false)
            preference.booleanValue = activated
            setBoolean(preference)
        }

    var weightAndPlaceLayout: Int
        get() = getInteger(IntegerPreference(Companion.weightAndPlaceLayout, 1))
        set(layout) {
            val preference = IntegerPreference(Companion.weightAndPlaceLayout, 1)
            preference.integerValue = layout
            setInteger(preference)
        }

    var requestSyncTime: Long
        get() = getLong(LongPreference(Companion.requestSyncTime, 0L))
        set(value) {
            val preference = LongPreference(Companion.requestSyncTime, 0L)
            preference.longValue = value
            setLong(preference)
        }

    var driveFileId: String
        get() = getString(StringPreference(Companion.driveFileId, ""))
        set(value) {
            val preference = StringPreference(Companion.driveFileId, "")
            preference.stringValue = value
            setString(preference)
        }

    var exportType: Int
        get() = getInteger(IntegerPreference(Companion.exportType, 1))
        set(value) {
            val preference = IntegerPreference(Companion.exportType, 1)
            preference.integerValue = value
            setInteger(preference)
        }

    var alertBarcodeScan: Boolean
        get() = getBoolean(BooleanPreference(Companion.alertBarcodeScan, false))
        set(value) {
            val preference = BooleanPreference(Companion.alertBarcodeScan, false)
            preference.booleanValue = value
            setBoolean(preference)
        }

    var selectedLanguage: String
        get() = getString(StringPreference(Companion.selectedLanguage, ""))
        set(value) {
            val preference = StringPreference(Companion.selectedLanguage, "")
            preference.stringValue = value
            setString(preference)
        }

    /**
     * Defaults to "ru", while selectedLanguage defaults to an empty string, so the two can differ
     * until both are saved.
     */
    var currentLanguage: String
        get() = getString(StringPreference(Companion.currentLanguage, "ru"))
        set(value) {
            val preference = StringPreference(Companion.currentLanguage, "ru")
            preference.stringValue = value
            setString(preference)
        }

    var selectedTotalTab: Int
        get() = getInteger(IntegerPreference(Companion.selectedTotalTab, 0))
        set(value) {
            val preference = IntegerPreference(Companion.selectedTotalTab, 0)
            preference.integerValue = value
            setInteger(preference)
        }

    var exportCsvDaysCount: Int
        get() = getInteger(IntegerPreference(Companion.exportCsvDaysCount, 7))
        set(value) {
            val preference = IntegerPreference(Companion.exportCsvDaysCount, 7)
            preference.integerValue = value
            setInteger(preference)
        }

    var exportHtmlDaysCount: Int
        get() = getInteger(IntegerPreference(Companion.exportHtmlDaysCount, 7))
        set(value) {
            val preference = IntegerPreference(Companion.exportHtmlDaysCount, 7)
            preference.integerValue = value
            setInteger(preference)
        }

    var htmlSortOrder: Int
        get() = getInteger(IntegerPreference(Companion.htmlSortOrder, 1))
        set(value) {
            val preference = IntegerPreference(Companion.htmlSortOrder, 1)
            preference.integerValue = value
            setInteger(preference)
        }

    var calorieNormDialogLayout: Int
        get() = getInteger(IntegerPreference(Companion.calorieNormDialogLayout, CalorieNormDF.LAYOUT_MODE_NUMBER))
        set(value) {
            val preference = IntegerPreference(Companion.calorieNormDialogLayout, CalorieNormDF.LAYOUT_MODE_NUMBER)
            preference.integerValue = value
            setInteger(preference)
        }

    /**
     * Defaults are 100, 200 and 500 for the three portions; each is stored under its own key.
     */
    var waterPortion1: Int
        get() = getInteger(IntegerPreference(Companion.waterPortion1, 100))
        set(value) {
            val preference = IntegerPreference(Companion.waterPortion1, 100)
            preference.integerValue = value
            setInteger(preference)
        }

    var waterPortion2: Int
        get() = getInteger(IntegerPreference(Companion.waterPortion2, 200))
        set(value) {
            val preference = IntegerPreference(Companion.waterPortion2, 200)
            preference.integerValue = value
            setInteger(preference)
        }

    var waterPortion3: Int
        get() = getInteger(IntegerPreference(Companion.waterPortion3, 500))
        set(value) {
            val preference = IntegerPreference(Companion.waterPortion3, 500)
            preference.integerValue = value
            setInteger(preference)
        }

    var email: String
        get() = getString(StringPreference(Companion.email, ""))
        set(value) {
            val preference = StringPreference(Companion.email, "")
            preference.stringValue = value
            setString(preference)
        }

    var googleFitReceiveActivities: Boolean
        get() = getBoolean(BooleanPreference(Companion.googleFitReceiveActivities, false))
        set(value) {
            val preference = BooleanPreference(Companion.googleFitReceiveActivities, false)
            preference.booleanValue = value
            setBoolean(preference)
        }

    /**
     * The getter passes 0 and the setter passes 0L; both are the long zero default.
     */
    var googleFitLastRead: Long
        get() = getLong(LongPreference(Companion.googleFitLastRead, 0))
        set(value) {
            val preference = LongPreference(Companion.googleFitLastRead, 0L)
            preference.longValue = value
            setLong(preference)
        }

    var lastCleanup: Long
        get() = getLong(LongPreference(Companion.lastCleanup, 0L))
        set(value) {
            val preference = LongPreference(Companion.lastCleanup, 0L)
            preference.longValue = value
            setLong(preference)
        }

    var htmlFirstName: String
        get() = getString(StringPreference(Companion.htmlFirstName, ""))
        set(value) {
            val preference = StringPreference(Companion.htmlFirstName, "")
            preference.stringValue = value
            setString(preference)
        }


    var htmlSecondName: String
        get() = getString(StringPreference(Companion.htmlSecondName, ""))
        set(value) {
            val preference = StringPreference(Companion.htmlSecondName, "")
            preference.stringValue = value
            setString(preference)
        }

    var htmlIdName: String
        get() = getString(StringPreference(Companion.htmlIdName, ""))
        set(value) {
            val preference = StringPreference(Companion.htmlIdName, "")
            preference.stringValue = value
            setString(preference)
        }

    var userDocument: String
        get() = getString(StringPreference(Companion.userDocument, ""))
        set(value) {
            val preference = StringPreference(Companion.userDocument, "")
            preference.stringValue = value
            setString(preference)
        }

    var userGivenName: String
        get() = getString(StringPreference(Companion.userGivenName, ""))
        set(value) {
            val preference = StringPreference(Companion.userGivenName, "")
            preference.stringValue = value
            setString(preference)
        }

    var userFamilyName: String
        get() = getString(StringPreference(Companion.userFamilyName, ""))
        set(value) {
            val preference = StringPreference(Companion.userFamilyName, "")
            preference.stringValue = value
            setString(preference)
        }

    /**
     * Another key written inline rather than in the companion, so it cannot be referenced
     * elsewhere through a constant.
     */
    var resumeCount: Int
        get() = getInteger(IntegerPreference("resume.count", 0))
        set(value) {
            val preference = IntegerPreference("resume.count", 0)
            preference.integerValue = value
            setInteger(preference)
        }

    var percentDiagramVariant: Int
        get() = getInteger(IntegerPreference(Companion.percentDiagramVariant, 0))
        set(value) {
            val preference = IntegerPreference(Companion.percentDiagramVariant, 0)
            preference.integerValue = value
            setInteger(preference)
        }

    var incomePfcVariant: Int
        get() = getInteger(IntegerPreference(Companion.incomePfcVariant, 0))
        set(value) {
            val preference = IntegerPreference(Companion.incomePfcVariant, 0)
            preference.integerValue = value
            setInteger(preference)
        }

    /**
     * Defaults to true, so a check counts as finished until false is saved explicitly.
     */
    fun getSubscriptionCheckFinished(): Boolean {
        return getBoolean(BooleanPreference(subscriptionCheckFinished, true))
    }

    fun setSubscriptionCheckFinished(checkFinished: Boolean) {
        val preference = BooleanPreference(subscriptionCheckFinished, true)
        preference.booleanValue = checkFinished
        setBoolean(preference)
    }

    /**
     * Returns 0 until a time is saved through setFirestoreUserCheckTime.
     */
    fun getFirestoreUserCheckTime(): Long {
        return getLong(LongPreference(firestoreUserCheckTime, 0))
    }

    fun setFirestoreUserCheckTime(userCheckTime: Long) {
        val preference = LongPreference(firestoreUserCheckTime, 0)
        preference.longValue = userCheckTime
        setLong(preference)
    }
}

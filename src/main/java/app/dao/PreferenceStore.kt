/*
 * Keeps the app's settings as rows of one SQLite table, Preferences, with Name, Type, Value,
 * Document and Action columns, and exposes them as typed getters, setters and properties. Each
 * accessor builds a setting object with a key and a default. For a read, it passes that object to
 * the read helper for its kind, which copies the stored Value text into the object's photoUrl and
 * then returns the object's typed value. For a write, it passes the object to an upsert helper,
 * which updates by Name and inserts when nothing matched. Every helper write sets Action to 1, and
 * the FirestoreSyncManager.ReadyCondition checks and the query methods select rows by Action and
 * Document. List settings are spread over several numbered rows sharing a key prefix.
 */
package app.dao

import android.content.ContentValues
import android.database.Cursor
import android.graphics.Color
import app.db.SingletonUserDatabase
import app.model.BooleanSetting
import app.model.DoubleSetting
import app.model.FitnessProfile
import app.model.IntField
import app.model.NumericEntry
import app.model.StringSetting
import app.model.WrappedText
import app.model.toText
import app.sync.FirestoreSyncManager
import app.ui.dialog.DefaultColorDialogFragment

/**
 * Declared open with open members, so subclasses can replace updateAction, updateDocument,
 * queryByAction and queryByActionOrder. All reads and writes go through the injected database's
 * readable and writable handles, and every getter runs a fresh query, with no caching in this
 * class.
 */
open class PreferenceStore(
    private val database: SingletonUserDatabase,
) : BaseDao(), FirestoreSyncManager.ReadyCondition {
    /**
     * Shares its key and default with setGoogleFitReceiveActivities. A getter only finds what a
     * setter wrote when both the Name and the Type that the setting object reports agree, because
     * the read helpers filter on both.
     */
    fun isGoogleFitReceiveActivities(): Boolean =
        readBoolean(BooleanSetting("google.fit.receive.activities", false))

    fun setDialogModePickerWeightAndPlace(value: Int) {
        val setting = IntField("dialogMode.picker.weight.and.place", 1)
        // upsertInt stores the setting's photoUrl, so the value set here reaches the table only
        // through what setValue leaves in that field; the same holds for every setter below.
        setting.setValue(value)
        upsertInt(setting)
    }

    fun getGraphicDiapazon(): Int = readInt(IntField("graphic.diapazon", 0))

    fun setReserveDriveFileId(value: String) {
        val setting = StringSetting("reserve.drive.file.id", "")
        setting.setStoredValue(value)
        upsertString(setting)
    }

    /**
     * Saves an arbitrary FitnessProfile. It updates the rows whose Name equals displayName and
     * inserts only when the update changed none, so a second call with the same name rewrites
     * rather than duplicates. Document is written only when hasNote() is true; otherwise an
     * existing row keeps its Document and a newly inserted row leaves that column unset. Action is
     * forced to 1 whatever the item carries.
     */
    fun upsertPreference(preference: FitnessProfile) {
        val selectionArgs = arrayOf(preference.displayName)
        val values = ContentValues()
        values.put("Name", preference.displayName)
        values.put("Type", preference.type)
        values.put("Value", preference.photoUrl)
        if (preference.hasNote()) {
            values.put("Document", preference.note)
        }
        values.put("Action", 1)

        val db = database.writableDatabase
        val rows =
            db.update(
                "Preferences",
                values,
                "Name = ?",
                selectionArgs,
            )
        // update returns the number of rows it changed; zero means no row with this Name existed
        // yet, which is the only case that reaches insert.
        if (rows == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Public entry points to the typed read and write helpers, for callers that build their own
     * setting objects with a key and a default.
     */
    fun getBool(preference: BooleanSetting): Boolean = readBoolean(preference)

    fun putBool(preference: BooleanSetting) = upsertBoolean(preference)

    fun getLong(preference: NumericEntry): Long = readLong(preference)

    fun putLong(preference: NumericEntry) = upsertLong(preference)

    fun getInt(preference: IntField): Int = readInt(preference)

    fun putInt(preference: IntField) = upsertInt(preference)

    /** The user's Users document id, as the account sync stores it. */
    fun getUserId(): String = firestoreUserDocument

    /**
     * Writes through setFirestoreUserDocument, so getUserId and firestoreUserDocument read the
     * very row this stores.
     */
    fun setUserId(value: String) = setFirestoreUserDocument(value)

    /** The chosen interface language ("" until one is chosen). */
    fun getLanguage(): String = localizerSelectedLanguage

    /**
     * Stores under Localizer.Selected.Language, the row localizerSelectedLanguage reads. The
     * separate Localizer.Current.Language row is written only by setCurrentLanguage.
     */
    fun setLanguage(value: String) = setLocalizerSelectedLanguage(value)

    fun getHtmlFirstName(): String = readString(StringSetting("html.first.name", ""))

    fun setAccountMail(value: String) {
        val setting = StringSetting("account.mail", "")
        setting.setStoredValue(value)
        upsertString(setting)
    }

    /**
     * Changes only the Action column of rows named item.displayName, leaving Value, Type and
     * Document as they were. If no row has that name, nothing is written and no row is created.
     */
    open fun updateAction(item: FitnessProfile) {
        val values = ContentValues()
        values.put("Action", item.action)
        val selectionArgs = arrayOf(item.displayName)
        database.writableDatabase.update(
            "Preferences",
            values,
            "Name = ?",
            selectionArgs,
        )
    }

    fun getHtmlIdName(): String = readString(StringSetting("html.id.name", ""))

    fun setExportCsvDaysCount(value: Int) {
        val setting = IntField("pref.export.csv.days.count", 7)
        setting.setValue(value)
        upsertInt(setting)
    }

    /**
     * Like updateAction, but writes only the Document column. It neither creates a row nor resets
     * Action, so the row keeps whatever Action it had before.
     */
    open fun updateDocument(item: FitnessProfile) {
        val values = ContentValues()
        values.put("Document", item.note)
        val selectionArgs = arrayOf(item.displayName)
        database.writableDatabase.update(
            "Preferences",
            values,
            "Name = ?",
            selectionArgs,
        )
    }

    fun getHtmlSecondName(): String = readString(StringSetting("html.second.name", ""))

    fun setExportHtmlDaysCount(value: Int) {
        val setting = IntField("pref.export.html.days.count", 7)
        setting.setValue(value)
        upsertInt(setting)
    }

    fun getHtmlSortOrder(): Int = readInt(IntField("pref.html.sort.order", 1))

    fun setExportType(value: Int) {
        val setting = IntField("pref.export.type", 1)
        setting.setValue(value)
        upsertInt(setting)
    }

    fun getImportPath(): String = readString(StringSetting("import.path", ""))

    fun setFatEnergy(value: Double) {
        // Double settings use setNumericValue and upsertDouble instead of setValue and upsertInt.
        // The key and default must match those in the fatEnergy getter so that both sides address
        // the same row.
        val setting = DoubleSetting("fat.energy", 9.0)
        setting.setNumericValue(value)
        upsertDouble(setting)
    }

    val diaryIncomePfcVariant: Int
        get() = readInt(IntField("diary.income.pfc.variant", 0))

    fun setFatPercent(value: Double) {
        val setting = DoubleSetting("fat.percent", 30.0)
        setting.setNumericValue(value)
        upsertDouble(setting)
    }

    /**
     * Looks the row up by both Type and Name, so a row saved under the same Name with a different
     * Type is not found and the setting falls back to what it was built with. Only the first
     * matching row is read. The cursor is closed before the value is returned.
     */
    fun readInt(preference: IntField): Int {
        val selection = "Type = ? AND Name = ?"
        val selectionArgs = arrayOf(preference.type, preference.displayName)
        val cursor =
            database.readableDatabase.query(
                "Preferences",
                Columns.projection,
                selection,
                selectionArgs,
                null,
                null,
                null,
            )
        // moveToFirst is false for an empty result, which is the never-saved case; photoUrl is
        // then left exactly as the IntField constructor set it.
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
            // A null Value column is turned into "" here. Whatever text lands in photoUrl is what
            // IntField turns into the Int returned below.
            preference.photoUrl = value ?: ""
        }
        cursor.close()
        return preference.value
    }

    fun setFinalWeight(value: Double) {
        // Builds the setting with the current weightFloat as its default, so this setter runs one
        // read query before its write, even though upsertDouble stores only photoUrl.
        val setting = DoubleSetting("final.weight", weightFloat)
        setting.setNumericValue(value)
        upsertDouble(setting)
    }

    val interfaceColor: Int
        get() {
            // Color.parseColor turns the hex string into a packed ARGB Int. That Int is the
            // default when no interface.color row exists, and setInterfaceColor builds the same
            // default.
            val default = Color.parseColor("#00803e")
            return readInt(IntField("interface.color", default))
        }

    fun setFirestoreUserCheckTime(value: Long) {
        val setting = NumericEntry("firestore.user.check.time", 0L)
        setting.setValue(value)
        upsertLong(setting)
    }

    /**
     * List-valued settings are read from every row whose Name starts with this key, not from a
     * single row; setPreferenceListOne writes them.
     */
    val preferenceListOne: String
        get() = readStringList(WrappedText("oLt8IDjgiO.ODpDnGVjyM"))

    fun setGenderId(value: Int) {
        val setting = IntField("gender.id", 0)
        setting.setValue(value)
        upsertInt(setting)
    }

    val longPreferenceOne: Long
        get() = readLong(NumericEntry("9XhwY7GRLq.Jg26s1OYay", 0L))

    fun setGoogleFitLastRead(value: Long) {
        val setting = NumericEntry("google.fit.last.read", 0L)
        setting.setValue(value)
        upsertLong(setting)
    }

    val lastCleanUpTime: Long
        get() = readLong(NumericEntry("last.clean.up", 0L))

    fun setGoogleFitReceiveActivities(value: Boolean) {
        val setting = BooleanSetting("google.fit.receive.activities", false)
        setting.setValue(value)
        upsertBoolean(setting)
    }

    val lastEating: String
        get() = readString(StringSetting("lasteating", ""))

    fun setGraphicDiapazon(value: Int) {
        val setting = IntField("graphic.diapazon", 0)
        setting.setValue(value)
        upsertInt(setting)
    }

    val lastEatingTime: Long
        get() = readLong(NumericEntry("last.eating.time", 0L))

    fun setHtmlFirstName(value: String) {
        val setting = StringSetting("html.first.name", "")
        setting.setStoredValue(value)
        upsertString(setting)
    }

    val lastRunDate: String
        get() = readString(StringSetting("lastRunDate", "01.01.2010"))

    fun setHtmlIdName(value: String) {
        val setting = StringSetting("html.id.name", "")
        setting.setStoredValue(value)
        upsertString(setting)
    }

    val lastRunTime: Long
        get() = readLong(NumericEntry("lastRunTime", 0L))

    fun setHtmlSecondName(value: String) {
        val setting = StringSetting("html.second.name", "")
        setting.setStoredValue(value)
        upsertString(setting)
    }

    /**
     * Same lookup as readInt. Only the setting type differs: the Long comes from
     * NumericEntry.value after photoUrl has been filled from the Value column.
     */
    fun readLong(preference: NumericEntry): Long {
        val selection = "Type = ? AND Name = ?"
        val selectionArgs = arrayOf(preference.type, preference.displayName)
        val cursor =
            database.readableDatabase.query(
                "Preferences",
                Columns.projection,
                selection,
                selectionArgs,
                null,
                null,
                null,
            )
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
            preference.photoUrl = value ?: ""
        }
        cursor.close()
        return preference.value
    }

    fun setHtmlSortOrder(value: Int) {
        val setting = IntField("pref.html.sort.order", 1)
        setting.setValue(value)
        upsertInt(setting)
    }

    val isMealActivated: Boolean
        get() = readBoolean(BooleanSetting("meal.activated", false))

    fun setDiaryIncomePfcVariant(value: Int) {
        val setting = IntField("diary.income.pfc.variant", 0)
        setting.setValue(value)
        upsertInt(setting)
    }

    val preferenceListTwo: String
        get() = readStringList(WrappedText("LhPp44skWn.lBlUXe4K3A"))

    /**
     * Writes Name, Type, the photoUrl text and Action together. The row's Type is therefore
     * replaced by this setting's Type, even if another kind of setting wrote that Name before. The
     * update-then-insert pair keeps one row per Name as long as rows are only inserted through
     * these helpers.
     */
    fun upsertInt(preference: IntField) {
        val selectionArgs = arrayOf(preference.displayName)
        val values = ContentValues()
        values.put("Name", preference.displayName)
        values.put("Type", preference.type)
        values.put("Value", preference.photoUrl)
        // Resetting Action to 1 on every save puts the row among those that isReadyFor(1) and
        // queryByAction(1, …) find.
        values.put("Action", 1)

        val db = database.writableDatabase
        val rows =
            db.update(
                "Preferences",
                values,
                "Name = ?",
                selectionArgs,
            )
        if (rows == 0) {
            db.insert("Preferences", null, values)
        }
    }

    val longPreferenceTwo: Long
        get() = readLong(NumericEntry("P5yt0BxBAT.9ouyp4UvJQ", 0L))

    fun setInterfaceColor(value: Int) {
        val default = Color.parseColor("#00803e")
        val setting = IntField("interface.color", default)
        setting.setValue(value)
        upsertInt(setting)
        // After the upsert, copies the setting's own action field into the row, replacing the 1
        // that upsertInt just stored. setCurrentNorm does the same, while every other setter
        // leaves Action at 1.
        updateAction(setting)
    }

    val notificationCheckTime: Long
        get() = readLong(NumericEntry("notification.check.time", 0L))

    /**
     * Goes through saveStringList, which clears all existing parts under this key before writing
     * the new ones.
     */
    fun setPreferenceListOne(value: String) {
        val setting = WrappedText("oLt8IDjgiO.ODpDnGVjyM")
        setting.setValue(value)
        saveStringList(setting)
    }

    val diaryPercentDiagramVariant: Int
        get() = readInt(IntField("diary.percent.diagram.variant", 0))

    fun setLongPreferenceOne(value: Long) {
        val setting = NumericEntry("9XhwY7GRLq.Jg26s1OYay", 0L)
        setting.setValue(value)
        upsertLong(setting)
    }

    val isFlagOne: Boolean
        get() = readBoolean(BooleanSetting("LiNH5g2bfG.ODpDnGVjyM", false))

    fun setLastCleanUpTime(value: Long) {
        val setting = NumericEntry("last.clean.up", 0L)
        setting.setValue(value)
        upsertLong(setting)
    }

    val proteinEnergy: Double
        get() = readDouble(DoubleSetting("protein.energy", 4.0))

    fun setLastEating(value: String) {
        val setting = StringSetting("lasteating", "")
        setting.setStoredValue(value)
        upsertString(setting)
    }

    val proteinPercent: Double
        get() = readDouble(DoubleSetting("protein.percent", 20.0))

    fun setLastEatingTime(value: Long) {
        val setting = NumericEntry("last.eating.time", 0L)
        setting.setValue(value)
        upsertLong(setting)
    }

    /**
     * True when at least one row has an empty or null Document and an Action that differs from the
     * toText form of 3. The query's limit argument asks for at most one row, so the check stops at
     * the first match. queryByActionOrder returns rows chosen by the same filter.
     */
    override fun isReady(): Boolean {
        val selection = "(Document = ? OR Document is null ) AND Action != ?"
        val selectionArgs = arrayOf("", 3.toText())
        val cursor =
            database.readableDatabase.query(
                "Preferences",
                Columns.projection,
                selection,
                selectionArgs,
                null,
                null,
                null,
                1.toText(),
            )
        val hasNext = cursor.moveToFirst()
        cursor.close()
        return hasNext
    }

    val resumeCount: Int
        get() {
            return readInt(IntField("resume.count", 0))
        }

    fun setLastRunDate(value: String) {
        val setting = StringSetting("lastRunDate", "01.01.2010")
        setting.setStoredValue(value)
        upsertString(setting)
    }

    /**
     * True when any row's Action equals the toText form of i, again fetching at most one row.
     * Because every helper write stores Action 1, isReadyFor(1) is true right after any setting is
     * saved through them.
     */
    override fun isReadyFor(i: Int): Boolean {
        val selection = "Action = ?"
        val selectionArgs = arrayOf(i.toText())
        val cursor =
            database.readableDatabase.query(
                "Preferences",
                Columns.projection,
                selection,
                selectionArgs,
                null,
                null,
                null,
                1.toText(),
            )
        val hasNext = cursor.moveToFirst()
        cursor.close()
        return hasNext
    }

    val localizerSelectedLanguage: String
        get() = readString(StringSetting("Localizer.Selected.Language", ""))

    fun setLastRunTime(value: Long) {
        val setting = NumericEntry("lastRunTime", 0L)
        setting.setValue(value)
        upsertLong(setting)
    }

    /**
     * Matches on Name alone, unlike the read helpers, so it reports a row even when its Type
     * differs from the one a getter would ask for. For a list setting it finds only an exact name,
     * not the numbered parts that saveStringList writes.
     */
    fun hasPreference(name: String): Boolean {
        val selection = "Name = ?"
        val selectionArgs = arrayOf(name)
        val cursor =
            database.readableDatabase.query(
                "Preferences",
                Columns.projection,
                selection,
                selectionArgs,
                null,
                null,
                null,
            )
        val hasNext = cursor.moveToFirst()
        cursor.close()
        return hasNext
    }

    val totalActivitySelectedTab: Int
        get() {
            return readInt(IntField("total.activity.selected.tab", 0))
        }

    /**
     * Same update-then-insert sequence as upsertInt. The stored Value is the NumericEntry's
     * photoUrl text.
     */
    fun upsertLong(preference: NumericEntry) {
        val selectionArgs = arrayOf(preference.displayName)
        val values = ContentValues()
        values.put("Name", preference.displayName)
        values.put("Type", preference.type)
        values.put("Value", preference.photoUrl)
        values.put("Action", 1)

        val db = database.writableDatabase
        val rows =
            db.update(
                "Preferences",
                values,
                "Name = ?",
                selectionArgs,
            )
        if (rows == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Removes every part of a list setting. The trailing % makes LIKE match the key followed by
     * any suffix, such as the index digits saveStringList appends, and Type limits the delete to
     * rows of the list's type.
     */
    fun deleteStringList(preference: WrappedText) {
        val selection = "Type = ? AND Name LIKE ? "
        val selectionArgs = arrayOf(preference.type, preference.displayName + "%")
        database.writableDatabase.delete(
            "Preferences",
            selection,
            selectionArgs,
        )
    }

    val isShowAllPoints: Boolean
        get() = readBoolean(BooleanSetting("pref.show.all.points", true))

    fun setMealActivated(value: Boolean) {
        val setting = BooleanSetting("meal.activated", false)
        setting.setValue(value)
        upsertBoolean(setting)
    }

    /**
     * Returns the rows whose Action equals action, each copied into a new FitnessProfile by
     * toPreference. The order parameter goes into the eighth argument of SQLiteDatabase.query,
     * which is the row limit, and no orderBy is given. For example, queryByAction(1, 5) returns at
     * most five rows in the order SQLite yields them.
     */
    open fun queryByAction(
        action: Int,
        order: Int,
    ): ArrayList<FitnessProfile> {
        val list = ArrayList<FitnessProfile>()
        val selection = "Action = ?"
        val selectionArgs = arrayOf(action.toText())
        val cursor =
            database.readableDatabase.query(
                "Preferences",
                Columns.projection,
                selection,
                selectionArgs,
                null,
                null,
                null,
                order.toText(),
            )
        // After moveToFirst, the loop runs cursor.count times and advances once per row; with no
        // rows the returned list is empty.
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                list.add(toPreference(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    /**
     * Returns storedValue, the accessor StringSetting exposes, rather than value. A null Value
     * column arrives in photoUrl as "".
     */
    fun readString(preference: StringSetting): String {
        val selection = "Type = ? AND Name = ?"
        val selectionArgs = arrayOf(preference.type, preference.displayName)
        val cursor =
            database.readableDatabase.query(
                "Preferences",
                Columns.projection,
                selection,
                selectionArgs,
                null,
                null,
                null,
            )
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
            preference.photoUrl = value ?: ""
        }
        cursor.close()
        return preference.storedValue
    }

    fun setPreferenceListTwo(value: String) {
        val setting = WrappedText("LhPp44skWn.lBlUXe4K3A")
        setting.setValue(value)
        saveStringList(setting)
    }

    val adRewardList: String
        get() = readStringList(WrappedText("ad.reward"))

    val preferenceListThree: String
        get() = readStringList(WrappedText("LiNH5g2bfG.kl0yyNDywh"))

    fun setLongPreferenceTwo(value: Long) {
        val setting = NumericEntry("P5yt0BxBAT.9ouyp4UvJQ", 0L)
        setting.setValue(value)
        upsertLong(setting)
    }

    val birthdate: String
        get() = readString(StringSetting("birthdate", "01.01.2010"))

    val carbEnergy: Double
        get() = readDouble(DoubleSetting("uglevod.energy", 4.0))

    fun setNotificationCheckTime(value: Long) {
        val setting = NumericEntry("notification.check.time", 0L)
        setting.setValue(value)
        upsertLong(setting)
    }

    /**
     * Same lookup as readInt. The Boolean comes from BooleanSetting after its photoUrl has been
     * filled from the Value column.
     */
    fun readBoolean(preference: BooleanSetting): Boolean {
        val selection = "Type = ? AND Name = ?"
        val selectionArgs = arrayOf(preference.type, preference.displayName)
        val cursor =
            database.readableDatabase.query(
                "Preferences",
                Columns.projection,
                selection,
                selectionArgs,
                null,
                null,
                null,
            )
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
            preference.photoUrl = value ?: ""
        }
        cursor.close()
        return preference.value
    }

    val carbPercent: Double
        get() = readDouble(DoubleSetting("uglevod.percent", 50.0))

    fun setDiaryPercentDiagramVariant(value: Int) {
        val setting = IntField("diary.percent.diagram.variant", 0)
        setting.setValue(value)
        upsertInt(setting)
    }

    val calorieNormDialogLayoutMode: Int
        get() {
            // The default comes from DefaultColorDialogFragment.defaultMode;
            // setCalorieNormDialogLayoutMode builds the setting with that same default.
            return readInt(
                IntField(
                    "calorie.norm.dialog.layout.mode",
                    DefaultColorDialogFragment.defaultMode,
                ),
            )
        }

    /**
     * Also returned by getUserId and written by setUserId through setFirestoreUserDocument, so the
     * three share one row.
     */
    val firestoreUserDocument: String
        get() = readString(StringSetting("firestore.user.document", ""))

    fun setProteinEnergy(value: Double) {
        val setting = DoubleSetting("protein.energy", 4.0)
        setting.setNumericValue(value)
        upsertDouble(setting)
    }

    val caloriePerStep: Double
        get() = readDouble(DoubleSetting("calorie.per.step", 0.02))

    val userFamilyName: String
        get() = readString(StringSetting("user.family.name", ""))

    fun setProteinPercent(value: Double) {
        val setting = DoubleSetting("protein.percent", 20.0)
        setting.setNumericValue(value)
        upsertDouble(setting)
    }

    val userGivenName: String
        get() = readString(StringSetting("user.given.name", ""))

    fun setResumeCount(value: Int) {
        val setting = IntField("resume.count", 0)
        setting.setValue(value)
        upsertInt(setting)
    }

    val localizerCurrentLanguage: String
        get() = readString(StringSetting("Localizer.Current.Language", "ru"))

    val heightInt: Int
        get() = readInt(IntField("heightInt", 170))

    fun setLocalizerSelectedLanguage(value: String) {
        val setting = StringSetting("Localizer.Selected.Language", "")
        setting.setStoredValue(value)
        upsertString(setting)
    }

    val currentNorm: Int
        get() = readInt(IntField("current.norm", 1))

    /**
     * Also serves as the default for finalWeight and setFinalWeight and is returned by
     * getCurrentWeight, so a change to this key or default reaches all of them.
     */
    val weightFloat: Double
        get() = readDouble(DoubleSetting("weightFloat", 67.80000305175781))

    fun getCurrentWeight(): Double = weightFloat

    fun setTotalActivitySelectedTab(value: Int) {
        val setting = IntField("total.activity.selected.tab", 0)
        setting.setValue(value)
        upsertInt(setting)
    }

    val prefWaterPortionOne: Int
        get() = readInt(IntField("pref.water.portion.one", 100))

    fun setShowAllPoints(value: Boolean) {
        val setting = BooleanSetting("pref.show.all.points", true)
        setting.setValue(value)
        upsertBoolean(setting)
    }

    val reserveDriveFileId: String
        get() = readString(StringSetting("reserve.drive.file.id", ""))

    val prefWaterPortionTwo: Int
        get() = readInt(IntField("pref.water.portion.two", 200))

    /**
     * Same update-then-insert sequence as upsertInt, storing the StringSetting's photoUrl text as
     * Value.
     */
    fun upsertString(preference: StringSetting) {
        val selectionArgs = arrayOf(preference.displayName)
        val values = ContentValues()
        values.put("Name", preference.displayName)
        values.put("Type", preference.type)
        values.put("Value", preference.photoUrl)
        values.put("Action", 1)

        val db = database.writableDatabase
        val rows =
            db.update(
                "Preferences",
                values,
                "Name = ?",
                selectionArgs,
            )
        if (rows == 0) {
            db.insert("Preferences", null, values)
        }
    }

    val accountMail: String
        get() = readString(StringSetting("account.mail", ""))

    val prefWaterPortionThree: Int
        get() = readInt(IntField("pref.water.portion.three", 500))

    fun setPreferenceListThree(value: String) {
        val setting = WrappedText("LiNH5g2bfG.kl0yyNDywh")
        setting.setValue(value)
        saveStringList(setting)
    }

    /**
     * Returns the rows that isReady tests for: empty or null Document and Action other than the
     * toText form of 3. As in queryByAction, order is passed as the limit, so
     * queryByActionOrder(2) returns at most two such rows.
     */
    open fun queryByActionOrder(order: Int): ArrayList<FitnessProfile> {
        val list = ArrayList<FitnessProfile>()
        val selection = "(Document = ? OR Document is null ) AND Action != ?"
        val selectionArgs = arrayOf("", 3.toText())
        val cursor =
            database.readableDatabase.query(
                "Preferences",
                Columns.projection,
                selection,
                selectionArgs,
                null,
                null,
                null,
                order.toText(),
            )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                list.add(toPreference(cursor))
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    val dialogModePickerWeightAndPlace: Int
        get() {
            return readInt(IntField("dialogMode.picker.weight.and.place", 1))
        }

    fun setCarbEnergy(value: Double) {
        val setting = DoubleSetting("uglevod.energy", 4.0)
        setting.setNumericValue(value)
        upsertDouble(setting)
    }

    val exportCsvDaysCount: Int
        get() = readInt(IntField("pref.export.csv.days.count", 7))

    fun setCarbPercent(value: Double) {
        val setting = DoubleSetting("uglevod.percent", 50.0)
        setting.setNumericValue(value)
        upsertDouble(setting)
    }

    val exportHtmlDaysCount: Int
        get() = readInt(IntField("pref.export.html.days.count", 7))

    /**
     * Writes the parts that adRewardList reads back. For example, a value that wrapLines splits
     * into two lines becomes rows ad.reward0 and ad.reward1.
     */
    fun setAdReward(value: String) {
        val setting = WrappedText("ad.reward")
        setting.setValue(value)
        saveStringList(setting)
    }

    fun setFirestoreUserDocument(value: String) {
        val setting = StringSetting("firestore.user.document", "")
        setting.setStoredValue(value)
        upsertString(setting)
    }

    val exportType: Int
        get() = readInt(IntField("pref.export.type", 1))

    fun setBirthdate(value: String) {
        val setting = StringSetting("birthdate", "01.01.2010")
        setting.setStoredValue(value)
        upsertString(setting)
    }

    fun setUserFamilyName(value: String) {
        val setting = StringSetting("user.family.name", "")
        setting.setStoredValue(value)
        upsertString(setting)
    }

    val fatEnergy: Double
        get() = readDouble(DoubleSetting("fat.energy", 9.0))

    /**
     * Same update-then-insert sequence as upsertInt. The Boolean's text form is whatever
     * BooleanSetting holds in photoUrl.
     */
    fun upsertBoolean(preference: BooleanSetting) {
        val selectionArgs = arrayOf(preference.displayName)
        val values = ContentValues()
        values.put("Name", preference.displayName)
        values.put("Type", preference.type)
        values.put("Value", preference.photoUrl)
        values.put("Action", 1)

        val db = database.writableDatabase
        val rows =
            db.update(
                "Preferences",
                values,
                "Name = ?",
                selectionArgs,
            )
        if (rows == 0) {
            db.insert("Preferences", null, values)
        }
    }

    fun setUserGivenName(value: String) {
        val setting = StringSetting("user.given.name", "")
        setting.setStoredValue(value)
        upsertString(setting)
    }

    val fatPercent: Double
        get() = readDouble(DoubleSetting("fat.percent", 30.0))

    fun setCalorieNormDialogLayoutMode(value: Int) {
        val setting = IntField("calorie.norm.dialog.layout.mode", DefaultColorDialogFragment.defaultMode)
        setting.setValue(value)
        upsertInt(setting)
    }

    fun setHeightInt(value: Int) {
        val setting = IntField("heightInt", 170)
        setting.setValue(value)
        upsertInt(setting)
    }

    /**
     * Reading this runs two queries: weightFloat first, to build the default, then final.weight.
     * The fallback for a never-saved final.weight is therefore the stored weight at the moment of
     * the read.
     */
    val finalWeight: Double
        get() = readDouble(DoubleSetting("final.weight", weightFloat))

    fun setCaloriePerStep(value: Double) {
        val setting = DoubleSetting("calorie.per.step", 0.02)
        setting.setNumericValue(value)
        upsertDouble(setting)
    }

    fun setWeightFloat(value: Double) {
        val setting = DoubleSetting("weightFloat", 67.80000305175781)
        setting.setNumericValue(value)
        upsertDouble(setting)
    }

    val firestoreUserCheckTime: Long
        get() = readLong(NumericEntry("firestore.user.check.time", 0L))

    // Replaces all stored parts of a list preference with one row per line.
    private fun saveStringList(preference: WrappedText) {
        val selection = "Type = ? AND Name LIKE ? "
        val selectionArgs = arrayOf(preference.type, preference.displayName + "%")

        val db = database.writableDatabase
        // Deleting first keeps stale tail parts out of the list. Saving five lines and then two
        // would otherwise leave parts 2 to 4 in the table, and readStringList would still join
        // them.
        db.delete("Preferences", selection, selectionArgs)

        // The split into lines is done by WrappedText.wrapLines. When it returns nothing, no part
        // rows remain after the delete above.
        val values = preference.wrapLines()
        val count = values.size
        for (i in 0 until count) {
            val value = values[i]
            val itemValues = ContentValues()
            // Part names are the key with the index appended, so three lines under ad.reward
            // become ad.reward0, ad.reward1 and ad.reward2. The length-then-text ordering in
            // readStringList places ad.reward10 after ad.reward9, which plain text order would
            // not.
            itemValues.put("Name", preference.displayName + i)
            itemValues.put("Type", preference.type)
            itemValues.put("Value", value)
            itemValues.put("Action", 1)
            db.insert("Preferences", null, itemValues)
        }
    }

    fun setPrefWaterPortionOne(value: Int) {
        val setting = IntField("pref.water.portion.one", 100)
        setting.setValue(value)
        upsertInt(setting)
    }

    val genderId: Int
        get() = readInt(IntField("gender.id", 0))

    fun setCurrentLanguage(value: String) {
        val setting = StringSetting("Localizer.Current.Language", "ru")
        setting.setStoredValue(value)
        upsertString(setting)
    }

    fun setPrefWaterPortionTwo(value: Int) {
        val setting = IntField("pref.water.portion.two", 200)
        setting.setValue(value)
        upsertInt(setting)
    }

    val googleFitLastRead: Long
        get() = readLong(NumericEntry("google.fit.last.read", 0L))

    fun setCurrentNorm(value: Int) {
        val setting = IntField("current.norm", 1)
        setting.setValue(value)
        upsertInt(setting)
        updateAction(setting)
    }

    fun setPrefWaterPortionThree(value: Int) {
        val setting = IntField("pref.water.portion.three", 500)
        setting.setValue(value)
        upsertInt(setting)
    }

    /**
     * Parts are collected in Name order, shorter names first and then as text, and handed to joinLines. With no
     * matching row, joinLines is never called, and the result is whatever photoUrl holds on a
     * freshly built WrappedText.
     */
    private fun readStringList(preference: WrappedText): String {
        val values = ArrayList<String>()
        val selection = "Type = ? AND Name LIKE ? "
        val selectionArgs = arrayOf(preference.type, preference.displayName + "%")
        val cursor =
            database.readableDatabase.query(
                "Preferences",
                Columns.projection,
                selection,
                selectionArgs,
                null,
                null,
                "length(Name), Name",
            )
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0 until count) {
                // A null Value part is kept as "", so the number and positions of the parts handed
                // to joinLines match the stored rows.
                val value = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
                values.add(value)
                cursor.moveToNext()
            }
            preference.joinLines(values)
        }
        cursor.close()
        return preference.photoUrl
    }

    /**
     * Private, so double settings are read only through this class's own properties. It returns
     * the setting's numericValue after photoUrl has been set from the Value column.
     */
    private fun readDouble(preference: DoubleSetting): Double {
        val selection = "Type = ? AND Name = ?"
        val selectionArgs = arrayOf(preference.type, preference.displayName)
        val cursor =
            database.readableDatabase.query(
                "Preferences",
                Columns.projection,
                selection,
                selectionArgs,
                null,
                null,
                null,
            )
        if (cursor.moveToFirst()) {
            val value = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
            preference.photoUrl = value ?: ""
        }
        cursor.close()
        return preference.numericValue
    }

    /**
     * Private counterpart of the other upserts, used only by the double setters. Each call updates
     * by Name, inserts when nothing matched, and resets Action to 1.
     */
    private fun upsertDouble(preference: DoubleSetting) {
        val selectionArgs = arrayOf(preference.displayName)
        val values = ContentValues()
        values.put("Name", preference.displayName)
        values.put("Type", preference.type)
        values.put("Value", preference.photoUrl)
        values.put("Action", 1)

        val db = database.writableDatabase
        val rows =
            db.update(
                "Preferences",
                values,
                "Name = ?",
                selectionArgs,
            )
        if (rows == 0) {
            db.insert("Preferences", null, values)
        }
    }

    /**
     * Reads only the cursor's current row and does not move it; the callers advance. Null text
     * columns become "", so a row with a null Document comes back with note "", the same as one
     * whose Document is empty.
     */
    private fun toPreference(cursor: Cursor): FitnessProfile {
        val item = FitnessProfile()
        item.displayName = cursor.getString(cursor.getColumnIndexOrThrow("Name")) ?: ""
        item.type = cursor.getString(cursor.getColumnIndexOrThrow("Type")) ?: ""
        item.photoUrl = cursor.getString(cursor.getColumnIndexOrThrow("Value")) ?: ""
        item.note = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
        item.action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
        return item
    }

    /**
     * The projection every query in this class uses. toPreference and the read helpers look up
     * Name, Type, Value, Document and Action by name, so removing any of them makes
     * getColumnIndexOrThrow throw.
     */
    private object Columns {
        private val PROJECTION =
            arrayOf(
                "_id",
                "Name",
                "Type",
                "Value",
                "Document",
                "Action",
            )

        /**
         * Returns the same shared array on every access, so anything written into it would change
         * the projection of every later query.
         */
        val projection: Array<String>
            get() = PROJECTION
    }

    companion object {
    }
}

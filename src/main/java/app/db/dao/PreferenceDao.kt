/*
 * Stores single named settings as rows of the Preferences table and exposes them as typed
 * load/save pairs and as Kotlin properties. Each read queries by Type and Name, copies the Value
 * column into the setting object's photoUrl, and returns that object's typed value. Each write
 * tries an update by Name alone, inserts only when no row changed, and marks the row with Action
 * 1. Nothing is cached: every property access is a separate database call, and each getter or
 * setter builds a fresh setting object, so no state carries over between calls.
 */
package app.db.dao

import android.content.ContentValues
import app.database2.PartnerDatabase
import app.model.BooleanSetting
import app.model.IntField
import app.model.NumericEntry
import app.model.StringSetting
import app.model.UserProfile

class PreferenceDao(private val database: PartnerDatabase) {

    private val tableName = "Preferences"
    /**
     * Projection for every read here; only Value is taken from it, and the writers never set
     * Document.
     */
    private val columns = arrayOf("_id", "Name", "Type", "Value", "Document", "Action")

    /**
     * Загрузка настройки по имени и типу
     */
    private fun readString(setting: StringSetting): String {
        // When no row matches both Type and Name, photoUrl is not assigned and the result comes
        // from the StringSetting as constructed; if several rows match, only the one the cursor
        // yields first is used.
        val db = database.readableDatabase
        val selection = "Type = ?  AND Name = ? "
        val selectionArgs = arrayOf(setting.type, setting.displayName)
        val cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null)
        if(cursor.moveToFirst()) {
            setting.photoUrl = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
        }
        cursor.close()
        return setting.storedValue
    }

    /**
     * Сохранение настройки
     */
    private fun writeString(setting: StringSetting) {
        val db = database.writableDatabase
        // The update matches on Name only, unlike the reads, so a row with this Name but another
        // Type is overwritten, its Type included.
        val selection = "Name = ?"
        val selectionArgs = arrayOf(setting.displayName)
        val cv = ContentValues()
        cv.put("Name", setting.displayName)
        cv.put("Type", setting.type)
        cv.put("Value", setting.photoUrl)
        cv.put("Action", 1)
        // update returns the number of changed rows and only 0 leads to an insert, so a save never
        // adds a second row for an existing Name; if several rows already share the Name, all of
        // them are rewritten.
        val cnt = db.update(tableName, cv, selection, selectionArgs)
        if (cnt == 0) {
            db.insert(tableName, null, cv)
        }
    }

    /**
     * Имя пользователя
     */
    var userMember: String
        get() {
            // The key "user.name" picks the row, and a new setting is built for every get.
            val setting = StringSetting("user.name", "")
            return readString(setting)
        }
        set(eatersName) {
            val setting = StringSetting("user.name", "")
            // The new text goes into storedValue while writeString writes photoUrl, so how the two
            // relate is decided inside StringSetting.
            setting.storedValue = eatersName
            writeString(setting)
        }

    /**
     * Фамилия
     */
    var memberTrainer: String
        get() {
            // Same read and write path as userMember, under the key "family.name".
            val setting = StringSetting("family.name", "")
            return readString(setting)
        }
        set(name) {
            val setting = StringSetting("family.name", "")
            setting.storedValue = name
            writeString(setting)
        }

    /**
     * Имя
     */
    var memberEater: String
        get() {
            // Same read and write path as userMember, under the key "given.name".
            val setting = StringSetting("given.name", "")
            return readString(setting)
        }
        set(name) {
            val setting = StringSetting("given.name", "")
            setting.storedValue = name
            writeString(setting)
        }

    /**
     * Загрузка настройки по имени и типу
     */
    fun loadInt(setting: IntField): Int {
        // Same query as readString; the Int comes from IntField.value after photoUrl has been
        // filled, and with no matching row photoUrl is not assigned.
        val db = database.readableDatabase
        val selection = "Type = ? AND Name = ?"
        val selectionArgs = arrayOf(setting.type, setting.displayName)
        val cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null)
        if(cursor.moveToFirst()) {
            setting.photoUrl = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
        }
        cursor.close()
        return setting.value
    }

    /**
     * Сохранение настройки
     */
    fun saveInt(setting: IntField) {
        val db = database.writableDatabase
        // Same Name-only upsert as writeString; the stored Value comes from photoUrl, and Action
        // is set to 1.
        val selection = "Name = ?"
        val selectionArgs = arrayOf(setting.displayName)
        val cv = ContentValues()
        cv.put("Name", setting.displayName)
        cv.put("Type", setting.type)
        cv.put("Value", setting.photoUrl)
        cv.put("Action", 1)
        val cnt = db.update(tableName, cv, selection, selectionArgs)
        if (cnt == 0) {
            db.insert(tableName, null, cv)
        }
    }

    /**
     * Загружает значение в формате boolean
     */
    fun loadBoolean(setting: BooleanSetting): Boolean {
        // Same query as loadInt; the Boolean is read from BooleanSetting.value once photoUrl has
        // been set from the row.
        val db = database.readableDatabase
        val selection = "Type = ? AND Name = ?"
        val selectionArgs = arrayOf(setting.type, setting.displayName)
        val cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null)
        if(cursor.moveToFirst()) {
            setting.photoUrl = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
        }
        cursor.close()
        return setting.value
    }

    /**
     * Сохраняет значение в формате boolean
     */
    fun saveBoolean(setting: BooleanSetting) {
        val db = database.writableDatabase
        val selection = "Name = ?"
        val selectionArgs = arrayOf(setting.displayName)
        val cv = ContentValues()
        cv.put("Name", setting.displayName)
        cv.put("Type", setting.type)
        cv.put("Value", setting.photoUrl)
        cv.put("Action", 1)
        val cnt = db.update(tableName, cv, selection, selectionArgs)
        if (cnt == 0) {
            db.insert(tableName, null, cv)
        }
    }


    /**
     * Загрузка настройки по имени и типу
     */
    fun loadLong(setting: NumericEntry): Long {
        // Same query as loadInt; the Long is read from NumericEntry.value once photoUrl has been
        // set from the row.
        val db = database.readableDatabase
        val selection = "Type = ? AND Name = ?"
        val selectionArgs = arrayOf(setting.type, setting.displayName)
        val cursor = db.query(tableName, columns, selection, selectionArgs, null, null, null)
        if(cursor.moveToFirst()) {
            setting.photoUrl = cursor.getString(cursor.getColumnIndexOrThrow("Value"))
        }
        cursor.close()
        return setting.value
    }

    /**
     * Сохранение настройки
     */
    fun saveLong(setting: NumericEntry) {
        val db = database.writableDatabase
        val selection = "Name = ?"
        val selectionArgs = arrayOf(setting.displayName)
        val cv = ContentValues()
        cv.put("Name", setting.displayName)
        cv.put("Type", setting.type)
        cv.put("Value", setting.photoUrl)
        cv.put("Action", 1)
        val cnt = db.update(tableName, cv, selection, selectionArgs)
        if (cnt == 0) {
            db.insert(tableName, null, cv)
        }
    }

    /**
     * Each fresh.* seconds value and its nanos value live in two separate rows, written by two
     * separate setters with no transaction around them, so a read between the two setter calls
     * sees one half changed and the other not.
     */
    var freshTrainerSeconds: Long
        get() {
            val entry = NumericEntry("fresh.trainer.seconds", 0)
            return loadLong(entry)
        }
        set(trainerTime) {
            val entry = NumericEntry("fresh.trainer.seconds", 0)
            entry.value = trainerTime
            saveLong(entry)
        }

    /**
     * Int half of the trainer pair, under its own key, read through loadInt.
     */
    var freshTrainerNanos: Int
        get() {
            val entry = IntField("fresh.trainer.nanos", 0)
            return loadInt(entry)
        }
        set(trainerNano) {
            val entry = IntField("fresh.trainer.nanos", 0)
            entry.value = trainerNano
            saveInt(entry)
        }

    /**
     * Client pair, handled the same way as the trainer pair with its own keys.
     */
    var freshClientSeconds: Long
        get() {
            val entry = NumericEntry("fresh.client.seconds", 0)
            return loadLong(entry)
        }
        set(clientTime) {
            val entry = NumericEntry("fresh.client.seconds", 0)
            entry.value = clientTime
            saveLong(entry)
        }

    var freshClientNanos: Int
        get() {
            val entry = IntField("fresh.client.nanos", 0)
            return loadInt(entry)
        }
        set(clientNano) {
            val entry = IntField("fresh.client.nanos", 0)
            entry.value = clientNano
            saveInt(entry)
        }

    /**
     * Partner pair, handled the same way as the trainer and client pairs; only the keys differ.
     */
    var freshPartnerSeconds: Long
        get() {
            val entry = NumericEntry("fresh.partner.seconds", 0)
            return loadLong(entry)
        }
        set(clientTime) {
            val entry = NumericEntry("fresh.partner.seconds", 0)
            entry.value = clientTime
            saveLong(entry)
        }

    var freshPartnerNanos: Int
        get() {
            val entry = IntField("fresh.partner.nanos", 0)
            return loadInt(entry)
        }
        set(clientNano) {
            val entry = IntField("fresh.partner.nanos", 0)
            entry.value = clientNano
            saveInt(entry)
        }

    fun deletePartner(partner: UserProfile) {
        val db = database.writableDatabase
        // Any row whose Name contains the address anywhere is removed, e.g. address "x1" matches
        // "a.x1.b". An empty address gives the pattern "%%", which matches every row with a
        // non-null Name.
        db.delete(tableName, "Name LIKE ?", arrayOf("%" + partner.address + "%"))
    }

    companion object
}

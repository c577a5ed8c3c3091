/*
 * Keeps trainer profiles in the Trainers table as UserProfile objects. saveTrainer updates or
 * inserts keyed on Name (userKey) by trying updateTrainer first and falling back to insertTrainer.
 * deleteTrainer removes rows by UniqueId (email), so saving and deleting find rows through
 * different columns.
 */
package app.db.dao

import android.content.ContentValues
import android.database.Cursor
import app.database2.PartnerDatabase
import app.model.UserProfile

class TrainerDao(private val database: PartnerDatabase) {

    private object TrainerColumns {
        val columns = arrayOf("_id", "Name", "Given", "Family", "Document", "UniqueId", "Action")
    }

    /**
     * Создаёт объект тренера из текущей записи
     */
    private fun readTrainer(cursor: Cursor): UserProfile {
        // Name goes to userKey, Given to firstName, Family to lastName, Document to address,
        // UniqueId to email and Action to type; _id is queried but not read, and limit is set to
        // 102 for every trainer.
        val item = UserProfile()

        val name = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
        val given = cursor.getString(cursor.getColumnIndexOrThrow("Given"))
        val family = cursor.getString(cursor.getColumnIndexOrThrow("Family"))
        val address = cursor.getString(cursor.getColumnIndexOrThrow("Document"))
        val unique = cursor.getString(cursor.getColumnIndexOrThrow("UniqueId"))
        val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))

        item.userKey = name
        item.firstName = given
        item.lastName = family
        item.address = address
        item.email = unique
        item.type = action
        item.limit = 102

        return item
    }

    fun deleteTrainer(partner: UserProfile) {
        val args = arrayOf(partner.email)
        database.writableDatabase.delete("Trainers", "UniqueId = ?", args)
    }

    fun getTrainers(): ArrayList<UserProfile> {
        val result = ArrayList<UserProfile>()
        // There is no filter or ordering, so all rows come back in SQLite's order; items for which
        // isTypeTwo() is true are left out of the list.
        val cursor = database.readableDatabase.query("Trainers", TrainerColumns.columns, null, null, null, null, null)
        if(cursor.moveToFirst()) {
            val total = cursor.count
            for (i in 0 until total) {
                val item = readTrainer(cursor)
                if(!item.isTypeTwo()) {
                    result.add(item)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    fun insertTrainer(partner: UserProfile): Long {
        // Action is not put here, so new rows take the table's value for it; the result is the new
        // row id, or -1 if the insert fails.
        val values = ContentValues()
        with(values) {
            put("Name", partner.userKey)
            put("Given", partner.firstName)
            put("Family", partner.lastName)
            put("Document", partner.address)
            put("UniqueId", partner.email)
        }
        return database.writableDatabase.insert("Trainers", null, values)
    }

    fun updateTrainer(partner: UserProfile): Int {
        val values = ContentValues()
        values.put("Name", partner.userKey)
        values.put("Given", partner.firstName)
        values.put("Family", partner.lastName)
        values.put("Document", partner.address)
        // An empty email keeps the stored UniqueId instead of blanking it.
        if(partner.email.isNotEmpty()) {
            values.put("UniqueId", partner.email)
        }
        // Rows are matched by Name, so after userKey changes no row matches, and saveTrainer then
        // inserts a new row.
        val args = arrayOf(partner.userKey)
        return database.writableDatabase.update("Trainers", values, "Name = ?", args)
    }

    fun saveTrainer(partner: UserProfile) {
        val cnt = updateTrainer(partner)
        // An insert happens only when no row had this Name.
        if(cnt == 0) {
            insertTrainer(partner)
        }
    }
}

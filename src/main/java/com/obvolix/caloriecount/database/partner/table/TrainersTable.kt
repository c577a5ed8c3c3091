/*
 * Keeps the locally stored trainer partners in the Trainers table of PartnerDatabase. Writes go
 * through updateOrInsert, which tries update first and inserts only when no row has the same Name,
 * so userName is the key for writes, while erase deletes by UniqueId. Reads go through getAll,
 * which parses each row into a Partner, tags it with the trainer role and leaves out partners
 * whose isDeleted reports true.
 */
package com.obvolix.caloriecount.database.partner.table

import android.content.ContentValues
import android.database.Cursor
import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.database.user.table.BaseTable
import com.obvolix.caloriecount.firestore.partner.SharedWorker
import com.obvolix.caloriecount.objects.Partner

class TrainersTable(val database: PartnerDatabase) {

    private object Table {
        const val name: String = "Trainers"
    }

    private object Column {
        const val id: String            = "_id"
        const val userName: String      = "Name"
        const val givenName: String     = "Given"
        const val familyName: String    = "Family"
        const val userDocument: String  = "Document"
        const val uniqueId: String      = "UniqueId"
        const val action: String        = "Action"
        /**
         * Projection used by getAll. parse looks each column up by name, so the order here does
         * not matter, but every column parse reads must be listed.
         */
        val all = arrayOf(
            id, userName, givenName, familyName, userDocument, uniqueId, action
        )
    }

    /**
     * Returns nothing, so callers cannot tell whether a row was updated or added. If a row with
     * the partner's userName exists, update returns 1 and insert is skipped; otherwise update
     * returns 0 and a new row is added.
     */
    fun updateOrInsert(partner: Partner) {
        if (update(partner) == 0) {
            insert(partner)
        }
    }

    /**
     * Returns the new row id, or -1 when the insert fails. Action is not written here, so a new
     * row gets whatever default the table defines for that column.
     */
    fun insert(partner: Partner): Long {
        val values: ContentValues = ContentValues().apply {
            put(Column.userName, partner.userName)
            put(Column.givenName, partner.givenName)
            put(Column.familyName, partner.familyName)
            put(Column.userDocument, partner.userDocument)
            put(Column.uniqueId, partner.uniqueId)
        }
        return database.writableDatabase.insert(Table.name, null, values)
    }

    fun update(partner: Partner): Int {
        val contentValues: ContentValues = ContentValues()
        contentValues.put(Column.userName, partner.userName)
        contentValues.put(Column.givenName, partner.givenName)
        contentValues.put(Column.familyName, partner.familyName)
        contentValues.put(Column.userDocument, partner.userDocument)
        // An empty uniqueId is left out of the update, so it never overwrites an id already stored
        // for that row.
        if (partner.uniqueId.isNotEmpty()) {
            contentValues.put(Column.uniqueId, partner.uniqueId)
        }
        // Rows are matched by Name, which gives "Name = ?" with the partner's userName as the only
        // argument. updateOrInsert checks the returned row count.
        val whereClause: String = Column.userName + BaseTable.equalArg
        val whereArgs = arrayOf(partner.userName)
        return database.writableDatabase.update(Table.name, contentValues, whereClause, whereArgs)
    }

    fun getAll(): ArrayList<Partner> {
        val list: ArrayList<Partner> = ArrayList()
        val cursor = database.readableDatabase.query(Table.name, Column.all,
            null, null, null, null, null)
        if (cursor.moveToFirst()) {
            val count: Int = cursor.count
            // Walks exactly cursor.count rows from the first one. moveToNext also runs for skipped
            // partners, so each row is visited once.
            for (index in 0 until count) {
                val partner: Partner = parse(cursor)
                if (!partner.isDeleted()) {
                    list.add(partner)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }

    private fun parse(cursor: Cursor): Partner {
        val partner = Partner()
        val userName: String = cursor.getString(cursor.getColumnIndexOrThrow(Column.userName))
        val givenName: String = cursor.getString(cursor.getColumnIndexOrThrow(Column.givenName))
        val familyName: String = cursor.getString(cursor.getColumnIndexOrThrow(Column.familyName))
        val userDocument: String = cursor.getString(cursor.getColumnIndexOrThrow(Column.userDocument))
        val uniqueId: String = cursor.getString(cursor.getColumnIndexOrThrow(Column.uniqueId))
        val action: Int = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        partner.userName = userName
        partner.givenName = givenName
        partner.familyName = familyName
        partner.userDocument = userDocument
        partner.uniqueId = uniqueId
        partner.action = action
        // The role is not stored in the table; every row parsed here is marked as a trainer.
        partner.role = SharedWorker.PartnerRoles.trainer
        return partner
    }

    /**
     * Удаление
     */
    fun erase(partner: Partner) {
        val selection: String = Column.uniqueId + BaseTable.equalArg
        val selectionArguments = arrayOf(partner.uniqueId)
        database.writableDatabase.delete(Table.name, selection, selectionArguments)
    }
}

/*
 * Maps rows of the Clients table to Partner objects through the shared PartnerDatabase helper.
 * updateOrInsert matches rows by the Name column and inserts only when no row was changed, while
 * erase and getBy match on UniqueId. Every Partner read back through parse gets the client role.
 * getAll leaves out partners whose isDeleted is true, but getBy returns them.
 */
package com.obvolix.caloriecount.database.partner.table

import android.content.ContentValues
import android.database.Cursor

import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.database.user.table.singleton.BaseTable
import com.obvolix.caloriecount.firestore.partner.SharedWorker
import com.obvolix.caloriecount.objects.Partner

import java.util.ArrayList

class ClientsTable (val database: PartnerDatabase): BaseTable() {

    /**
     * update returns the number of rows it changed, so a count of 0 means no row has this name and
     * a new one is inserted. Several rows sharing a name are all overwritten, and no insert
     * happens.
     */
    fun updateOrInsert(partner: Partner) {
        val result = update(partner)
        if (result == 0)
            insert(partner)
    }

    /**
     * Action is not written, so a new row takes the column default of 0. SQLiteDatabase.insert
     * returns the new row id, or -1 if the insert fails.
     */
    fun insert(partner: Partner): Long {
        val values = ContentValues()
        values.put(Column.userName, partner.userName)
        values.put(Column.givenName, partner.givenName)
        values.put(Column.familyName, partner.familyName)
        values.put(Column.userDocument, partner.userDocument)
        values.put(Column.uniqueId, partner.uniqueId)
        return database.writableDatabase.insert(Table.name, null, values)
    }

    fun update(partner: Partner): Int {
        val values = ContentValues()
        values.put(Column.userName, partner.userName)
        values.put(Column.givenName, partner.givenName)
        values.put(Column.familyName, partner.familyName)
        values.put(Column.userDocument, partner.userDocument)
        // An empty uniqueId leaves the stored one untouched. For example, if the row holds "abc"
        // and the update carries "", the column keeps "abc".
        if (partner.uniqueId.length > 0) values.put(Column.uniqueId, partner.uniqueId)
        val selection = Column.userName + " = ?"
        val selectionArgs = arrayOf(partner.userName)
        return database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    fun getAll(): ArrayList<Partner> {
        val result = ArrayList<Partner>()
        // An unfiltered query over every column; the loop below steps through exactly cursor.count
        // rows, starting from the first.
        val cursor: Cursor = database.readableDatabase.query(Table.name, Column.all, null, null, null, null, null)
        if (cursor.moveToFirst()) {
            for (i in 0 until cursor.count) {
                val client = parse(cursor)
                if (!client.isDeleted) result.add(client)
                cursor.moveToNext()
            }
        }
        cursor.close()
        return result
    }

    /**
     * Reads the cursor's current row without moving it. getColumnIndexOrThrow throws if any listed
     * column is missing from the projection.
     */
    private fun parse(cursor: Cursor): Partner {
        val client = Partner()
        val userName = cursor.getString(cursor.getColumnIndexOrThrow(Column.userName))
        val givenName = cursor.getString(cursor.getColumnIndexOrThrow(Column.givenName))
        val familyName = cursor.getString(cursor.getColumnIndexOrThrow(Column.familyName))
        val userDocument = cursor.getString(cursor.getColumnIndexOrThrow(Column.userDocument))
        val uniqueId = cursor.getString(cursor.getColumnIndexOrThrow(Column.uniqueId))
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))
        client.userName = userName
        client.givenName = givenName
        client.familyName = familyName
        client.userDocument = userDocument
        client.uniqueId = uniqueId
        client.action = action
        // client role
        client.role = SharedWorker.PartnerRoles.client
        return client
    }

    fun erase(partner: Partner) {
        // Removes every row whose UniqueId equals the partner's, whatever its name.
        database.writableDatabase.delete(Table.name, "${Column.uniqueId} = ?", arrayOf(partner.uniqueId))
    }

    /**
     * Returns a new default Partner when nothing matches. If several rows share the id, only the
     * first returned by the query is parsed.
     */
    fun getBy(uniqueId: String): Partner {
        var result = Partner()
        val selection = "${Column.uniqueId} = ?"
        val selectionArgs = arrayOf(uniqueId)
        val cursor = database.readableDatabase.query(Table.name, Column.all, selection,
            selectionArgs, null, null, null)
        if (cursor.moveToFirst()) {
            result = parse(cursor)
        }
        cursor.close()
        return result
    }

    private object Table {
        const val name = "Clients"
    }

    /**
     * These names must match the Clients columns created in PartnerDatabase.updateTo3, where
     * [Action] is a quoted identifier named Action. The all array is the projection used by every
     * query here.
     */
    private object Column {
        const val id = "_id"
        const val userName = "Name"
        const val givenName = "Given"
        const val familyName = "Family"
        const val userDocument = "Document"
        const val uniqueId = "UniqueId"
        const val action = "Action"
        val all = arrayOf(id, userName, givenName, familyName, userDocument, uniqueId, action)
    }
}

/*
 * Stores the partners linked to this user in the Partners table and maps rows to Partner objects,
 * each of which is read back with the partner role. Partners are identified by UniqueId for lookup
 * and deletion but by user name for updates. updateOrInsert relies on that: it inserts only when
 * no row with the same Name exists. getAll feeds decodeOwner, which matches products to partners
 * not marked deleted by uniqueId to fill in owner names.
 */
package com.obvolix.caloriecount.database.partner.table

import android.content.ContentValues
import android.database.Cursor
import android.provider.BaseColumns
import com.obvolix.caloriecount.database.partner.PartnerDatabase
import com.obvolix.caloriecount.firestore.partner.SharedWorker
import com.obvolix.caloriecount.objects.Partner
import com.obvolix.caloriecount.objects.Product
import com.obvolix.caloriecount.objects.getString

class PartnersTable(val database: PartnerDatabase) {

    private object Table {
        const val name = "Partners"
    }

    private object Column {
        const val id = BaseColumns._ID
        const val userName = "Name"
        const val givenName = "Given"
        const val familyName = "Family"
        const val userDocument = "Document"
        const val uniqueId = "UniqueId"
        const val action = "Action"

        /**
         * This is a getter, so each access builds a new array with the same seven names.
         */
        val all: Array<String> get() = arrayOf(id, userName, givenName, familyName, userDocument, uniqueId, action)
    }

    /**
     * Synchronized on this table object, as is getBy; the other methods are not synchronized, so
     * they do not wait on these two.
     */
    @Synchronized
    fun erase(partner: Partner) {
        val selection = "${Column.uniqueId} = ?"
        val selectionArgs = arrayOf(partner.uniqueId)
        database.writableDatabase.delete(Table.name, selection, selectionArgs)
    }

    @Synchronized
    fun getBy(uniqueId: String): Partner {
        var partner = Partner()
        val selection = "${Column.uniqueId} = ?"
        val selectionArgs = arrayOf(uniqueId)
        // Rows are ordered by Name and limited to one, so when several rows share a UniqueId the
        // first by Name is returned. When there are none, the blank Partner created above is
        // returned.
        val cursor = database.readableDatabase.query(Table.name, Column.all, selection, selectionArgs, null, null, Column.userName, getString(1))
        if (cursor.moveToFirst()) {
            partner = parse(cursor)
        }
        cursor.close()
        return partner
    }

    /**
     * For example, a partner whose userName matches an existing row is updated in place, update
     * returns 1, and nothing is inserted. An unknown userName updates 0 rows, so a new row is
     * inserted.
     */
    fun updateOrInsert(partner: Partner) {
        if (update(partner) == 0) {
            insert(partner)
        }
    }

    /**
     * Returns SQLiteDatabase.insert's row id, which is -1 when the insert fails; Action is not
     * written.
     */
    fun insert(partner: Partner): Long {
        val values = ContentValues().apply {
            put(Column.userName, partner.userName)
            put(Column.givenName, partner.givenName)
            put(Column.familyName, partner.familyName)
            put(Column.userDocument, partner.userDocument)
            put(Column.uniqueId, partner.uniqueId)
        }
        return database.writableDatabase.insert(Table.name, null, values)
    }

    fun update(partner: Partner): Int {
        val values = ContentValues().apply {
            put(Column.userName, partner.userName)
            put(Column.givenName, partner.givenName)
            put(Column.familyName, partner.familyName)
            put(Column.userDocument, partner.userDocument)
            // An empty uniqueId is not written, so updating from a Partner without one keeps the
            // stored UniqueId.
            if (partner.uniqueId.isNotEmpty()) {
                put(Column.uniqueId, partner.uniqueId)
            }
        }
        // Rows are matched by Name, not UniqueId, so a changed userName finds no row and update
        // returns 0.
        val selection = "${Column.userName} = ?"
        val selectionArgs = arrayOf(partner.userName)
        return database.writableDatabase.update(Table.name, values, selection, selectionArgs)
    }

    fun getAll(): ArrayList<Partner> {
        val partners = arrayListOf<Partner>()
        val cursor = database.readableDatabase.query(Table.name, Column.all, null, null, null, null, null)
        if (cursor.moveToFirst()) {
            repeat(cursor.count) {
                val partner = parse(cursor)
                // Deleted partners are dropped here, so decodeOwner can never match them.
                if (!partner.isDeleted()) {
                    partners.add(partner)
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return partners
    }

    private fun parse(cursor: Cursor): Partner {
        val userName = cursor.getString(cursor.getColumnIndexOrThrow(Column.userName))
        val givenName = cursor.getString(cursor.getColumnIndexOrThrow(Column.givenName))
        val familyName = cursor.getString(cursor.getColumnIndexOrThrow(Column.familyName))
        val userDocument = cursor.getString(cursor.getColumnIndexOrThrow(Column.userDocument))
        val uniqueId = cursor.getString(cursor.getColumnIndexOrThrow(Column.uniqueId))
        val action = cursor.getInt(cursor.getColumnIndexOrThrow(Column.action))

        return Partner().apply {
            this.userName = userName
            this.givenName = givenName
            this.familyName = familyName
            this.userDocument = userDocument
            this.uniqueId = uniqueId
            this.action = action
            // Role is not stored in the table; every parsed row gets the partner role.
            role = SharedWorker.PartnerRoles.partner
        }
    }

    fun decodeOwners(products: ArrayList<Product>) {
        products.forEach {
            decodeOwner(it)
        }
    }

    /**
     * Sets ownerName from the first partner whose uniqueId equals product.ownerId, using fullName
     * and falling back to userName when the full name is empty. With no match, ownerName is left
     * unchanged. Each call reruns getAll, so decodeOwners queries the table once per product.
     */
    fun decodeOwner(product: Product) {
        val partners = getAll()
        for (partner in partners) {
            if (product.ownerId == partner.uniqueId) {
                product.ownerName = if (!partner.isEmptyFullName()) partner.fullName else partner.userName
                break
            }
        }
    }
}

/*
 * Keeps partner profiles in the Partners table and uses them to label food items. readPartner is
 * the only mapper from a row to a UserProfile, and getPartners applies it to the whole table,
 * skipping partners for which isTypeTwo holds. savePartner is the upsert path: it tries
 * updatePartner, keyed by the Name column, and falls back to insertPartner only when no row
 * matched. applyPartnerName finds a product's unit among the partners' emails and writes a display
 * name into category.
 */
package app.db.dao

import android.content.ContentValues
import android.database.Cursor
import app.database2.PartnerDatabase
import app.model.FoodItem
import app.model.UserProfile

class PartnerDao2(private val database : PartnerDatabase) {

    private val TABLE_NAME = "Partners"

    //region Private Methods
    private fun readPartner(cursor: Cursor): UserProfile {
        // Columns map by name onto UserProfile: Name to userKey, Document to address, UniqueId to
        // email and Action to type. Every partner read this way gets limit 101.
        val partner = UserProfile()
        val displayName = cursor.getString(cursor.getColumnIndexOrThrow(PartnerColumns.COLUMN_NAME))
        val firstName = cursor.getString(cursor.getColumnIndexOrThrow(PartnerColumns.COLUMN_FIRST_NAME))
        val lastName = cursor.getString(cursor.getColumnIndexOrThrow(PartnerColumns.COLUMN_LAST_NAME))
        val document = cursor.getString(cursor.getColumnIndexOrThrow(PartnerColumns.COLUMN_DOCUMENT))
        val uniqueId = cursor.getString(cursor.getColumnIndexOrThrow(PartnerColumns.COLUMN_USER_ID))
        val type = cursor.getInt(cursor.getColumnIndexOrThrow(PartnerColumns.COLUMN_TYPE))
        partner.userKey = displayName
        partner.firstName = firstName
        partner.lastName = lastName
        partner.address = document
        partner.email = uniqueId
        partner.type = type
        partner.limit = 101
        return partner
    }

    //endregion

    //region Public Methods
    fun applyPartnerName(product: FoodItem){
        // Reloads all partners on each call, so applyPartnerNames runs one table query per
        // product. The first partner whose email equals unit wins, and a product with no match
        // keeps its category.
        for(partner in getPartners()){
            val uniqueId = partner.email
            if(product.unit == uniqueId){
                // userKey stands in when isNameEmpty holds; otherwise getFullName supplies the
                // label.
                product.category = if(partner.isNameEmpty) partner.userKey else partner.getFullName()
                break
            }
        }
    }

    fun applyPartnerNames(products: ArrayList<out FoodItem>){
        for(product in products){
            applyPartnerName(product)
        }
    }

    @Synchronized
    fun deletePartner(partner: UserProfile) {
        var uniqueId = partner.email
        val db = this.database.writableDatabase
        // Removes every row whose UniqueId equals the partner's email.
        db.delete(TABLE_NAME, PartnerColumns.SELECTION_DELETE_BY_USER_ID, arrayOf(uniqueId))
    }

    fun getPartners() : ArrayList<UserProfile>{
        val list = ArrayList<UserProfile>()
        val db = database.readableDatabase
        val cursor = db.query(TABLE_NAME, PartnerColumns.COLUMNS, null, null, null, null, null)
        if (cursor.moveToFirst()) {
            val count = cursor.count
            for (i in 0..(count-1)) {
                val partner = readPartner(cursor)
                if (partner.isTypeTwo.not()) list.add(partner)
                cursor.moveToNext()
            }
        }

        cursor.close()
        return list
    }


    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 on failure. type is not written, so
     * no Action value is supplied.
     */
    fun insertPartner(partner: UserProfile): Long {
        val values = ContentValues()
        values.put(PartnerColumns.COLUMN_NAME, partner.userKey)
        values.put(PartnerColumns.COLUMN_FIRST_NAME, partner.firstName)
        values.put(PartnerColumns.COLUMN_LAST_NAME, partner.lastName)
        values.put(PartnerColumns.COLUMN_DOCUMENT, partner.address)
        values.put(PartnerColumns.COLUMN_USER_ID, partner.email)

        val db = this.database.writableDatabase
        return db.insert(TABLE_NAME, null, values)
    }


    fun updatePartner(partner: UserProfile): Int {
        val values = ContentValues()
        values.put(PartnerColumns.COLUMN_NAME, partner.userKey)
        values.put(PartnerColumns.COLUMN_FIRST_NAME, partner.firstName)
        values.put(PartnerColumns.COLUMN_LAST_NAME, partner.lastName)
        values.put(PartnerColumns.COLUMN_DOCUMENT, partner.address)
        // An empty email leaves the stored UniqueId untouched instead of blanking it.
        if (partner.email.length > 0) {
            values.put(PartnerColumns.COLUMN_USER_ID, partner.email)
        }

        // Rows are matched on Name via userKey, and that same value is written back. A changed
        // userKey therefore matches no existing row. The returned count is what savePartner tests.
        var selectionArgs = arrayOf(partner.userKey)
        val db = this.database.writableDatabase
        var count = db.update(TABLE_NAME, values, PartnerColumns.SELECTION_UPDATE_BY_NAME, selectionArgs)
        return count
    }
    //endregion

    //region Public Methods with Update
    fun savePartner(partner: UserProfile) {
        // A count of 0 means no row has this Name, for example on a first save, so the partner is
        // inserted. A count of 2 or more means several rows shared the Name and all of them were
        // updated.
        val count = updatePartner(partner)
        if (count == 0) insertPartner(partner)
    }
    //endregion

    //region PartnerColumns
    private object PartnerColumns {
        val COLUMN_DOCUMENT = "Document"
        val COLUMN_FIRST_NAME = "Given"
        val COLUMN_ID = "_id"
        val COLUMN_LAST_NAME = "Family"
        val COLUMN_NAME = "Name"
        val COLUMN_TYPE = "Action"
        val COLUMN_USER_ID = "UniqueId"
        val COLUMNS = arrayOf(COLUMN_ID, COLUMN_NAME, COLUMN_FIRST_NAME, COLUMN_LAST_NAME, COLUMN_DOCUMENT, COLUMN_USER_ID, COLUMN_TYPE)
        val SELECTION_DELETE_BY_USER_ID = "$COLUMN_USER_ID = ?"
        val SELECTION_UPDATE_BY_NAME = "$COLUMN_NAME = ?"
    }
    //endregion

}

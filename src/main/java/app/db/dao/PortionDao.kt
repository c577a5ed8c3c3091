/*
 * Stores ProductPortion rows in the Portions table and links them to FoodItem products, using
 * literal column names. readPortion turns the current cursor row into a ProductPortion, and every
 * query that returns portions projects COLUMNS. A product is matched to its portions by two
 * values: its servings, stored as ProductId, and its databaseName. getPortionsByProduct and
 * refreshProductPortion also copy a portion's owner into the product's unit as a side effect.
 * Counting and deleting by owner key on the partner's email.
 */
package app.db.dao

import android.content.ContentValues
import android.database.Cursor
import app.database2.PartnerDatabase
import app.model.FoodItem
import app.model.ProductPortion
import app.model.UserProfile
import app.model.toText

class PortionDao(private val database: PartnerDatabase) {

    private val COLUMNS = arrayOf("_id", "Name", "Weight", "ProductId", "DatabaseName", "Document", "Action", "Owner")
    private val TABLE_NAME = "Portions"

    //region Private Methods
    private fun readPortion(cursor: Cursor): ProductPortion {
        // Reads all eight projected columns by name without moving the cursor. Only a null
        // Document is replaced, by an empty string.
        var mapping = ProductPortion()
        val idColumnIndex = cursor.getColumnIndexOrThrow("_id")
        val nameColumnIndex = cursor.getColumnIndexOrThrow("Name")
        val weightColumnIndex = cursor.getColumnIndexOrThrow("Weight")
        val productIdColumnIndex = cursor.getColumnIndexOrThrow("ProductId")
        val databaseNameColumnIndex = cursor.getColumnIndexOrThrow("DatabaseName")
        val documentColumnIndex = cursor.getColumnIndexOrThrow("Document")
        val actionColumnIndex = cursor.getColumnIndexOrThrow("Action")
        val ownerColumnIndex = cursor.getColumnIndexOrThrow("Owner")
        val id = cursor.getInt(idColumnIndex)
        val name = cursor.getString(nameColumnIndex)
        val weight = cursor.getInt(weightColumnIndex)
        val productId = cursor.getInt(productIdColumnIndex)
        val databaseName = cursor.getString(databaseNameColumnIndex)
        val document = cursor.getString(documentColumnIndex)
        val action = cursor.getInt(actionColumnIndex)
        val owner = cursor.getString(ownerColumnIndex)
        mapping.id = id
        mapping.name = name
        mapping.weight = weight
        mapping.productId = productId
        mapping.databaseName = databaseName
        mapping.document = document ?: ""
        mapping.action = action
        mapping.owner = owner
        return mapping
    }

    //endregion

    //region Public Methods


    fun countPortions(partner: UserProfile): Int {
        var count = 0
        // The projection is the single expression COUNT(), and its value is read back through a
        // column looked up by that same text. If no row comes back, count stays 0.
        var strArr = arrayOf("COUNT()")
        var strArr2 = arrayOf(partner.email)
        val db = database.readableDatabase
        var cursor = db.query(TABLE_NAME, strArr, "Owner = ?", strArr2, null, null, null)
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndexOrThrow(strArr[0]))
        }

        cursor.close()
        return count
    }

    fun deletePortionsByOwner(partner: UserProfile) {
        val selectionArgs = arrayOf(partner.email)
        val db = database.writableDatabase
        db.delete(TABLE_NAME, "Owner = ?", selectionArgs)
    }

    fun deletePortion(portion: ProductPortion) {
        val selectionArgs = arrayOf(portion.id.toText())
        val db = database.writableDatabase
        db.delete(TABLE_NAME, "_id = ?", selectionArgs)
    }


    /**
     * Returns 0 for an empty document or when nothing matches. Otherwise it returns the _id of one
     * matching row, because the query is limited to 1.
     */
    fun getPortionIdByDocument(document: String): Int {
        var mapping = 0
        if (document.length > 0) {
            val selection = "Document = ?"
            val selectionArgs = arrayOf(document)
            val limit = 1.toText()
            val db = database.readableDatabase
            val cursor = db.query(TABLE_NAME, COLUMNS, selection, selectionArgs, null, null, null, limit)
            if (cursor.moveToFirst()) {
                mapping = this.readPortion(cursor).id
            }

            cursor.close()
        }

        return mapping
    }

    fun getPortionsByProduct(product: FoodItem): ArrayList<ProductPortion> {
        val list = ArrayList<ProductPortion>()
        val selection = "ProductId = ? AND DatabaseName = ?"
        // servings is used as the ProductId value, and results come back ordered by Weight,
        // ascending.
        var selectionArgs = arrayOf(product.servings.toText(), product.databaseName)
        val db = database.readableDatabase
        var cursor = db.query(TABLE_NAME, COLUMNS, selection, selectionArgs, null, null, "Weight")

        if(cursor.moveToFirst()){
            val count = cursor.count
            for(mapping in 0..(count-1)){
                val portionMapping = readPortion(cursor)
                if(portionMapping.isValid){
                    list.add(portionMapping)
                }

                // unit is filled from the first row whose owner leaves it non-empty, whether or
                // not that portion is valid. With rows owned by A then B, unit becomes A.
                if (product.unit.length == 0) {
                    product.unit = portionMapping.owner
                }
                cursor.moveToNext()
            }
        }
        cursor.close()
        return list
    }



    fun refreshProductPortion(product: FoodItem) {
        var portionProduct = product
        // portionProduct is the same object as product, so this sets isHidden on the caller's
        // item: true when sortIndex or rank is above 0.
        portionProduct.isHidden = portionProduct.sortIndex > 0 || portionProduct.rank > 0
        var selectionArgs = arrayOf(portionProduct.servings.toText(), portionProduct.databaseName)
        val db = database.writableDatabase
        var cursor = db.query(TABLE_NAME, COLUMNS, "ProductId = ? AND DatabaseName = ?", selectionArgs, null, null, null, 1.toText())
        // A hidden product is left as is, even though the query still ran. Otherwise, a valid
        // portion in the single fetched row sets unit to its owner and marks the product hidden;
        // an invalid or absent portion changes nothing.
        if (!portionProduct.isHidden && cursor.moveToFirst()) {
            var portion = readPortion(cursor)
            if (portion.isValid) {
                product.unit = portion.owner
                product.isHidden = true
            }
        }

        cursor.close()
    }

    /**
     * Every field except id is written.
     */
    fun insertPortion(portion: ProductPortion) {
        var values = ContentValues()
        values.put("Name", portion.name)
        values.put("Weight", portion.weight)
        values.put("ProductId", portion.productId)
        values.put("DatabaseName", portion.databaseName)
        values.put("Document", portion.document)
        values.put("Action", portion.action)
        values.put("Owner", portion.owner)
        val db = database.writableDatabase
        db.insert(TABLE_NAME, null, values)
    }

    /**
     * Matched on _id. Owner is not written, so an update never changes the stored owner.
     */
    fun updatePortion(portion: ProductPortion) {
        val values = ContentValues()
        values.put("Name", portion.name)
        values.put("Weight", portion.weight)
        values.put("ProductId", portion.productId)
        values.put("DatabaseName", portion.databaseName)
        values.put("Document", portion.document)
        values.put("Action", portion.action)
        var selectionArgs = arrayOf(portion.id.toText())
        val db = database.writableDatabase
        db.update(TABLE_NAME, values, "_id = ?", selectionArgs)
    }
    //endregion

}

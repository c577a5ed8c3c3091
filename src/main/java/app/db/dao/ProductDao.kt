/*
 * Reads and writes food products in the Clouds table, converting rows to FoodItem objects.
 * readProduct, insertProduct and updateProduct share one column-to-property pairing in which
 * several columns feed differently named properties, such as _id into servings and Calorie into
 * fiber. Name and barcode searches drop items whose isNotMyFood is false, then pass the remaining
 * list to partnerDao.applyPartnerNames before returning. Row identity is the _id carried in
 * servings, which deletes and updates use as their key. Macronutrient values are written as
 * six-place, dot-separated text.
 */
package app.db.dao

import android.content.ContentValues
import android.database.Cursor
import app.database2.PartnerDatabase
import app.model.FoodItem
import app.model.UserProfile
import app.model.toText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ProductDao(private val database: PartnerDatabase) {
  private val tableName = "Clouds"
  /**
   * Locale.ROOT symbols with a forced dot keep the text the same on any device locale; for
   * example, 3.2 becomes "3.200000".
   */
  private val formatter = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.ROOT).apply {
    decimalSeparator = '.'
  })
  /**
   * Every query selects this list, and readProduct throws if any of these columns is missing from
   * the cursor.
   */
  private val columns = arrayOf("_id", "Name", "Protein", "Fat", "Uglevod", "Calorie", "NameSearch", "Barcode", "Locale", "Document", "DatabaseName", "Fiber", "Salt", "SyncDocument", "Action", "Netto", "Serving", "Owner")

  /**
   * Each column maps into a property that insertProduct and updateProduct write back to the same
   * column. An empty Document becomes "UserCloud.db" as the source, a NULL SyncDocument becomes an
   * empty barcode, and rank is always 2.
   */
  private fun readProduct(cursor: Cursor): FoodItem {
    val product = FoodItem()
    val servings = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
    val name = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
    val protein = cursor.getFloat(cursor.getColumnIndexOrThrow("Protein"))
    val fat = cursor.getFloat(cursor.getColumnIndexOrThrow("Fat"))
    val carbs = cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod"))
    val calories = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
    val nameSearch = cursor.getString(cursor.getColumnIndexOrThrow("NameSearch"))
    val notes = cursor.getString(cursor.getColumnIndexOrThrow("Barcode"))
    val description = cursor.getString(cursor.getColumnIndexOrThrow("Locale"))
    val document = cursor.getString(cursor.getColumnIndexOrThrow("Document"))
    val source = if (document.isEmpty()) "UserCloud.db" else document
    val databaseName = cursor.getString(cursor.getColumnIndexOrThrow("DatabaseName"))
    val sodium = cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber"))
    val energy = cursor.getFloat(cursor.getColumnIndexOrThrow("Salt"))
    val barcode = cursor.getString(cursor.getColumnIndexOrThrow("SyncDocument")) ?: ""
    val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
    val amount = cursor.getInt(cursor.getColumnIndexOrThrow("Netto"))
    val servingSize = cursor.getInt(cursor.getColumnIndexOrThrow("Serving"))
    val owner = cursor.getString(cursor.getColumnIndexOrThrow("Owner"))
    product.servings = servings
    product.name = name
    product.protein = protein.toDouble()
    product.fat = fat.toDouble()
    product.carbs = carbs.toDouble()
    product.fiber = calories.toDouble()
    product.lowerName = nameSearch
    product.notes = notes
    product.description = description
    product.source = source
    product.databaseName = databaseName
    product.sodium = sodium.toDouble()
    product.energy = energy.toDouble()
    product.barcode = barcode
    product.action = action
    product.sortIndex = amount
    product.sortIndex2 = servingSize
    product.unit = owner
    product.rank = 2
    return product
  }

  /**
   * The result column is named "COUNT()", so the same string finds its index. An aggregate query
   * returns one row, which holds 0 when the owner has no products.
   */
  fun countByPartner(partner: UserProfile): Int {
    val countColumns = arrayOf("COUNT()")
    val cursor = database.readableDatabase.query(tableName, countColumns, "Owner = ?",
        arrayOf(partner.email), null, null, null)
    val count = if (cursor.moveToFirst()) {
      cursor.getInt(cursor.getColumnIndexOrThrow(countColumns[0]))
    } else {
      0
    }
    cursor.close()
    return count
  }

  /**
   * Removes every product whose Owner, written from the item's unit, equals the partner's email.
   */
  fun deleteByPartner(partner: UserProfile) {
    database.writableDatabase.delete(tableName, "Owner = ?", arrayOf(partner.email))
  }

  /**
   * servings carries the row _id, so this deletes at most one row.
   */
  fun deleteProduct(product: FoodItem) {
    database.writableDatabase.delete(tableName, "_id = ?", arrayOf(product.servings.toText()))
  }

  /**
   * The input is wrapped in % so it matches anywhere in the Barcode column, which holds the item's
   * notes. Any % or _ in the input also acts as a wildcard, and SQLite's LIKE ignores ASCII case.
   * Results are ordered by NameSearch.
   */
  fun findByBarcode(like: String): ArrayList<FoodItem> {
    val products = ArrayList<FoodItem>()
    val cursor = database.readableDatabase.query(tableName, columns, "Barcode LIKE ?",
        arrayOf("%$like%"), null, null, "NameSearch")
    if (cursor.moveToFirst()) {
      val rowCount = cursor.count
      for (i in 0 until rowCount) {
        val product = readProduct(cursor)
        if (product.isNotMyFood) {
          products.add(product)
        }
        cursor.moveToNext()
      }
    }
    cursor.close()
    // Partner names are applied only after filtering is done and the cursor is closed.
    database.partnerDao.applyPartnerNames(products)
    return products
  }

  /**
   * Follows the same flow as findByBarcode, but matches the NameSearch column, which holds
   * lowerName.
   */
  fun findByName(value: String): ArrayList<FoodItem> {
    val products = ArrayList<FoodItem>()
    val cursor = database.readableDatabase.query(tableName, columns, "NameSearch LIKE ?",
        arrayOf("%$value%"), null, null, "NameSearch")
    if (cursor.moveToFirst()) {
      val rowCount = cursor.count
      for (i in 0 until rowCount) {
        val product = readProduct(cursor)
        if (product.isNotMyFood) {
          products.add(product)
        }
        cursor.moveToNext()
      }
    }
    cursor.close()
    database.partnerDao.applyPartnerNames(products)
    return products
  }

  fun findIdByDocument(document: String): Int {
    var productId = 0
    if (document.isNotEmpty()) {
      // Ordering by NameSearch means the first match by name wins when several rows share the sync
      // document. Empty input or no match returns 0.
      val cursor = database.readableDatabase.query(tableName, columns, "SyncDocument = ?",
          arrayOf(document), null, null, "NameSearch")
      if (cursor.moveToFirst()) {
        productId = readProduct(cursor).servings
      }
      cursor.close()
    }
    return productId
  }

  /**
   * SyncDocument is set only when hasBarcode is true. Fiber and Salt take sodium and energy as
   * plain numbers, unlike the formatted text columns. The values are built before the check below
   * decides whether anything is written; a written row returns its new id, or -1 on failure.
   */
  fun insertProduct(product: FoodItem): Long {
    val values = ContentValues()
    values.put("Name", product.name)
    values.put("Protein", formatter.format(product.protein))
    values.put("Fat", formatter.format(product.fat))
    values.put("Uglevod", formatter.format(product.carbs))
    values.put("Calorie", formatter.format(product.fiber))
    values.put("NameSearch", product.lowerName)
    values.put("Barcode", product.notes)
    values.put("Locale", product.description)
    values.put("Document", product.source)
    values.put("DatabaseName", product.databaseName)
    values.put("Fiber", product.sodium)
    values.put("Salt", product.energy)
    if (product.hasBarcode) {
      values.put("SyncDocument", product.barcode)
    }
    values.put("Action", product.action)
    values.put("Netto", product.sortIndex)
    values.put("Serving", product.sortIndex2)
    values.put("Owner", product.unit)
    // Rows without an owner or a sync document are not stored.
    return if (product.unit.isEmpty() || product.barcode.isEmpty()) {
      0
    } else {
      database.writableDatabase.insert(tableName, null, values)
    }
  }

  /**
   * Owner is not written, so the stored owner stays as it is, and a record without hasBarcode
   * keeps its stored SyncDocument. The row is found by the _id held in servings, and the method
   * returns the count of rows changed.
   */
  fun updateProduct(product: FoodItem): Int {
    val values = ContentValues()
    values.put("Name", product.name)
    values.put("Protein", formatter.format(product.protein))
    values.put("Fat", formatter.format(product.fat))
    values.put("Uglevod", formatter.format(product.carbs))
    values.put("Calorie", formatter.format(product.fiber))
    values.put("NameSearch", product.lowerName)
    values.put("Barcode", product.notes)
    values.put("Locale", product.description)
    values.put("Document", product.source)
    values.put("DatabaseName", product.databaseName)
    values.put("Fiber", product.sodium)
    values.put("Salt", product.energy)
    if (product.hasBarcode) {
      values.put("SyncDocument", product.barcode)
    }
    values.put("Action", product.action)
    values.put("Netto", product.sortIndex)
    values.put("Serving", product.sortIndex2)
    return database.writableDatabase.update(tableName, values, "_id = ?",
        arrayOf(product.servings.toText()))
  }
}

/*
 * Stores and reads diary rows in the Diaries table through the PartnerDatabase helper, converting
 * each row to a DiaryRecord and back. Every query selects the shared column list, and readDiary
 * turns each cursor row into a record. The write methods build ContentValues using the same
 * column-to-property pairing that readDiary reads back. Each insert, update or single-row delete
 * also clears the totals stored for every affected date through TotalsDao. Decimal values are
 * written as fixed six-place text with a dot separator.
 */
package app.db.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.dao.BaseDao
import app.database2.PartnerDatabase
import app.model.DiaryRecord
import app.model.UserProfile
import app.model.toText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class DiaryDao(private val database: PartnerDatabase) : BaseDao() {
  /**
   * Uses Locale.ROOT symbols with a forced dot, so a device locale that uses a comma cannot change
   * the text. For example, 12.5 becomes "12.500000" and 0.1234567 rounds to "0.123457".
   */
  private val formatter = DecimalFormat("0.000000", DecimalFormatSymbols(Locale.ROOT).apply {
    decimalSeparator = '.'
  })

  /**
   * Deletes the totals stored for the given date, creating a new TotalsDao over the same database
   * on each call.
   */
  private fun syncDate(date: String) {
    TotalsDao(database).deleteTotalsByDate(date)
  }

  fun deleteDiary(diary: DiaryRecord) {
    // The record's amount holds the row _id, since readDiary fills it from that column, so this
    // deletes at most one row. The totals for its date are cleared afterwards.
    database.writableDatabase.delete("Diaries", "_id = ?", arrayOf(diary.amount.toText()))
    syncDate(diary.date)
  }

  /**
   * Owner is the column that insertDiary fills from extraInfo; here it is matched against the
   * partner's email.
   */
  fun deleteByPartner(partner: UserProfile) {
    database.writableDatabase.delete("Diaries", "Owner = ?", arrayOf(partner.email))
  }

  fun findBeforeDate(including: String): ArrayList<DiaryRecord> {
    val diaries = ArrayList<DiaryRecord>()
    // The bound date is inclusive, and rows come back ordered by Date using SQLite's comparison of
    // the stored values.
    val cursor = database.readableDatabase.query("Diaries", DiaryColumns.getColumns(),
        "Date <= ?", arrayOf(including), null, null, "Date")
    // moveToFirst is false on an empty result, which leaves the list empty. Otherwise the loop
    // reads count rows, advancing after each read.
    if (cursor.moveToFirst()) {
      val rowCount = cursor.count
      for (i in 0 until rowCount) {
        diaries.add(readDiary(cursor))
        cursor.moveToNext()
      }
    }
    cursor.close()
    return diaries
  }

  fun findByClientAndDate(clientId: String, date: String): ArrayList<DiaryRecord> {
    val diaries = ArrayList<DiaryRecord>()
    // There is no order clause, so rows come back in whatever order SQLite yields them.
    val cursor = database.readableDatabase.query("Diaries", DiaryColumns.getColumns(),
        "Owner = ? AND Date = ?", arrayOf(clientId, date), null, null, null)
    if (cursor.moveToFirst()) {
      val rowCount = cursor.count
      for (i in 0 until rowCount) {
        diaries.add(readDiary(cursor))
        cursor.moveToNext()
      }
    }
    cursor.close()
    return diaries
  }

  fun findIdByDocument(document: String): Int {
    var diaryId = 0
    // An empty document skips the query and returns 0, and a missing match also returns 0. When
    // several rows match, the first row returned wins.
    if (document.isNotEmpty()) {
      val cursor = database.readableDatabase.query("Diaries", DiaryColumns.getColumns(),
          "Document = ?", arrayOf(document), null, null, null)
      if (cursor.moveToFirst()) {
        diaryId = readDiary(cursor).amount
      }
      cursor.close()
    }
    return diaryId
  }

  fun getNormDiary(clientId: String, date: String): DiaryRecord {
    // Looks up the row in the fixed norm category for this owner and date.
    val cursor = database.readableDatabase.query("Diaries", DiaryColumns.getColumns(),
        "Owner = ? AND Priem_pishy = ? AND Date = ?",
        arrayOf(clientId, "Норма калорий", date), null, null, null)
    var diary = DiaryRecord()
    if (cursor.moveToFirst()) {
      // A Food_name value that is not a whole number makes the toInt conversion below throw
      // NumberFormatException.
      diary = readDiary(cursor)
      // The norm value is stored as text in the food name column.
      diary.sortOrder = diary.subtitle.toInt()
    } else {
      // When no row is stored, this returns a blank record carrying only the date and category, so
      // callers always get a record; that record has not been inserted.
      diary.date = date
      diary.category = "Норма калорий"
    }
    cursor.close()
    return diary
  }

  fun getExtraDiary(clientId: String, date: String): DiaryRecord {
    // Works like getNormDiary for the supplement category, but leaves sortOrder untouched.
    val cursor = database.readableDatabase.query("Diaries", DiaryColumns.getColumns(),
        "Owner = ? AND Priem_pishy = ? AND Date = ?",
        arrayOf(clientId, "Дополнение нормы калорий", date), null, null, null)
    var diary = DiaryRecord()
    if (cursor.moveToFirst()) {
      diary = readDiary(cursor)
    } else {
      diary.date = date
      diary.category = "Дополнение нормы калорий"
    }
    cursor.close()
    return diary
  }

  /**
   * Each property goes to the column readDiary reads it back from, for example energy to Protein
   * and carbs to Calorie, so changing one side means changing the other too. Returns the new row
   * id, or -1 when SQLite's insert fails.
   */
  fun insertDiary(diary: DiaryRecord): Long {
    val values = ContentValues()
    values.put("Date", diary.date)
    values.put("Priem_pishy", diary.category)
    values.put("Food_name", diary.subtitle)
    values.put("Protein", formatter.format(diary.energy))
    values.put("Fat", formatter.format(diary.protein))
    values.put("Uglevod", formatter.format(diary.fat))
    values.put("Weight", diary.basis)
    values.put("Calorie", formatter.format(diary.carbs))
    values.put("Fiber", formatter.format(diary.fiber))
    values.put("Salt", formatter.format(diary.sugar))
    values.put("Document", diary.comment)
    values.put("Action", diary.action)
    values.put("Owner", diary.extraInfo)
    // Totals for the date are cleared before the row is written.
    syncDate(diary.date)
    return database.writableDatabase.insert("Diaries", null, values)
  }

  /**
   * getColumnIndexOrThrow throws if the cursor lacks any of these columns, so the cursor must come
   * from a query that uses DiaryColumns. Numbers are read with getFloat and then widened, so the
   * six-place text is parsed at float precision. NULL Document and Owner values become empty
   * strings.
   */
  fun readDiary(cursor: Cursor): DiaryRecord {
    val diary = DiaryRecord()
    val id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"))
    val date = cursor.getString(cursor.getColumnIndexOrThrow("Date"))
    val category = cursor.getString(cursor.getColumnIndexOrThrow("Priem_pishy"))
    val subtitle = cursor.getString(cursor.getColumnIndexOrThrow("Food_name"))
    val energy = cursor.getFloat(cursor.getColumnIndexOrThrow("Protein"))
    val protein = cursor.getFloat(cursor.getColumnIndexOrThrow("Fat"))
    val fat = cursor.getFloat(cursor.getColumnIndexOrThrow("Uglevod"))
    val basis = cursor.getInt(cursor.getColumnIndexOrThrow("Weight"))
    val carbs = cursor.getFloat(cursor.getColumnIndexOrThrow("Calorie"))
    val fiber = cursor.getFloat(cursor.getColumnIndexOrThrow("Fiber"))
    val sugar = cursor.getFloat(cursor.getColumnIndexOrThrow("Salt"))
    val comment = cursor.getString(cursor.getColumnIndexOrThrow("Document")) ?: ""
    val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
    val extra = cursor.getString(cursor.getColumnIndexOrThrow("Owner")) ?: ""
    diary.amount = id
    diary.date = date
    diary.category = category
    diary.subtitle = subtitle
    diary.energy = energy.toDouble()
    diary.protein = protein.toDouble()
    diary.fat = fat.toDouble()
    diary.basis = basis
    diary.carbs = carbs.toDouble()
    diary.fiber = fiber.toDouble()
    diary.sugar = sugar.toDouble()
    diary.comment = comment
    diary.action = action
    diary.extraInfo = extra
    return diary
  }

  /**
   * Writes every field, except that Document is kept unless the record has a comment, and Action
   * is reset to 0 on each update. Returns the count of rows changed, which is 0 when no row has
   * that _id.
   */
  fun updateDiary(diary: DiaryRecord): Int {
    val values = ContentValues()
    values.put("Date", diary.date)
    values.put("Priem_pishy", diary.category)
    values.put("Food_name", diary.subtitle)
    values.put("Protein", formatter.format(diary.energy))
    values.put("Fat", formatter.format(diary.protein))
    values.put("Uglevod", formatter.format(diary.fat))
    values.put("Weight", diary.basis)
    values.put("Calorie", formatter.format(diary.carbs))
    values.put("Fiber", formatter.format(diary.fiber))
    values.put("Salt", formatter.format(diary.sugar))
    values.put("Owner", diary.extraInfo)
    if (diary.hasComment) {
      values.put("Document", diary.comment)
    }
    values.put("Action", 0)
    val whereArgs = arrayOf(diary.amount.toText())
    val writableDatabase: SQLiteDatabase = database.writableDatabase
    // Totals are removed for both the record's stored date and its new date.
    val oldCursor = writableDatabase.query("Diaries", arrayOf("Date"), "_id = ?", whereArgs,
        null, null, null)
    // The stored date must be read before update() runs, because the update replaces the Date
    // column. A NULL stored date is skipped.
    if (oldCursor.moveToFirst()) {
      oldCursor.getString(0)?.let { syncDate(it) }
    }
    oldCursor.close()
    syncDate(diary.date)
    return writableDatabase.update("Diaries", values, "_id = ?", whereArgs)
  }

  /**
   * Holds the column list that every query here selects, and readDiary needs all of them.
   * getColumns returns the same array each time, so changing it would change every later query.
   */
  private object DiaryColumns {
    private val COLUMNS = arrayOf("_id", "Date", "Priem_pishy", "Food_name", "Protein", "Fat",
        "Uglevod", "Weight", "Calorie", "Fiber", "Salt", "Document", "Action", "Owner")

    fun getColumns(): Array<String> = COLUMNS
  }
}

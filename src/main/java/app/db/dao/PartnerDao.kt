/*
 * Keeps partner profiles in the Clients table, mapping each row to a UserProfile. Rows are
 * identified in two ways: deletes and lookups go by UniqueId, which holds the profile's email,
 * while updates match on Name, which holds userKey. savePartner joins the two writes by trying an
 * update first and inserting only when no row changed.
 */
package app.db.dao

import android.content.ContentValues
import android.database.Cursor
import app.dao.BaseDao
import app.database2.PartnerDatabase
import app.model.UserProfile

class PartnerDao(private val database: PartnerDatabase) : BaseDao() {
  fun deletePartner(partner: UserProfile) {
    database.writableDatabase.delete("Clients", "UniqueId = ?", arrayOf(partner.email))
  }

  /**
   * Profiles whose isTypeTwo is true are skipped, and an empty table gives an empty list.
   */
  fun getAllPartners(): ArrayList<UserProfile> {
    val partners = ArrayList<UserProfile>()
    val cursor = database.readableDatabase.query("Clients",
        PartnerColumns.getColumns(), null, null, null, null, null)
    if (cursor.moveToFirst()) {
      val rowCount = cursor.count
      for (i in 0 until rowCount) {
        val partner = readPartner(cursor)
        if (!partner.isTypeTwo) {
          partners.add(partner)
        }
        cursor.moveToNext()
      }
    }
    cursor.close()
    return partners
  }

  fun findPartner(uniqueId: String): UserProfile {
    val partner = UserProfile()
    val cursor = database.readableDatabase.query("Clients", PartnerColumns.getColumns(),
        "UniqueId = ?", arrayOf(uniqueId), null, null, null)
    // When no row has the id, a fresh empty UserProfile is returned rather than null. When several
    // rows match, the first is used.
    val result = if (cursor.moveToFirst()) {
      readPartner(cursor)
    } else {
      partner
    }
    cursor.close()
    return result
  }

  /**
   * Action is not among the values written. Returns the new row id, or -1 if the insert fails.
   */
  fun insertPartner(partner: UserProfile): Long {
    val values = ContentValues()
    values.put("Name", partner.userKey)
    values.put("Given", partner.firstName)
    values.put("Family", partner.lastName)
    values.put("Document", partner.address)
    values.put("UniqueId", partner.email)
    return database.writableDatabase.insert("Clients", null, values)
  }

  /**
   * The Action column becomes the profile's type, which getAllPartners filters on. The limit is
   * set to 103 on every read, whatever the row holds.
   */
  private fun readPartner(cursor: Cursor): UserProfile {
    val partner = UserProfile()
    val name = cursor.getString(cursor.getColumnIndexOrThrow("Name"))
    val first = cursor.getString(cursor.getColumnIndexOrThrow("Given"))
    val last = cursor.getString(cursor.getColumnIndexOrThrow("Family"))
    val address = cursor.getString(cursor.getColumnIndexOrThrow("Document"))
    val uniqueId = cursor.getString(cursor.getColumnIndexOrThrow("UniqueId"))
    val action = cursor.getInt(cursor.getColumnIndexOrThrow("Action"))
    partner.userKey = name
    partner.firstName = first
    partner.lastName = last
    partner.address = address
    partner.email = uniqueId
    partner.type = action
    partner.limit = 103
    return partner
  }

  // Updates the row matched by name and inserts it when nothing was updated.
  fun savePartner(partner: UserProfile) {
    val updated = updatePartner(partner)
    if (updated == 0) {
      insertPartner(partner)
    }
  }

  /**
   * An empty email leaves the stored UniqueId unchanged instead of blanking it. Every row that
   * shares the Name is changed, and the returned count decides whether savePartner inserts.
   */
  fun updatePartner(partner: UserProfile): Int {
    val values = ContentValues()
    values.put("Name", partner.userKey)
    values.put("Given", partner.firstName)
    values.put("Family", partner.lastName)
    values.put("Document", partner.address)
    if (partner.email.isNotEmpty()) {
      values.put("UniqueId", partner.email)
    }
    return database.writableDatabase.update("Clients", values, "Name = ?", arrayOf(partner.userKey))
  }

  /**
   * Holds the column list used by every query here; readPartner needs all of these columns except
   * _id.
   */
  private object PartnerColumns {
    private val COLUMNS = arrayOf("_id", "Name", "Given", "Family", "Document", "UniqueId", "Action")

    fun getColumns(): Array<String> = COLUMNS
  }
}

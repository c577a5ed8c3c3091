/*
 * Deletes the stored Totals rows for one day.
 */
package app.db.dao

import app.dao.BaseDao
import app.database2.PartnerDatabase
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class TotalsDao(private val database: PartnerDatabase) : BaseDao() {

    private val numberFormat: DecimalFormat = run {
        val symbols = DecimalFormatSymbols()
        symbols.decimalSeparator = '.'
        DecimalFormat("0.0000", symbols)
    }

    fun deleteTotalsByDate(dayDate: String) {
        val selArgs = arrayOf(dayDate)
        // An empty date deletes nothing; otherwise only rows whose Date text equals it exactly are
        // removed.
        if(dayDate.isNotEmpty()) {
            database.writableDatabase.delete("Totals", "Date = ?", selArgs)
        }
    }

}

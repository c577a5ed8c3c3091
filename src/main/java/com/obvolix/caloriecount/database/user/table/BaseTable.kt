/*
 * Base for the table helpers: it holds the SQLiteDatabase and shares SQL fragments for WHERE
 * clauses. For example, "Name" + equalArg yields "Name = ?", whose ? is then bound from the
 * selection arguments.
 */
package com.obvolix.caloriecount.database.user.table

import android.database.sqlite.SQLiteDatabase

open class BaseTable(@JvmField var database: SQLiteDatabase) {
    /** Some tables read the database as a field, others through this getter. */
    fun getDatabase(): SQLiteDatabase = database

    companion object {
        const val equal       = " = "
        const val notEqual    = " != "
        const val lessEquals  = " <= "
        const val greaterEquals = " >= "
        const val isNull      = " is null "
        const val and         = " AND "
        const val or          = " OR "
        const val arg         = "?"
        const val equalArg    = equal + arg
    }
}

package app.db2

import android.database.sqlite.SQLiteDatabase

/**
 * Base of the app.db2 stores used by the upgrade steps: each works on the database it was given.
 */
abstract class BaseDao(val database: SQLiteDatabase)

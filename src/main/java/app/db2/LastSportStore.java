/*
 * Renames the source database recorded on LastSport rows by rewriting their DatabaseName value;
 * the SQLite handle goes to the BaseDao constructor and is read back through getDatabase.
 */
package app.db2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class LastSportStore extends BaseDao {
    private final String[] columns = new String[]{
            "_id",
            "Date",
            "Name",
            "Calorie",
            "Efficiency",
            "Length",
            "Weight",
            "SportId",
            "SportType",
            "DatabaseName"};
    private DecimalFormat decimalFormat;

    public LastSportStore(SQLiteDatabase database) {
        super(database);
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        // Six fixed fraction digits with a '.' separator give text such as "0.250000" for 0.25,
        // independent of the locale's own decimal mark.
        decimalFormat = new DecimalFormat("0.000000", otherSymbols);
    }

    public void setSportDatabaseName(String newDatabaseName, String oldDatabaseName) {
        ContentValues values = new ContentValues();
        values.put("DatabaseName", newDatabaseName);
        String whereClause = "DatabaseName = ?";
        String[] whereArgs = new String[]{oldDatabaseName};
        // One update covers all matching rows; a name that no row carries changes nothing, and
        // NULL names never match the "= ?" test.
        getDatabase().update("LastSport", values, whereClause, whereArgs);
    }
}

package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Used by the user database upgrade to version 25 (one of the helpers that rename the reference
 * database a row points at): renames DatabaseName in FavoriteProduct.
 */
public final class SignInCompleteListener {
    public SQLiteDatabase database;

    public SignInCompleteListener() {
    }

    /** Rows whose DatabaseName is oldName get newName. */
    public void updateDatabaseName(String oldName, String newName) {
        ContentValues values = new ContentValues();
        values.put("DatabaseName", newName);
        database.update("FavoriteProduct", values, "DatabaseName = ?", new String[]{oldName});
    }
}

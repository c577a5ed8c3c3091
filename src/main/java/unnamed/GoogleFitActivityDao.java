package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

/** The Google Fit activities access of Info.db (InfoDatabaseHelper.googleFitActivityDao): it keeps the helper it reads through. */
public final class GoogleFitActivityDao {
    public final InfoDatabaseHelper database;

    public GoogleFitActivityDao(InfoDatabaseHelper database) {
        this.database = database;
    }

    /** The Google Fit activities Info.db knows for a language (its GoogleFit rows with that Locale). */
    public ArrayList<ActivitySegment> getByLocale(String locale) {
        ArrayList<ActivitySegment> list = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query("GoogleFit", new String[]{"_id", "Constant"},
                "Locale = ?", new String[]{locale}, null, null, null);
        while (cursor.moveToNext()) {
            ActivitySegment segment = new ActivitySegment();
            segment.id = cursor.getInt(0);
            segment.constant = cursor.getString(1);
            list.add(segment);
        }
        cursor.close();
        return list;
    }
}

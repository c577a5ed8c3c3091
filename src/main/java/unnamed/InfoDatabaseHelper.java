/*
 * Opens Info.db, a ready-built SQLite database shipped in the app assets. The constructor copies
 * the asset over the on-disk file when the file is missing or its length differs from a fixed byte
 * count. It then builds four helper objects, each given this helper. onCreate and onUpgrade are
 * empty, so this class creates and migrates no tables.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class InfoDatabaseHelper extends SQLiteOpenHelper {

    public static final ValueHolder pool = new ValueHolder(19);
    public static final String[] supportedLanguages = {"cs", "de", "en", "et", "fr", "it", "lt", "lv", "pl", "pt", "ru", "uk", "bg"};
    public static final String DATABASE_NAME = "Info.db";
    public static final int DATABASE_VERSION = 36;

    public final LookupTable lookupTable;
    public final CombinedHelper foodDao;
    public final MultiRoleHelper portionDao;
    public final GoogleFitActivityDao googleFitActivityDao;

    public static InfoDatabaseHelper instance;

    public InfoDatabaseHelper(Context context) {
        // SQLiteOpenHelper opens the file lazily on the first getReadableDatabase or
        // getWritableDatabase call, so the copy below still runs before the database is opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        File databasePath = context.getDatabasePath(DATABASE_NAME);
        long fileSize = databasePath.length();
        Log.w("Info.db", "File size is " + fileSize);
        // File.length returns 0 for a missing file, so the size test alone would also catch that
        // case. Any length other than 5533696 bytes, including a partly written copy, causes a
        // fresh copy.
        if (!databasePath.exists()) {
            copyDatabaseFromAssets(context);
        } else if (fileSize != 5533696L) {
            copyDatabaseFromAssets(context);
        }

        LookupTable lookup = new LookupTable(this, 17);
        this.lookupTable = lookup;

        CombinedHelper food = new CombinedHelper(this);
        this.foodDao = food;

        MultiRoleHelper portion = new MultiRoleHelper(this);
        this.portionDao = portion;

        GoogleFitActivityDao activityDao = new GoogleFitActivityDao(this);
        this.googleFitActivityDao = activityDao;
    }

    /**
     * Overwrites the database file with the asset (append is false). On an IOException the copy
     * fails with an IllegalStateException; a partial file keeps the wrong size, so the next start
     * copies it again.
     */
    public static void copyDatabaseFromAssets(Context context) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            AssetManager assets = context.getAssets();
            inputStream = assets.open(DATABASE_NAME);
            File databasePath = context.getDatabasePath(DATABASE_NAME);
            File parent = databasePath.getParentFile();
            // On first install the databases directory may not exist yet, and FileOutputStream
            // would fail without it.
            if (parent != null) {
                parent.mkdirs();
            }

            boolean append = false;
            outputStream = new FileOutputStream(databasePath, append);

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            // The streams are also closed in finally. Closing a closed stream again has no effect,
            // and closeQuietly swallows any error from it.
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException("Info database could not be copied from assets", e);
        } finally {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
    }

    /**
     * Ignores null and discards IOException on close, so cleanup in finally cannot replace the
     * IllegalStateException already being thrown.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Both callbacks are empty. Database changes reach the device only through the asset copy in
     * the constructor.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {}
    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {}
}

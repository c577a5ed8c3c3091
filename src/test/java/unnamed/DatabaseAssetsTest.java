/*
 * Checks the database files shipped as assets. openAsset copies an asset into the app's database
 * path and opens it directly. The version and table checks run on that copy. The other two tests
 * wrap the context so its asset lookup uses the system assets, where the asset copy is expected to
 * fail. Each helper and the info singleton must then throw IllegalStateException. For the user and
 * partner helpers, a later start with the real context must still open the same path.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.caloriecount.database.info.singleton.SingletonInfoDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shipped database assets open at the versions their helpers expect, with the tables they read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseAssetsTest {

    /**
     * Overwrites any earlier copy at the database path each time, so every test starts from the
     * shipped bytes.
     */
    private SQLiteDatabase openAsset(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath(name);
        // The databases folder may not exist yet in a fresh test app, and without it the
        // FileOutputStream could not be created.
        file.getParentFile().mkdirs();
        // Copies in 1 KB chunks until read returns no more bytes. Both streams are closed before
        // the file is opened.
        try (InputStream in = context.getAssets().open(name); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
        }
        // Opens the file as it is, without a helper, so getVersion reports the version stored in
        // the asset itself.
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Test
    public void assetsOpenAndInfoHasRowsInEveryLanguage() throws Exception {
        SQLiteDatabase user = openAsset("User.db");
        assertEquals(52, user.getVersion());
        // The query only has to succeed, which shows every column in PreferenceColumns.columns
        // exists in the shipped Preferences table.
        user.query("Preferences", PreferenceColumns.columns, null, null, null, null, null).close();
        user.close();
        SQLiteDatabase partner = openAsset("Partner.db");
        assertEquals(6, partner.getVersion());
        partner.close();
        SQLiteDatabase info = openAsset("Info.db");
        assertEquals(36, info.getVersion());
        // Each of the 4 locales is checked against each of the 4 tables, 16 checks in all. The
        // assert message names the pair that has no rows.
        for (String locale : new String[]{"en", "ru", "uk", "pl"}) {
            for (String table : new String[]{"Product", "SportStopwatch", "SportPower", "GoogleFit"}) {
                Cursor cursor = info.query(table, null, "Locale = ?", new String[]{locale}, null, null, null);
                assertTrue(table + " " + locale, cursor.getCount() > 0);
                cursor.close();
            }
        }
        // Looks up a Polish product by its search name and checks its Calorie value, 52, to within
        // 0.001.
        Cursor apple = info.query("Product", new String[]{"Calorie"}, "NameSearch LIKE ? AND Locale = ?",
                new String[]{"%jablko%", "pl"}, null, null, null);
        assertTrue(apple.moveToFirst());
        assertEquals(52.0, apple.getDouble(0), 0.001);
        apple.close();
        info.close();
    }

    @Test
    public void aUserDatabaseWhoseAssetCouldNotBeCopiedIsCopiedOnTheNextStart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The system AssetManager does not hold the app's assets, so the copy inside each helper
        // fails.
        Context noAssets = new ContextWrapper(context) {
            @Override public AssetManager getAssets() { return Resources.getSystem().getAssets(); }
        };
        String user = context.getDatabasePath("Copied.db").getPath(), partner = context.getDatabasePath("CopiedPartner.db").getPath();
        try {
            // The constructor itself throws, before any getReadableDatabase call.
            new UserDatabase(noAssets, user);
            fail("User.db opened without its asset");
        } catch (IllegalStateException expected) {
        }
        try {
            new PartnerDatabaseHelper(noAssets, partner);
            fail("Partner.db opened without its asset");
        } catch (IllegalStateException expected) {
        }
        // The same paths are used again with the real context. The query and the version check
        // show each helper copies its asset on this start and opens it with the expected schema.
        new UserDatabase(context, user).getReadableDatabase().query("Preferences", PreferenceColumns.columns, null, null, null, null, null).close();
        assertEquals(6, new PartnerDatabaseHelper(context, partner).getReadableDatabase().getVersion());
    }

    @Test
    public void anInfoDatabaseWhoseAssetCouldNotBeCopiedIsNotOpenedAsIfCopied() {
        Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override public AssetManager getAssets() { return Resources.getSystem().getAssets(); }
        };
        // Drops any instance cached by an earlier test, so getInstance really attempts the copy
        // with the wrapped context.
        SingletonInfoDatabase.closeInstance();
        try {
            SingletonInfoDatabase.getInstance(noAssets);
            fail("Info.db opened without its asset");
        } catch (IllegalStateException expected) {
        } finally {
            // Runs whether or not the expected exception came, so later tests do not receive an
            // instance left over from this one.
            SingletonInfoDatabase.closeInstance();
        }
        try {
            // The helper is also checked on its own, apart from the singleton, and must refuse to
            // open without its asset.
            new InfoDatabaseHelper(noAssets);
            fail("Info.db opened without its asset");
        } catch (IllegalStateException expected) {
        }
    }
}

/*
 * Starts the real application under Robolectric and checks that the user, info and partner
 * databases open at their expected schema versions, that the user database has its tables, and
 * that the stored language survives a write and a reopen. The helpers' cached instances are
 * static, so they are cleared before the class and after each test. That way every test opens
 * databases in its own data directory.
 */
package com.obvolix.caloriecount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.InfoDatabaseHelper;
import unnamed.PartnerDatabaseHelper;
import unnamed.SelectedLanguageKt;
import unnamed.UserDatabase;

/** A fresh install with the real application: every database opens, and the language setting round-trips. */
@RunWith(RobolectricTestRunner.class)
public class CalorieCountStartTest {

    /** The cached helpers are static and outlive each test's application and data directory. */
    @BeforeClass
    public static void dropCachedDatabasesOfEarlierTests() {
        UserDatabase.instance = null;
        PartnerDatabaseHelper.instance = null;
    }

    @After
    public void dropCachedDatabases() {
        UserDatabase.instance = null;
        PartnerDatabaseHelper.instance = null;
    }

    /**
     * Asks sqlite_master for a table of that name; moveToFirst is true only when a row matched, so
     * a missing table gives false, and the cursor is closed either way.
     */
    private static boolean hasTable(SQLiteDatabase db, String table) {
        android.database.Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    @Test
    public void freshInstallOpensUserInfoAndPartnerDatabases() {
        CalorieCount app = (CalorieCount) RuntimeEnvironment.getApplication();

        UserDatabase user = app.getUserDatabase();
        SQLiteDatabase userDb = user.getReadableDatabase();
        // Opening the database runs the helper's create or upgrade step, so the version read here
        // is the one the helper declares.
        assertEquals(52, userDb.getVersion());
        for (String table : new String[]{"Diary", "Preferences", "Meals", "Rating", "GoogleFit", "Notification"}) {
            assertTrue(table, hasTable(userDb, table));
        }

        InfoDatabaseHelper info = new InfoDatabaseHelper(app);
        SQLiteDatabase infoDb = info.getReadableDatabase();
        assertEquals(36, infoDb.getVersion());
        assertTrue(hasTable(infoDb, "Product"));

        PartnerDatabaseHelper partner = PartnerDatabaseHelper.converter.getPartnerDatabase(app);
        assertEquals(6, partner.getReadableDatabase().getVersion());
    }

    @Test
    public void languageSettingRoundTripsThroughThePreferences() {
        CalorieCount app = (CalorieCount) RuntimeEnvironment.getApplication();
        // onCreate stored a language derived from the system locale (en under Robolectric's default).
        String first = app.getLanguage();
        assertFalse(first.isEmpty());
        assertEquals("en", first);

        // The write goes through the user database, and getLanguage returns it at once, so the
        // application reads the language from that store rather than keeping the value seen in
        // onCreate.
        SelectedLanguageKt.setSelectedLanguage(app.getUserDatabase(), "pl");
        assertEquals("pl", app.getLanguage());

        // A reopened User.db reads the same row back.
        app.reopenUserDatabase();
        assertEquals("pl", app.getLanguage());
        assertEquals("pl", SelectedLanguageKt.getSelectedLanguage(app.getUserDatabase()));
    }
}

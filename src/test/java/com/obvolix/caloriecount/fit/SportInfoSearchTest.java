package com.obvolix.caloriecount.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sport search of SportSearchActivity (ImportTask kind 3) over the shipped Info.db: the same
 * word found in each language's rows with the same ItemId, stopwatch sports with their calories
 * per kg and hour, strength sports with efficiency, length and weight, and the Fit activity names
 * that GoogleFitLayout puts on the day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SportInfoSearchTest {

  private static SQLiteDatabase openInfo() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    File file = context.getDatabasePath("Info.db");
    file.getParentFile().mkdirs();
    try (InputStream in = context.getAssets().open("Info.db"); FileOutputStream out = new FileOutputStream(file)) {
      byte[] buffer = new byte[1024];
      int read;
      while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
    }
    return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
  }

  private static final String[] STOPWATCH = {"_id", "Name", "Calorie", "NameSearch", "ItemId", "Locale"};
  private static final String[] POWER = {"_id", "Name", "NameSearch", "Efficiency", "Length", "Weight", "ItemId", "Locale"};

  @Test
  public void aStopwatchSportIsFoundByNameInEveryLanguageWithTheSameItem() throws Exception {
    SQLiteDatabase info = openInfo();
    Cursor en = info.query("SportStopwatch", STOPWATCH, "NameSearch LIKE ? AND Locale = ?",
        new String[]{"%run%", "en"}, null, null, "NameSearch");
    assertEquals(2, en.getCount());
    en.moveToFirst();
    assertEquals("Running 10 km/h", en.getString(en.getColumnIndexOrThrow("Name")));
    int itemId = en.getInt(en.getColumnIndexOrThrow("ItemId"));
    float met = en.getFloat(en.getColumnIndexOrThrow("Calorie"));
    en.close();

    Cursor ru = info.query("SportStopwatch", STOPWATCH, "NameSearch LIKE ? AND Locale = ?",
        new String[]{"%бег%", "ru"}, null, null, "NameSearch");
    assertTrue(ru.moveToFirst());
    assertEquals(itemId, ru.getInt(ru.getColumnIndexOrThrow("ItemId")));
    assertEquals(met, ru.getFloat(ru.getColumnIndexOrThrow("Calorie")), 0.001f);
    ru.close();
    info.close();
  }

  @Test
  public void aStrengthSportCarriesItsEfficiencyLengthAndWeight() throws Exception {
    SQLiteDatabase info = openInfo();
    Cursor power = info.query("SportPower", POWER, "NameSearch LIKE ? AND Locale = ?",
        new String[]{"%pres%", "en"}, null, null, "NameSearch");
    assertTrue(power.moveToFirst());
    assertEquals("Bench press", power.getString(power.getColumnIndexOrThrow("Name")));
    assertEquals(25, power.getInt(power.getColumnIndexOrThrow("Efficiency")));
    assertEquals(50, power.getInt(power.getColumnIndexOrThrow("Length")));
    assertEquals(40, power.getInt(power.getColumnIndexOrThrow("Weight")));
    power.close();
    info.close();
  }

  @Test
  public void fitActivityConstantsHaveANameInEachLanguage() throws Exception {
    SQLiteDatabase info = openInfo();
    for (String locale : new String[]{"en", "ru", "uk", "pl"}) {
      Cursor c = info.query("GoogleFit", new String[]{"Constant", "Name"}, "Constant = ? AND Locale = ?",
          new String[]{"walking", locale}, null, null, null);
      assertTrue(locale, c.moveToFirst());
      assertTrue(locale, c.getString(1).length() > 0);
      c.close();
    }
    info.close();
  }
}

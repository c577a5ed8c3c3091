/*
 * Two Robolectric tests start the program and check its data stores. The first writes a diary
 * entry, a product, a sport and an interface colour through the UserDatabase stores. It then
 * reopens the user database through the application and reads each value back from the new
 * instance. The second looks typed words up in the Info.db helper's lookup table and expects a row
 * for each language. The static helper fields are cleared before the class and after each test, so
 * each test opens its helpers against its own application.
 */
package com.obvolix.caloriecount.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.StartProgram;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.CalorieSport;
import unnamed.FoodItem;
import unnamed.InfoDatabaseHelper;
import unnamed.LocaleUtils;
import unnamed.PartnerDatabaseHelper;
import unnamed.Product;
import unnamed.UserDatabase;

/**
 * What the jobs write to User.db (a diary entry, a product, a sport, a preference) reads back the same
 * through the program's stores after the database is reopened; the Info.db product search finds its rows in each
 * language the data set carries. (Fresh install and the language setting: CalorieCountStartTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobTest {

  /** The open helpers are static and would outlive this test's application and data directory. */
  @BeforeClass
  public static void dropOpenDatabasesOfEarlierTests() {
    // The @After method is an instance method, so a throwaway instance is the way to call it from
    // this static hook.
    new DataJobTest().dropOpenDatabases();
  }

  @After
  public void dropOpenDatabases() {
    UserDatabase.instance = null;
    PartnerDatabaseHelper.instance = null;
    InfoDatabaseHelper.instance = null;
  }

  @Test
  public void aDiaryEntryProductSportAndPreferenceReadBackAfterReopen() throws Exception {
    CalorieCount app = (CalorieCount) StartProgram.start().getApplication();
    UserDatabase db = app.getUserDatabase();

    FoodItem entry = new FoodItem();
    entry.date = "2024-03-05";
    entry.setPriem_pishy("Завтрак");
    entry.setFood_name("Oat porridge");
    entry.setWeight(250);
    entry.setCalorie(180.5f);
    entry.setProtein(6.25f);
    entry.setFat(3.5f);
    entry.setCarboh(30.75f);
    entry.setSalt(0.4f);
    // Only a positive id is required, not a particular one.
    assertTrue(db.getDiary().insertDiaryEntry(entry) > 0);

    Product product = new Product();
    product.setName("Granola, homemade");
    product.setNameSearch("granola, homemade");
    product.setCalorie(452f);
    product.setProtein(10.5f);
    product.setFat(17.25f);
    product.setCarboh(60f);
    // The id is kept so that the same row can be loaded by id after the reopen, passed as a
    // string.
    long productId = db.getProducts().insertProduct(product);
    assertTrue(productId > 0);

    CalorieSport sport = new CalorieSport();
    sport.setName("Nordic walking");
    sport.setNameSearch("nordic walking");
    sport.setCalories(4.75f);
    // This insert's result is not checked; the read-back below finds the row by its name instead.
    db.getSport().insertSportItem(sport);

    db.getSettings().saveInterfaceColor(0xFF3366CC);

    app.reopenUserDatabase();
    UserDatabase reopened = app.getUserDatabase();
    // A distinct instance shows that the reads below go through the reopened database, not the
    // objects that did the writes.
    assertNotSame(db, reopened);

    ArrayList<FoodItem> day = reopened.getDiary().loadDiaryByDate("2024-03-05");
    // The one entry inserted above must be the only one stored for that date.
    assertEquals(1, day.size());
    FoodItem read = day.get(0);
    assertEquals("Oat porridge", read.getFood_name());
    assertEquals("Завтрак", read.getPriem_pishy());
    assertEquals(250, read.getWeight());
    assertEquals(180.5f, read.getCalorie(), 1e-4f);
    assertEquals(6.25f, read.getProtein(), 1e-4f);
    assertEquals(30.75f, read.getCarboh(), 1e-4f);
    assertEquals(0.4f, read.getSalt(), 1e-4f);

    Product readProduct = reopened.getProducts().loadProductById(String.valueOf(productId));
    assertEquals("Granola, homemade", readProduct.getName());
    assertEquals(452f, readProduct.getCalorie(), 1e-4f);
    assertEquals(17.25f, readProduct.getFat(), 1e-4f);

    CalorieSport readSport = null;
    // The loop keeps the last row named "Nordic walking"; if none matches, readSport stays null.
    for (CalorieSport s : reopened.getSport().loadSportItems()) {
      if (s.getName().equals("Nordic walking")) readSport = s;
    }
    assertEquals("nordic walking", readSport.getNameSearch());
    assertEquals(4.75f, readSport.getCalories(), 1e-4f);

    // 0xFF3366CC has its top bit set, so as an int it is negative; the stored colour must
    // round-trip with its alpha byte.
    assertEquals(0xFF3366CC, reopened.getSettings().loadInterfaceColor());
  }

  @Test
  public void infoSearchFindsProductsInEachLanguage() throws Exception {
    CalorieCount app = (CalorieCount) StartProgram.start().getApplication();
    InfoDatabaseHelper info = InfoDatabaseHelper.pool.getInstance(app);
    // typed word -> its language's row: lower-cased and normalized as the food search does it
    String[][] typed = {{"Apple", "en", "Apple"}, {"Jabłko", "pl", "Jabłko"}, {"Яйцо", "ru", "Яйцо куриное варёное"},
        {"Яйце", "uk", "Яйце куряче варене"}};
    for (String[] t : typed) {
      // The typed word is lower-cased in the default locale and then normalized, so the key
      // matches the one the search builds.
      String term = LocaleUtils.normalize(t[0].toLowerCase(Locale.getDefault()));
      ArrayList<Product> found = info.lookupTable.get(term);
      Product match = null;
      for (Product p : found) {
        // One term can list rows of several languages; the last row whose locale equals the
        // expected code is kept.
        if (p.getLocale().equals(t[1])) match = p;
      }
      assertTrue(t[0], match != null);
      assertEquals(t[0], t[2], match.getName());
      // The match must come from the bundled Info.db, not from the user's own products.
      assertEquals("Info.db", match.getDatabaseName());
    }
  }
}

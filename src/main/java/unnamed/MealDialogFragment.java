/*
 * Dialog that lists the meals for a date and picks the one to preselect. onCreate builds the
 * MealList from the eating lookup plus whatever addMissingMeals adds for the date. It then reads
 * the Boolean "meal.activated" row of the Preferences table and, if that is not yet true, sets it
 * once any meal with id above 1 has Diary rows. Preference values are stored as text and parsed on
 * read. loadLastEatingTime reads the adapter's first item, so it needs onCreate to have run and at
 * least one meal to be listed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import kotlin.text.StringsKt;

public class MealDialogFragment extends BaseDialogFragment {
   public MealList adapter;
   public PartnerDatabaseHelper helper;
   /**
    * Mirrors the "meal.activated" preference: it is loaded in onCreate and set to true by
    * markMealActivated.
    */
   public boolean mealActivated = false;
   public int mode = 0;
   /**
    * Despite its name, this holds a meal name once loadLastEatingTime runs, not a time.
    */
   public String lastEatingTime = "";
   /** The light colour of the keys and the keyboard background (almost_white), set in onCreate. */
   public int secondaryColor;

   /** The interface colour (as the dialogs that paint with it name it). */
   public int getPrimaryColor() {
      return interfaceColor;
   }

   /** The context in the user's language. */
   public Context getHostContext() {
      return ctx;
   }

   /**
    * Falls back to today's date in java.sql.Date text form (yyyy-mm-dd) when the argument is
    * missing or empty.
    */
   public final String getSqlDate() {
      String sqlDate = this.getArguments().getString("bundle.sql.date", "");
      return sqlDate.isEmpty() ? (new Date(Calendar.getInstance().getTimeInMillis())).toString() : sqlDate;
   }

   /**
    * The name comes from the "lasteating" preference only while the stored "last.eating.time" is
    * within ten minutes. Otherwise it is the adapter's default, and the first meal's diary name
    * replaces any name the adapter does not contain.
    */
   public final void loadLastEatingTime() {
      Calendar now = Calendar.getInstance(Locale.getDefault());
      Calendar lastEating = Calendar.getInstance(Locale.getDefault());
      NutritionDao dao = NutritionRepository.nutritionDao;
      // Stays 0 when the row is missing or its text is not a number, which always sends the check
      // below to the default branch.
      long time = 0L;
      Cursor cursor = dao.getDbHelper().getReadableDatabase().query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", new String[]{"Long", "last.eating.time"}, (String)null, (String)null, (String)null);
      String lastEatingName = "";
      String value;
      if (cursor.moveToFirst()) {
         value = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
         if (value == null) {
            value = "";
         }

         Long storedTime = StringsKt.toLongOrNull(value);
         if (storedTime != null) {
            time = storedTime;
         }
      }

      cursor.close();
      lastEating.setTimeInMillis(time);
      Meal lastMeal = this.adapter.items.get(0);
      // A meal eaten more than ten minutes ago is no longer taken as the current one
      if (time + 600000L < now.getTimeInMillis()) {
         // Example: stored 1,000,000 ms and now 1,700,000 ms gives 1,600,000 < 1,700,000, so this
         // branch runs.
         this.lastEatingTime = this.adapter.lastEatingTimeDefault();
      } else {
         lastMeal.getName();
         NutritionDao preferencesDao = NutritionRepository.nutritionDao;
         Cursor nameCursor = preferencesDao.getDbHelper().getReadableDatabase().query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", new String[]{"String", "lasteating"}, (String)null, (String)null, (String)null);
         if (nameCursor.moveToFirst()) {
            value = nameCursor.getString(nameCursor.getColumnIndexOrThrow("Value"));
            if (value == null) {
               value = "";
            }

            if (!value.isEmpty()) {
               lastEatingName = value;
            }
         }

         nameCursor.close();
         // A missing or empty "lasteating" value leaves an empty name here, which then goes
         // through the containment check below.
         this.lastEatingTime = lastEatingName;
      }

      // Makes sure the selection names a meal the adapter lists.
      if (!this.adapter.containsMeal(this.lastEatingTime)) {
         this.lastEatingTime = lastMeal.getDiaryName();
      }

   }

   /**
    * Works as an upsert: it updates the row named "meal.activated" and inserts it only when no row
    * matched. The value is the text "true", which onCreate parses back strictly.
    */
   public final void markMealActivated() {
      this.mealActivated = true;
      NutritionDao dao = NutritionRepository.nutritionDao;

      String[] where = new String[]{"meal.activated"};
      ContentValues cv = ContentValuesFactory2.create("Name", "meal.activated", "Type", "Boolean");
      cv.put("Value", String.valueOf(true));
      cv.put("Action", 1);
      SQLiteDatabase writableDatabase = dao.getDbHelper().getWritableDatabase();
      if (writableDatabase.update("Preferences", cv, "Name = ?", where) == 0) {
         writableDatabase.insert("Preferences", (String)null, cv);
      }

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Defaults to 0 when the argument is absent.
      this.mode = this.getArguments().getInt("bundle.dialogMode.edit", 0);
      this.secondaryColor = ContextCompat.getColor(this.requireContext(), R.color.almost_white);
      String sqlDate = this.getSqlDate();
      ArrayList meals = new ArrayList();
      meals.addAll(NutritionRepository.eatingLookup.getAllItems());
      // Runs before the adapter wraps the list, so any meals it adds appear in the dialog.
      NutritionRepository.mealRepository.addMissingMeals(sqlDate, meals);
      this.adapter = new MealList(meals);
      this.helper = PartnerDatabaseHelper.converter.getPartnerDatabase(this.requireContext());
      NutritionDao dao = NutritionRepository.nutritionDao;
      Cursor cursor = dao.getDbHelper().getReadableDatabase().query("Preferences", PreferenceColumns.columns, "Type = ? AND Name = ?", new String[]{"Boolean", "meal.activated"}, (String)null, (String)null, (String)null);
      boolean b = false;
      if (cursor.moveToFirst()) {
         String value = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
         if (value == null) {
            value = "";
         }

         // Strict Kotlin parsing accepts only "true" or "false"; any other text leaves the flag
         // false.
         Boolean stored = StringsKt.toBooleanStrictOrNull(value);
         if (stored != null) {
            b = stored;
         }
      }

      cursor.close();
      this.mealActivated = b;
      // Scans meals with id above 1 for any Diary row under the meal's diary name. After the first
      // hit no further queries run, and the flag is stored so later dialogs skip this scan.
      if (!b) {
         NutritionDatabase nutritionDatabase = NutritionRepository.nutritionDatabase;
         b = false;
         Iterator iterator = this.adapter.items.iterator();

         while(iterator.hasNext()) {
            Meal meal = (Meal)iterator.next();
            // The loop still visits every meal, but once b is true the check skips the query.
            if (!b && meal.id > 1) {
               String[] selectionArgs = new String[]{meal.getDiaryName()};
               b = CursorUtils.hasRows(((UserDatabase)nutritionDatabase.getDatabase()).getReadableDatabase().query("Diary", DiaryColumns.DIARY_COLUMNS, "Priem_pishy = ?", selectionArgs, (String)null, (String)null, (String)null));
            }
         }

         if (b) {
            this.markMealActivated();
         }
      }

   }
}

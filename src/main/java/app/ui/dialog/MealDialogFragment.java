/*
 * Base meal dialog whose onCreate reads the edit mode, builds the meal list for the dialog's date
 * from the visible meals plus those the recipe store fills in, and gets the PartnerDatabase
 * instance. It sets the meal-activated flag when the flag is unset but the diary already holds
 * entries for a listed meal. selectMealType needs a non-empty list.
 */
package app.ui.dialog;

import android.os.Bundle;

import app.dao.DiaryDao;
import app.database2.PartnerDatabase;
import app.model.ItemList;
import app.model.Meal;
import app.model.StringSetting;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MealDialogFragment extends ColoredDialogFragment {
  protected int dialogMode = 0;
  
  protected String mealType = "";
  
  protected ItemList mealEntries;
  
  protected PartnerDatabase dataSource;
  
  protected boolean eatenToday = false;
  
  private void loadEntries() {
    String date = getDate();
    ArrayList list = new ArrayList();
    list.addAll(this.appComponent.getStopwatchStore().getVisibleMeals());
    this.appComponent.getRecipeStore().fillMeals(date, list);
    this.mealEntries = new ItemList(list);
  }
  
  private boolean hasDuplicates() {
    DiaryDao diaryDao = this.appComponent.getEatingStore();
    boolean found = false;
    for (Meal meal : (ArrayList<Meal>) this.mealEntries.getItems()) {
      // Only meals with a type above 1 are checked, and once one has entries the guard skips
      // further diary queries.
      if (!found && meal.getType() > 1)
        found = diaryDao.hasEntriesForMeal(meal.toDiaryName()); 
    } 
    return found;
  }
  
  protected String getDate() {
    // Requires arguments to be set. A missing or empty date falls back to today's date as
    // java.sql.Date text, in yyyy-mm-dd form.
    String date = getArguments().getString("bundle.sql.date", "");
    if (date.isEmpty()) {
      Date currentDate = new Date(Calendar.getInstance().getTimeInMillis());
      date = currentDate.toString();
    } 
    return date;
  }
  
  protected boolean isEatenToday() {
    this.eatenToday = this.appComponent.getSettingsStore().isMealActivated();
    return this.eatenToday;
  }
  
  // Uses the stored last meal only if it was chosen within the last ten minutes.
  protected void selectMealType() {
    Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
    Calendar calendar2 = Calendar.getInstance(Locale.getDefault());
    long startLong = this.appComponent.getSettingsStore().getLastEatingTime();
    calendar2.setTimeInMillis(startLong);
    Meal defMeal = this.mealEntries.getAt(0);
    // With a last eating time of 12:00:00, a dialog opened at 12:09 is within 600000 ms and uses
    // the stored last meal, which defaults to the first entry's name. A dialog opened at 12:11
    // uses the list's default name.
    if (startLong + 600000L < calendar1.getTimeInMillis()) {
      this.mealType = this.mealEntries.getDefaultName();
    } else {
      StringSetting setting = new StringSetting("lasteating", defMeal.toDiaryName());
      setting.setStoredValue(this.appComponent.getSettingsStore().getLastEating());
      this.mealType = setting.getPhotoUrl();
    } 
    // Whichever source was chosen, a name that is not in the list falls back to the first entry's
    // diary name.
    if (!this.mealEntries.containsName(this.mealType))
      this.mealType = defMeal.toDiaryName(); 
  }
  
  protected void markEaten() {
    this.eatenToday = true;
    this.appComponent.getSettingsStore().setMealActivated(this.eatenToday);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.dialogMode = getArguments().getInt("bundle.dialogMode.edit", 0);
    loadEntries();
    this.dataSource = PartnerDatabase.Companion.getInstance(requireContext());
    if (!isEatenToday() && 
      hasDuplicates())
      markEaten(); 
  }
}

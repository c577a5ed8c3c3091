/*
 * Shared setup for dialogs that enter a product's weight and meal. On creation it reads the dialog
 * mode from the arguments, builds a MealManager for the day being edited and opens the partner
 * database. It then switches meal tracking on once diary entries exist for any meal whose id is
 * above 1. Subclasses call setLastEating to choose the meal to preselect, which needs loadMeals to
 * have run first and at least one meal in the manager.
 */
package com.obvolix.caloriecount.dialog.base;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.obvolix.caloriecount.database.partner.PartnerDatabase;
import com.obvolix.caloriecount.database.user.table.singleton.DiaryTable;
import com.obvolix.caloriecount.objects.Meal;
import com.obvolix.caloriecount.objects.MealManager;
import com.obvolix.caloriecount.objects.StringPreference;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class WeightAndPlaceDF extends BaseDialog {
    //Режим диалога
    public static final String bundleModeEdit = "bundle.dialogMode.edit";
    public static final int modeDiaryCreate = 0; //дневник. Создание
    public static final int modeDiaryEdit = 1; //дневник .Редактирование (можно удалить)
    public static final int modeDiaryPlus = 2; //дневник. Редактирование только количества (если есть дубликатЖ можно удалить)
    public static final int modeDiaryMinus = 3; //дневник. Редактирование только количества (если одна запись -удалить нельзя)
    public static final int modeRecipeCreate = 4;
    public static final int modeRecipeEdit = 5;
    public static final int modeRecipePlus = 6;
    public static final int modeRecipeMinus = 7;
    public static final int modeRecipeOutput = 8; //В рецепте вывод значений (и редактирование веса), но нельзя сохранить
    /**
     * Holds one of the mode constants above, read in onCreate. It stays at diary creation when the
     * arguments hold no mode.
     */
    protected int dialogMode = modeDiaryCreate;

    // Данные, одновременно входящие и исходящие
    public static final String bundleWeight = "bundle.calorie";
    public static final String bundleMeal = "bundle.last.eating";


    public static final String prefMealActivated = "meal.activated";

    // Неизменно во входящих или исходящих
    public static final String bundleId = "id";
    public static final String bundleSqlDate = "bundle.sql.date";
    public static final String bundleProduct = "bundle.product";

    public static final String bundleInterfaceColor = "bundle.interface.color";

    public static final int layoutModePicker = 0;
    public static final int layoutModeNumber = 1;

    public static final int requestMealDialog = 100;

    protected MealManager mealManager;
    protected String eating = "";
    protected boolean mealActivated = false;
    protected PartnerDatabase partnerDb;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // getArguments is read without a null check, so these dialogs must be created with
        // arguments.
        dialogMode = getArguments().getInt(bundleModeEdit, modeDiaryCreate);

        // Must run before the activation check below, which walks mealManager.
        loadMeals();

        partnerDb = PartnerDatabase.Companion.getInstance(requireContext());

        // Как только используем несколько приемов пищи, активируем их
        // Пока пользователь использует один прием пищи, он может восприниматься дефолтным
        if(!isMealActivated() && usedMultipleMeals()){
            setMealActivated();
        }
    }

    private void loadMeals() {
        String date = getDate();

        // Данные из базы трогать нельзя
        ArrayList<Meal> meals = new ArrayList<>();
        meals.addAll(userDb.getMeals().getAll());
        // The copy is handed to getEatings together with the dialog's date before MealManager is
        // built from it.
        userDb.getEatings().getEatings(date, meals);
        mealManager = new MealManager(meals);
    }

    /**
     * Picks the meal name stored in eating. If the last saved eating time is more than 600000 ms
     * old, MealManager.select decides. For a save at 12:00, that applies from 12:10:00.001 on,
     * while at 12:05 the stored last eating name is reused, with the first meal's diary name as
     * its default. Any name the manager does not contain is replaced by that first meal's name.
     */
    protected void setLastEating() {
        Calendar now = Calendar.getInstance(Locale.getDefault());
        Calendar lastTime = Calendar.getInstance(Locale.getDefault());

        long lastTimeMSec = userDb.getPreferences().getLastEatingTime();
        lastTime.setTimeInMillis(lastTimeMSec);

        Meal lunch = mealManager.get(0);

        if (lastTimeMSec +600000 < now.getTimeInMillis()){
            eating = mealManager.select();
        }
        else {
            StringPreference ml = new StringPreference("lasteating", lunch.getDiaryName());
            ml.setStringValue(userDb.getPreferences().getLastEating());
            eating = ml.getValue();
        }
        if(!mealManager.contain(eating)){
            eating = lunch.getDiaryName();
        }
    }

    @NonNull
    protected String getDate(){
        // A missing or empty date means today, as java.sql.Date's yyyy-mm-dd text, so the result
        // is never empty.
        String date = getArguments().getString(bundleSqlDate, "");
        if(date.isEmpty()){
            date = new Date(Calendar.getInstance().getTimeInMillis()).toString();
        }
        return date;
    }

    /**
     * Each call refreshes the cached mealActivated field from preferences as well as returning it.
     */
    protected boolean isMealActivated(){
        mealActivated = userDb.getPreferences().getMealActivated();
        return mealActivated;
    }

    /**
     * The meal with id 1 is never checked. After the first caption found in the diary table, the
     * flag stops further lookups, though the loop still runs to the end.
     */
    private boolean usedMultipleMeals() {
        boolean isDiaryDataExists = false;
        DiaryTable diaryTable = userDb.getDiaries();
        for(Meal meal: mealManager.getMeals()){
            // Пока нет записей ни с одним приемом пищи, кроме завтрака
            if(!isDiaryDataExists && meal.getId() > 1){
                String caption = meal.getDiaryName();
                isDiaryDataExists = diaryTable.containMeal(caption);
            }
        }
        return isDiaryDataExists;
    }

    /**
     * Stores true in preferences. Nothing in this class sets it back to false.
     */
    protected void setMealActivated(){
        mealActivated = true;
        userDb.getPreferences().setMealActivated(mealActivated);
    }
}

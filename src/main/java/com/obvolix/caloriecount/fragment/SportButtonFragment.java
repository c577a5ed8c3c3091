/*
 * Takes the result of a step-counter screen and records it as one diary row. onActivityResult acts
 * only on RESULT_OK with request code 100, and reads the steps, calories and SQL date from the
 * extras. When both steps and calories are positive, it inserts a FoodItem under the same category
 * that fillDayData reads for the training section, then finishes the activity with RESULT_OK.
 */
package com.obvolix.caloriecount.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;

import unnamed.BaseFragment;
import unnamed.FoodItem;
import unnamed.StepResult;

public class SportButtonFragment extends BaseFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sport_button_fragment, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode != 100) {
            return;
        }

        int steps = data.getIntExtra(
                "bundle.steps", 0);
        float calorie = data.getFloatExtra(
                "bundle.calorie", 0f);
        String sqlDate = data.getStringExtra("bundle.sql.date");

        StepResult result = new StepResult(steps, calorie);
        String stepName = resources.getString(R.string.sportStepName);
        result.setName(stepName);

        // If either value is zero, nothing is saved and the activity stays open.
        if (steps > 0 && calorie > 0) {
            FoodItem entity = new FoodItem();
            entity.setDate(sqlDate);
            entity.category = "Шагомер";
            // The meal time comes from the StepResult built from these steps and calories.
            entity.setMealTime(result.getMealTime());
            entity.proteins = 1.0;
            entity.fats = 1.0;
            entity.carbs = 1.0;
            // The step count goes into portions (Weight) and the calories into the Calorie
            // column, where the day page reads them. The other nutrient fields are fixed at 1.0.
            entity.portions = steps;
            entity.calories = result.calories;

            Context context = requireContext().getApplicationContext();
            // The database is taken from the application object before the insert.
            userDatabase = ((CalorieCount) context).getUserDatabase();
            userDatabase.getNutrition().insertDiaryEntry(entity);

            // The activity's own intent is returned as the result data.
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            getActivity().finish();
        }
    }
}

/*
 * Shows a list of meal names for a date and reports which one the user tapped. loadMeals reads
 * every meal and the date's eatings from the user database into a MealManager, whose visible names
 * fill the list. A tap sends that meal's diary name and the caller's copy-paste value to the
 * target fragment, then closes the dialog. The date comes from the arguments, or is today if none
 * is given.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.MealManager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

public class EatingDF extends BaseDialog {

    public static final String TAG = "eating.dialog.fragment";
    public static final String EXTRA_EATING_ID = "eating.id";
    public static final String bundleSqlDate = "sql.date";
    public static final String bundleCopyPasteItem  = "bundle.copy.paste.item";

    private MealManager mealManager;

    /**
     * With empty arguments, getDate falls back to today and bundleCopyPasteItem reads as 0.
     */
    public static EatingDF newInstance(){
        Bundle args = new Bundle();
        EatingDF fragment = new EatingDF();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_eating_list, null);
        builder.setView(dialogView);

        ListView listView = (ListView) dialogView.findViewById(R.id.list);

        // Has to run before the names are read, because it creates mealManager.
        loadMeals();

        ArrayList<String> mealArrayList = new ArrayList<>(mealManager.getVisibleNames());
        String[] meals = mealArrayList.toArray(new String[mealArrayList.size()]);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.eatings_spinner_item, meals);

        listView.setAdapter(adapter);

        // The tapped position is used directly as the index into mealManager, so the visible names
        // and get() must follow the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> {

            Intent intent = new Intent();
            intent.putExtra(EXTRA_EATING_ID, mealManager.get(position).getDiaryName());
            // The caller's value is passed through unchanged, or 0 if it was never set.
            intent.putExtra(bundleCopyPasteItem, getArguments().getInt(bundleCopyPasteItem));

            Fragment targetFragment = getTargetFragment();
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

            // Closes the dialog only after the target has been notified.
            this.dismiss();

        });

        AlertDialog dialog = builder.create();
        setDialogBackground(dialog);
        return dialog;
    }


    /**
     * The copied meal list is handed to getEatings together with the date, and the same list then
     * backs the MealManager.
     */
    private void loadMeals(){
        String sqlDate = getDate();

        SingletonUserDatabase db = SingletonUserDatabase.getWorkInstance(getActivity());

        ArrayList del = new ArrayList<>(db.getMeals().getAll());

        db.getEatings().getEatings(sqlDate,del);

        mealManager = new MealManager(del);
    }

    /**
     * Returns the date from the arguments, or today's date in java.sql.Date's "yyyy-mm-dd" text
     * form when the argument is missing or empty.
     */
    protected String getDate(){
        String date = getArguments().getString(bundleSqlDate, "");

        if(date.isEmpty()){
            Calendar cal = Calendar.getInstance();
            long msc = cal.getTimeInMillis();

            date = new Date(msc).toString();
        }

        return date;
    }
}

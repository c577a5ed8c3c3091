/*
 * Shows a dialog where the user sets a food portion in grams on four digit wheels (0 to 9999) and
 * picks a meal, then saves a diary entry. Before showing it, the host passes the food name, id,
 * diary date and starting weight through the Set methods, and the instance state keeps them when
 * the dialog is recreated. On Save, the food is looked up by id and name in the food database,
 * then in the user database. Its per-100 g values are scaled to the chosen weight and inserted
 * into the user diary. The meal and today's date go into default shared preferences, so reopening
 * the dialog the same day preselects that meal.
 */
package com.obvolix.calorie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WeightAndPlaceDialogFragment extends DialogFragment implements
        DialogInterface.OnClickListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    private NumberPicker numThousands;
    private NumberPicker numHandreds;
    private NumberPicker numDozens;
    private NumberPicker numUnits;
    private TextView eating;

    /**
     * Index into eatings for the tappable meal label; onItemSelected resets it to the spinner
     * position, so label taps continue from the chosen meal.
     */
    private int eatingClickCounter = 0;

    /**
     * FoodName, id, sqlDateString and Weight come from the Set methods and the saved instance
     * state; FoodName must be non-null before Save is pressed, because onClick calls toString on
     * it.
     */
    private CharSequence FoodName;
    private CharSequence Calorie;
    private int Weight = 0;
    private int id = 0;

    private String sqlDateString;

    private UserDBAdapter userDBAdapter;
    private FoodDBAdapter foodDBAdapter;

    private SimpleDateFormat simpleDateFormat;
    private String todayDate;

    /**
     * Preference keys read in onCreateDialog and written in the Save branch of onClick.
     */
    private final static String pref_lastdate = "lastdate";
    private final static String pref_lasteating = "lasteating";
    private SharedPreferences prefs;

    private String[] eatings;
    public Spinner spinner;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Splits the starting grams into one digit per wheel, e.g. 1250 gives 1, 2, 5, 0, so
        // Weight is expected to lie between 0 and 9999.
        int thousands = Weight / 1000;
        int handreds = (Weight % 1000) / 100;
        int dozens = (Weight % 100) / 10;
        int units = (Weight % 10);

        prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
                .setTitle("Вес, г").setPositiveButton("Сохранить", this)
                .setNegativeButton("Отменить", this);

        eatings = (String[]) getResources().getStringArray(
                R.array.eating);

        // The meal from the last save is reapplied only when the stored date equals today.
        String lastDate = prefs.getString(pref_lastdate, "01.01.1980"); //$NON-NLS$1
        String lasteating = prefs.getString(pref_lasteating, eatings[0]); //$NON-NLS$1

        // Today's date, used to restore the last chosen meal on the same day
        Calendar calendar = Calendar.getInstance();
        // Uses the same pattern that Save stores under lastdate, so a plain string comparison
        // tells whether the last save happened today.
        simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy",  //$NON-NLS-1$
                Locale.getDefault());
        todayDate = simpleDateFormat.format(calendar.getTime());

        View v = getActivity().getLayoutInflater().inflate(R.layout.weightandplace,
                null);

        numThousands = (NumberPicker) v.findViewById(R.id.Thousands);
        numThousands.setMinValue(0);
        numThousands.setMaxValue(9);
        numThousands.setValue(thousands);
        numThousands.setWrapSelectorWheel(true);
        // Makes the picker's child views non-focusable, so the digit is changed with the wheel.
        for (int i = 0; i < numThousands.getChildCount(); i++) {
            View et = numThousands.getChildAt(i);
            et.setFocusable(false);
        }

        numHandreds = (NumberPicker) v.findViewById(R.id.Handreds);
        numHandreds.setMinValue(0);
        numHandreds.setMaxValue(9);
        numHandreds.setValue(handreds);
        numHandreds.setWrapSelectorWheel(true);
        for (int i = 0; i < numHandreds.getChildCount(); i++) {
            View et = numHandreds.getChildAt(i);
            et.setFocusable(false);
        }

        numDozens = (NumberPicker) v.findViewById(R.id.Dozens);
        numDozens.setMinValue(0);
        numDozens.setMaxValue(9);
        numDozens.setValue(dozens);
        numDozens.setWrapSelectorWheel(true);
        for (int i = 0; i < numDozens.getChildCount(); i++) {
            View et = numDozens.getChildAt(i);
            et.setFocusable(false);
        }

        numUnits = (NumberPicker) v.findViewById(R.id.Units);
        numUnits.setMinValue(0);
        numUnits.setMaxValue(9);
        numUnits.setValue(units);
        numUnits.setWrapSelectorWheel(true);
        for (int i = 0; i < numUnits.getChildCount(); i++) {
            View et = numUnits.getChildAt(i);
            et.setFocusable(false);
        }

        eating = (TextView) v.findViewById(R.id.EatingData);
        // The label always starts at the first meal; the diary row takes its meal from the
        // spinner, not from this label.
        eating.setText(eatings[0]);
        eating.setOnClickListener(this);

        spinner = (Spinner) v.findViewById(R.id.SpinEating);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this.getActivity(), R.array.eating,
                R.layout.eating_spinner_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        // The first meal is the default; the loop replaces it with the stored meal only if that
        // meal was saved today, and the last matching name wins.
        spinner.setSelection(0);
        if (lastDate.equals(todayDate)) {
            for (int i = 0; i < eatings.length; i++) {
                if (lasteating.equals(eatings[i])) {
                    spinner.setSelection(i);
                }
            }
        }

        adb.setView(v);

        return adb.create();
    }

    /**
     * Restores the values the host gave through the setters, so a recreated dialog still knows
     * which food, id, date and weight it is editing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            FoodName = savedInstanceState.getCharSequence("FoodName"); //$NON-NLS-1$
            Calorie = savedInstanceState.getCharSequence("Calorie"); //$NON-NLS-1$
            id = savedInstanceState.getInt("id"); //$NON-NLS-1$
            sqlDateString = savedInstanceState.getString("sqlDateString"); //$NON-NLS-1$
            Weight = savedInstanceState.getInt("Weight"); //$NON-NLS-1$
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("FoodName", FoodName); //$NON-NLS-1$
        outState.putCharSequence("Calorie", Calorie); //$NON-NLS-1$
        outState.putInt("id", id); //$NON-NLS-1$
        outState.putString("sqlDateString", sqlDateString); //$NON-NLS-1$
        outState.putInt("Weight", Weight); //$NON-NLS-1$
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Only the positive button does any work; any other button falls out of the switch and the
     * dialog just closes.
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case Dialog.BUTTON_POSITIVE: {

            CalorieApp app = (CalorieApp) getActivity().getApplication();
            foodDBAdapter = app.getFoodDatabase();
            userDBAdapter = app.getUserDatabase();

            // Both databases are queried with the same id and name and merged, so when both match,
            // the first row comes from the food database.
            Cursor[] cursors = {
                    foodDBAdapter.GetByID_Name(Integer.toString(id),
                            FoodName.toString()),
                    userDBAdapter.GetByID_Name(Integer.toString(id),
                            FoodName.toString()) };
            MergeCursor mCursor = new MergeCursor(cursors);

            // Columns 1 to 5 of the food table are read from the merged row into Name, Protein,
            // Fat, Uglevod and Calorie.
            String rows[] = foodDBAdapter.GetFoodTableColumns();

            if (mCursor.getCount() > 0) {
                mCursor.moveToFirst();

                String Name = mCursor.getString(mCursor.getColumnIndex(rows[1]));
                float Protein = mCursor.getFloat(mCursor
                        .getColumnIndex(rows[2]));
                float Fat = mCursor.getFloat(mCursor.getColumnIndex(rows[3]));
                float Uglevod = mCursor.getFloat(mCursor
                        .getColumnIndex(rows[4]));
                float Calorie = mCursor.getFloat(mCursor
                        .getColumnIndex(rows[5]));

                // Rebuilds grams from the wheels, e.g. 0, 2, 5, 0 gives 250; this local hides the
                // Weight field, which keeps the starting value.
                int Weight = numThousands.getValue() * 1000 + numHandreds.getValue() * 100 + numDozens.getValue() * 10 + numUnits.getValue();

                // Table values are treated as per 100 g: at 250 g the factor is 2.5, so 4 g of
                // protein becomes 10 g.
                float VesTemp = Weight/100f;
                Protein*=VesTemp;
                Fat*=VesTemp;
                Uglevod*=VesTemp;
                Calorie*=VesTemp;

                // A zero weight adds no row, but the meal preference below is still written and
                // the activity still finishes.
                if(Weight != 0) {
                    userDBAdapter.InsertDiaryRow(sqlDateString, eatings[spinner.getSelectedItemPosition()], Name, Protein, Fat, Uglevod, Weight,
                            Calorie);
                }

            }
            mCursor.close();
            // Stores the spinner meal together with today's date rather than sqlDateString, since
            // onCreateDialog compares the stored date against today.
            SharedPreferences.Editor prefEditor = prefs.edit();
            prefEditor
                    .putString(pref_lasteating,
                            eatings[spinner.getSelectedItemPosition()]);
            prefEditor.putString(pref_lastdate, todayDate);
            prefEditor.commit();

            // Finishes the host activity after Save, even when no food row matched.
            getActivity().finish();

        }
            break;
        }
    }

    /**
     * A tap advances the label to the next meal and wraps with the modulo: with four meals, a tap
     * at counter 3 shows index 0.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.EatingData) {
            eatingClickCounter++;
            eating.setText(eatings[eatingClickCounter % eatings.length]);
        }
    }

    public void SetFoodName(CharSequence foodName) {
        this.FoodName = foodName;
    }

    public void SetCalorie(CharSequence calorie) {
        this.Calorie = calorie;
    }

    public void SetID(int _id) {
        this.id = _id;
    }

    public void SetSQLDate(String date) {
        this.sqlDateString = date;
    }

    public void SetWeight(int weight) {
        this.Weight = weight;
    }

    /**
     * Keeps the label counter in step with the spinner.
     */
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long rowId) {
        eatingClickCounter = position;
    }

    public void onNothingSelected(AdapterView<?> arg0) {
    }
}

/*
 * Shows a dialog for changing how many minutes a sport entry in the diary lasts, and rewrites that
 * entry's calories to match. onCreateDialog loads the row named by id, turns its calorie total
 * into a rate per kg of the stored body weight per hour, and splits the minutes across three digit
 * pickers. When the positive button is pressed, onClick rebuilds the minutes from the pickers and
 * multiplies the rate back out. It then updates the row and has the host DiaryDayActivity load its
 * data again. In add mode the pickers start at zero, and the chosen minutes are added to the old
 * ones.
 */
package com.obvolix.calorie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * SetID must be called before the dialog is shown, because onCreateDialog queries the diary with
 * id. The name, date and minutes setters matter less, since onCreateDialog replaces those fields
 * with the row's values.
 */
public class ItemSportUpdateDF extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {

    private UserDBAdapter userDBAdapter;

    private TextView eatingTV;
    private NumberPicker numHandreds;
    private NumberPicker numDozens;
    private NumberPicker numUnits;
    private TextView MinutesTV;

    private String[] eatings;
    private String eating;

    private int eatingClickCounter=0;

    /**
     * Holds the entry's minutes, read from the row's Weight column, not a body weight; the body
     * weight comes from preferences under pref_weight.
     */
    private int Weight=0;
    /**
     * protein, fat and uglevod are never assigned in this class, so every update passes 0 for
     * them.
     */
    private float protein=0;
    private float fat=0;
    private float uglevod=0;
    /**
     * Holds the row's calorie total only until onCreateDialog turns it into a per-kg-per-hour
     * rate; onClick then replaces it with the new total.
     */
    private float calorie=0;
    private String sqlDateString;

    private String id;
    private String FoodName;

    /**
     * In add mode the picked minutes are an extra amount on top of lastWeight, which holds the
     * minutes the row had when the dialog was built.
     */
    private boolean addWeight=false;
    private int lastWeight=0;

    private static final String pref_weight = "weightFloat";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){

        CalorieApp app = (CalorieApp)getActivity().getApplication();
        userDBAdapter = app.getUserDatabase();
        // Only id and addWeight are restored; everything else is read again from the database
        // below, so a recreated dialog rebuilds from the stored row.
        if (savedInstanceState != null) {
            id = savedInstanceState.getString("id");
            addWeight = savedInstanceState.getBoolean("addWeight");
        }
        // id must match an existing diary row, because the columns are read right after
        // moveToFirst with no count check.
        Cursor curs = userDBAdapter.GetDiaryItemByID(id);
        curs.moveToFirst();
        calorie = curs.getFloat(curs.getColumnIndex("Calorie"));
        sqlDateString = curs.getString(curs.getColumnIndex("Date"));
        Weight = curs.getInt(curs.getColumnIndex("Weight"));
        eating = curs.getString(curs.getColumnIndex("Priem_pishy"));
        FoodName = curs.getString(curs.getColumnIndex("Food_name"));
        curs.close();

        // Converts minutes to hours, e.g. 45 minutes gives 0.75.
        float hours = (float)Weight / 60.0f;

        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Body weight saved under pref_weight, or 0 when it was never saved.
        float Ves = sPref.getFloat(pref_weight, 0);

        // Turns the stored total into a rate per kg of body weight per hour, which onClick
        // multiplies back. Example: 300 kcal for 60 minutes at 75 kg gives 300 / (75 * 1) = 4.
        // It falls back to 1 when the minutes or the weight are zero, which avoids dividing by zero.
        calorie = (Weight == 0 || Ves == 0) ? 1 : (calorie / (Ves * hours));

        // Keeps the stored minutes and clears Weight so the pickers start at 000; the rate above
        // was already computed from the full stored duration.
        if(addWeight){
            lastWeight=Weight;
            Weight=0;
        }
        //разберем в число
        int handreds = Weight / 100;
        // Splits the minutes into digits, e.g. 145 gives 1, 4 and 5; each picker holds 0 to 9, so
        // durations run from 0 to 999 minutes.
        int dozens = (Weight % 100) / 10;
        int units = Weight % 10;

        final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
        .setTitle("Время")
        .setPositiveButton("Сохранить", this)
        .setNegativeButton("Отменить", this);

        View v = getActivity().getLayoutInflater().inflate(R.layout.sportminutes,null);

        MinutesTV = (TextView) v.findViewById(R.id.MinName);

        numHandreds = (NumberPicker)v.findViewById(R.id.Handreds);
        numHandreds.setMinValue(0);
        numHandreds.setMaxValue(9);
        numHandreds.setValue(handreds);
        numHandreds.setWrapSelectorWheel(true);
        // Makes each child of the picker unfocusable, including its text field, so the value is
        // set by turning the wheel.
        for(int i=0; i<numHandreds.getChildCount();i++){
            View et = numHandreds.getChildAt(i);
            et.setFocusable(false);

        }

        numDozens = (NumberPicker)v.findViewById(R.id.Dozens);
        // The plural form of the label depends only on the last two digits (dozens and units), so
        // the hundreds picker needs no listener. A value of 1 or 21 takes minute1, 2 to 4 or 22 to
        // 24 take minute2, and 0, 5 to 20, 25 or 30 take minute3. numUnits is assigned further
        // down, and this listener reads it only when the user turns the wheel after the dialog is
        // built.
        numDozens.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int value =(numDozens.getValue()*10)+numUnits.getValue();

                if (value < 10) {
                    if (value == 1) {
                        MinutesTV.setText(getResources().getString(R.string.minute1));
                    } else if (value >= 2 && value <= 4) {
                        MinutesTV.setText(getResources().getString(R.string.minute2));
                    } else {
                        MinutesTV.setText(getResources().getString(R.string.minute3));
                    }
                } else if (value >= 10 && value <= 20) {
                    MinutesTV.setText(getResources().getString(R.string.minute3));
                } else if (value > 20) {
                    if ((value % 10) == 1) {
                        MinutesTV.setText(getResources().getString(R.string.minute1));
                    } else if ((value % 10) >= 2 && (value % 10) <= 4) {
                        MinutesTV.setText(getResources().getString(R.string.minute2));
                    } else {
                        MinutesTV.setText(getResources().getString(R.string.minute3));
                    }
                }
            }
        });
        numDozens.setMinValue(0);
        numDozens.setMaxValue(9);
        numDozens.setValue(dozens);
        numDozens.setWrapSelectorWheel(true);
        for(int i=0; i<numDozens.getChildCount();i++){
            View et = numDozens.getChildAt(i);
            et.setFocusable(false);

        }

        numUnits = (NumberPicker)v.findViewById(R.id.Units);
        // Same rule as the dozens listener, so turning either picker keeps the label in step; e.g.
        // units 3 with dozens 2 gives 23 and minute2.
        numUnits.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                int value =(numDozens.getValue()*10)+numUnits.getValue();

                if (value < 10) {
                    if (value == 1) {
                        MinutesTV.setText(getResources().getString(R.string.minute1));
                    } else if (value >= 2 && value <= 4) {
                        MinutesTV.setText(getResources().getString(R.string.minute2));
                    } else {
                        MinutesTV.setText(getResources().getString(R.string.minute3));
                    }
                } else if (value >= 10 && value <= 20) {
                    MinutesTV.setText(getResources().getString(R.string.minute3));
                } else if (value > 20) {
                    if ((value % 10) == 1) {
                        MinutesTV.setText(getResources().getString(R.string.minute1));
                    } else if ((value % 10) >= 2 && (value % 10) <= 4) {
                        MinutesTV.setText(getResources().getString(R.string.minute2));
                    } else {
                        MinutesTV.setText(getResources().getString(R.string.minute3));
                    }
                }
            }
        });
        numUnits.setMinValue(0);
        numUnits.setMaxValue(9);
        numUnits.setValue(units);
        numUnits.setWrapSelectorWheel(true);
        for(int i=0; i<numUnits.getChildCount();i++){
            View et = numUnits.getChildAt(i);
            et.setFocusable(false);

        }

        adb.setView(v);

        return adb.create();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving these two values is enough, since onCreateDialog reloads every other field from
        // the row.
        outState.putString("id", id);
        outState.putBoolean("addWeight", addWeight);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            case Dialog.BUTTON_POSITIVE:{
                // Normal mode: the picked digits are the new full duration.
                if (!addWeight){
                    //получаем минуты
                    int Minutes = (numHandreds.getValue() * 100) + (numDozens.getValue() * 10) + numUnits.getValue();

                    float Hours = (float)Minutes / 60.0f;

                    SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                    float Ves = sPref.getFloat(pref_weight, 0);

                    // Turns the rate back into a total at the current body weight, e.g. a rate of
                    // 4 at 75 kg for 30 minutes gives 4 * 75 * 0.5 = 150.
                    calorie = (calorie * (Ves * Hours));

                    // A zero duration writes nothing and leaves the host untouched.
                    if (Minutes != 0){
                        userDBAdapter.UpdateDiaryRow(
                                id,
                                sqlDateString,
                                eating,
                                FoodName,
                                protein,
                                fat,
                                uglevod,
                                Minutes,
                                calorie
                        );
                        // The cast throws unless the host is a DiaryDayActivity; the linlay
                        // container is emptied before LoadData runs.
                        DiaryDayActivity activ = (DiaryDayActivity)getActivity();
                        LinearLayout linLayout = (LinearLayout)activ.findViewById(R.id.linlay);
                        linLayout.removeAllViews();
                        activ.LoadData();
                    }
                }else if(addWeight){
                    //получаем минуты
                    int Minutes = (numHandreds.getValue() * 100) + (numDozens.getValue() * 10) + numUnits.getValue();

                    // Adds the picked extra to the old duration, e.g. 30 stored plus 15 picked
                    // gives 45 minutes, which is 0.75 hours and 4 * 75 * 0.75 = 225.
                    Minutes=Minutes+lastWeight;

                    float Hours = (float)Minutes / 60.0f;

                    SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                    float Ves = sPref.getFloat(pref_weight, 0);

                    calorie = (calorie * (Ves * Hours));

                    if (Minutes != 0){
                        userDBAdapter.UpdateDiaryRow(
                                id,
                                sqlDateString,
                                eating,
                                FoodName,
                                protein,
                                fat,
                                uglevod,
                                Minutes,
                                calorie
                        );
                        DiaryDayActivity activ = (DiaryDayActivity)getActivity();
                        LinearLayout linLayout = (LinearLayout)activ.findViewById(R.id.linlay);
                        linLayout.removeAllViews();
                        activ.LoadData();
                    }
                }
                break;
            }
        }
    }

    /**
     * Empty body; it exists only to satisfy View.OnClickListener.
     */
    public void onClick(View v){

    }

    //Name
    public void SetFoodName(CharSequence charSequence) {
        FoodName = charSequence.toString();

    }

    //ID
    public void SetID(String _id) {
        id = _id;
    }

    //sqlDateString
    public void SetSQLDate(String date) {
        sqlDateString = date;
    }

    //Weight
    public void SetWeight(int weight) {
        // Replaced by the row's minutes when onCreateDialog runs.
        Weight= weight;
    }

    //Add
    public void SetAdd() {
        // Must be called before the dialog is created, because onCreateDialog reads addWeight to
        // decide whether the pickers start at zero; after recreation the flag comes from the saved
        // bundle.
        addWeight= true;
    }

    public void UnsetAdd() {
        addWeight= false;
    }

}

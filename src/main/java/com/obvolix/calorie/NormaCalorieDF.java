/*
 * Shows a dialog for setting the user's own daily calorie target with four digit pickers. The
 * target shown is the base need saved under caloryNeed (1999 when absent) plus the offset saved
 * under delta. On save it stores only a new delta: the picked total minus the base. The base
 * itself is left untouched, and base plus delta equals the picked number.
 */
package com.obvolix.calorie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.NumberPicker;

public class NormaCalorieDF extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {

    private NumberPicker numThousands;
    private NumberPicker numHandreds;
    private NumberPicker numDozens;
    private NumberPicker numUnits;

    private int thousands=0;
    private int handreds=0;
    private int dozens=0;
    private int units=0;

    /**
     * The current target, base plus delta; onCreateDialog splits it into digits, e.g. 2150 gives
     * 2, 1, 5 and 0.
     */
    private int Calorie=0;

    private static final String pref_calory = "caloryNeed";
    private static final String pref_delta = "delta";

    /**
     * Set in onCreateDialog; onClick uses it to read the base need again at save time.
     */
    private SharedPreferences prefs;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        Calorie=prefs.getInt(pref_calory, 1999)+prefs.getInt(pref_delta, 0);
        thousands=Calorie/1000;
        handreds=(Calorie%1000)/100;
        dozens=(Calorie % 100) / 10;
        units=Calorie % 10;

        final AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
        .setTitle("Своя норма калорий")
        .setPositiveButton("Сохранить", this)
        .setNegativeButton("Отменить", this);

        // Reuses the recipeproductweight layout, which supplies the four pickers looked up below.
        View v = getActivity().getLayoutInflater().inflate(R.layout.recipeproductweight,null);

        //thousands
        numThousands = (NumberPicker)v.findViewById(R.id.Thousands);
        numThousands.setMinValue(0);
        numThousands.setMaxValue(9);
        numThousands.setValue(thousands);
        numThousands.setWrapSelectorWheel(true);
        // Makes each child of the picker unfocusable, including its text field, so digits are set
        // by turning the wheel.
        for(int i=0; i<numThousands.getChildCount();i++){
            View et = numThousands.getChildAt(i);
            et.setFocusable(false);

        }

        //handreds
        numHandreds = (NumberPicker)v.findViewById(R.id.Handreds);
        numHandreds.setMinValue(0);
        numHandreds.setMaxValue(9);
        numHandreds.setValue(handreds);
        numHandreds.setWrapSelectorWheel(true);
        for(int i=0; i<numHandreds.getChildCount();i++){
            View et = numHandreds.getChildAt(i);
            et.setFocusable(false);

        }

        //dozens
        numDozens = (NumberPicker)v.findViewById(R.id.Dozens);
        numDozens.setMinValue(0);
        numDozens.setMaxValue(9);
        numDozens.setValue(dozens);
        numDozens.setWrapSelectorWheel(true);
        for(int i=0; i<numDozens.getChildCount();i++){
            View et = numDozens.getChildAt(i);
            et.setFocusable(false);

        }

        //units
        numUnits = (NumberPicker)v.findViewById(R.id.Units);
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
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE: {
                SharedPreferences pref;
                pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                SharedPreferences.Editor prefEditor = pref.edit();

                // Four digits give a target from 0 to 9999.
                int calorieTemp = numThousands.getValue()*1000+numHandreds.getValue()*100+numDozens.getValue()*10+numUnits.getValue();

                // Stores the target as an offset from the base: with a base of 2200 and 1800
                // picked, delta becomes -400, and the next dialog shows 2200 - 400 = 1800 again.
                // The base is read at save time, not taken from the opening value.
                prefEditor.putInt(pref_delta, calorieTemp - prefs.getInt(pref_calory, 1999));
                // commit writes synchronously; the negative button falls through the switch and
                // saves nothing.
                prefEditor.commit();
                break;
            }
        }
    }

    /**
     * Empty body; it exists only to satisfy View.OnClickListener.
     */
    public void onClick(View v){

    }

}

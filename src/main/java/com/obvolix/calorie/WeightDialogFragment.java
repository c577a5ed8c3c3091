/*
 * Shows a dialog for editing the user's body weight in kilograms with one decimal, from 0.0 to
 * 199.9, using wheels for hundreds, tens, units and tenths. It starts from the float stored in
 * default shared preferences. Save writes the new value back there and into the user database as
 * today's weight entry. If the host called SetIfDiagram, that flag survives recreation, and after
 * saving the host DiagramActivity redraws its diagram for its current range.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;

public class WeightDialogFragment extends DialogFragment implements
        DialogInterface.OnClickListener {

    private NumberPicker numHandreds;
    private NumberPicker numDozens;
    private NumberPicker numUnits;
    private NumberPicker numTenths;

    /**
     * These fields are filled in onClick to format the saved weight; onCreateDialog uses its own
     * locals.
     */
    private DecimalFormat dec, decWeight;
    private DecimalFormatSymbols formatSymbol;

    private UserDBAdapter userDBAdapter;

    /**
     * Set only by SetIfDiagram; when it is true, the host must be a DiagramActivity, because
     * onClick casts getActivity() to it.
     */
    private boolean IsDiagram = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            IsDiagram = savedInstanceState.getBoolean("IsDiagram", IsDiagram); //$NON-NLS-1$
        }

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());

        // Formats with one decimal and a dot, so the last character is the tenths digit: the
        // default 77.3 becomes "77.3", giving Tenths 3, and the wheels show the weight rounded to
        // one decimal.
        DecimalFormat dec = new DecimalFormat("0.0"); //$NON-NLS-1$$NON-NLS-1$
        DecimalFormatSymbols formatSymbol = new DecimalFormatSymbols();
        formatSymbol.setDecimalSeparator('.');
        dec.setDecimalFormatSymbols(formatSymbol);
        float WeightTemp, Weight = prefs.getFloat("weightFloat", 77.3f); //$NON-NLS-1$

        WeightTemp = Weight;
        String weightString = dec.format(WeightTemp);
        int Tenths = Character.getNumericValue(weightString.charAt(weightString
                .length() - 1));

        // For 77.3: Units is 7 and Weight becomes 70.3, Dozens is 70/10 = 7, and Handreds is
        // (int)63.3/100 = 0; the same steps turn 177.3 into 1, 7, 7.
        int Units = (int) Weight % 10;
        Weight -= Units;
        int Dozens = (int) (Weight % 100) / 10;
        int Handreds = (int) (Weight - Dozens) / 100;

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
                .setTitle("Вес, кг").setPositiveButton("Сохранить", this) //$NON-NLS-1$
                .setNegativeButton("Отменить", this); //$NON-NLS-1$

        View v = getActivity().getLayoutInflater().inflate(R.layout.weightdialog,
                null);

        // The hundreds wheel runs from 0 to 9 but shows a blank for even values and "1" for odd
        // ones, so turning it toggles between no hundred and one hundred.
        String[] displayedValues = { " ", "1", " ", "1", " ", "1", " ", "1", //$NON-NLS-1$
                " ", "1" }; //$NON-NLS-1$

        numHandreds = (NumberPicker) v.findViewById(R.id.Handreds);
        numHandreds.setMinValue(0);
        numHandreds.setMaxValue(9);
        numHandreds.setValue(Handreds);
        numHandreds.setDisplayedValues(displayedValues);
        numHandreds.setWrapSelectorWheel(true);
        numHandreds.setFocusable(false);
        numHandreds.setFocusableInTouchMode(false);
        numHandreds.setActivated(false);
        for (int i = 0; i < numHandreds.getChildCount(); i++) {
            View et = numHandreds.getChildAt(i);
            et.setFocusable(false);
        }

        numDozens = (NumberPicker) v.findViewById(R.id.Dozens);
        numDozens.setMinValue(0);
        numDozens.setMaxValue(9);
        numDozens.setValue(Dozens);
        numDozens.setWrapSelectorWheel(true);
        numDozens.setFocusableInTouchMode(false);
        for (int i = 0; i < numDozens.getChildCount(); i++) {
            View et = numDozens.getChildAt(i);
            et.setFocusable(false);
        }

        numUnits = (NumberPicker) v.findViewById(R.id.Units);
        numUnits.setMinValue(0);
        numUnits.setMaxValue(9);
        numUnits.setValue(Units);
        numUnits.setWrapSelectorWheel(true);
        for (int i = 0; i < numUnits.getChildCount(); i++) {
            View et = numUnits.getChildAt(i);
            et.setFocusable(false);
        }

        numTenths = (NumberPicker) v.findViewById(R.id.Tenths);
        numTenths.setMinValue(0);
        numTenths.setMaxValue(9);
        numTenths.setValue(Tenths);
        numTenths.setWrapSelectorWheel(true);
        for (int i = 0; i < numTenths.getChildCount(); i++) {
            View et = numTenths.getChildAt(i);
            et.setFocusable(false);
        }

        adb.setView(v);

        return adb.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IsDiagram", IsDiagram); //$NON-NLS-1$
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case Dialog.BUTTON_POSITIVE: {

            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(getActivity()
                            .getApplicationContext());
            SharedPreferences.Editor prefEditor = pref.edit();

            // Matches the displayed labels: even wheel values give 0 and odd ones give 1, e.g.
            // value 3 adds 100 kg.
            int Handreds = numHandreds.getValue() % 2;
            int Dozens = numDozens.getValue();
            int Units = numUnits.getValue();
            int Tenths = numTenths.getValue();

            // Wheels 1, 7, 7, 3 give 177.3; the float may not hold that decimal exactly, so the
            // diary receives it formatted to one decimal with a dot.
            float Weight = Handreds * 100 + Dozens * 10 + Units + Tenths * 0.1f;
            dec = new DecimalFormat("0.0"); //$NON-NLS-1$
            formatSymbol = new DecimalFormatSymbols();
            formatSymbol.setDecimalSeparator('.');
            dec.setDecimalFormatSymbols(formatSymbol);
            prefEditor.putFloat("weightFloat", Weight); //$NON-NLS-1$
            CalorieApp app = (CalorieApp) getActivity().getApplication();
            userDBAdapter = app.getUserDatabase();
            Date date = Calendar.getInstance().getTime();
            // java.sql.Date.toString gives today's date as yyyy-mm-dd for the diary update.
            String sqlDateString = new java.sql.Date(date.getTime()).toString();
            String weightFstring = dec.format(Weight);

            userDBAdapter.UpdateDiaryWeight(sqlDateString, "Вес", //$NON-NLS-1$
                    weightFstring, 1, 1, 1, 1, 1);
            // commit writes the new weight synchronously, before the diagram below is redrawn.
            prefEditor.commit();

            // Redraws the host diagram over its current diapazon so the new weight shows at once.
            if (IsDiagram) {
                DiagramActivity activity = (DiagramActivity) getActivity();
                activity.SetDiagram(activity.diapazon);
            }

        }
            break;
        }
    }

    public void SetIfDiagram() {
        IsDiagram = true;
    }
}

/*
 * Lets the user set a daily calorie norm with four digit pickers, one per decimal place.
 * newInstance packs a day timestamp and a starting norm into the fragment arguments.
 * onCreateDialog reads them back, or reads the saved state after recreation, splits the norm into
 * digits and seeds the pickers. getNormaCalorie rebuilds the number, both when saving instance
 * state and when the Save button is pressed. On save, a norm of at least 100 notifies the target
 * fragment, and when the timestamp falls on today the change from the stored "caloryNeed" value is
 * also written as "delta".
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.obvolix.caloriecount.R;

import java.util.Calendar;

public class CalorieNormDF extends DialogFragment implements Dialog.OnClickListener {

    public final static String TAG_NORMA_CALORIE_DF = "normaCalorieDF";
    private final static String BUNDLE_TIME_IN_MILLISECONDS = "time.in.milliseconds";
    private final static String BUNDLE_NORMA = "calorie.norm";

	private NumberPicker thousands;
	private NumberPicker handreds;
	private NumberPicker tens;
	private NumberPicker units;
	private SharedPreferences prefs;
	/**
	 * Timestamp of the day the norm applies to; while it stays 0, onClick does nothing even on the
	 * positive button.
	 */
	private long milliseconds = 0;


    /**
     * Values travel in the argument Bundle so they survive fragment recreation; onCreateDialog
     * reads them back with 1400 and 0 as defaults.
     */
    public static CalorieNormDF newInstance(long milliseconds, int norma) {
        CalorieNormDF fragment = new CalorieNormDF();

        Bundle args = new Bundle();
        args.putLong(BUNDLE_TIME_IN_MILLISECONDS, milliseconds);
        args.putInt(BUNDLE_NORMA, norma);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // prefs is assigned only here, so onClick depends on onCreateDialog having run first.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.TitleNormaCalorieDF))
                .setPositiveButton(getResources().getString(R.string.Save), this)
                .setNegativeButton(getResources().getString(R.string.Cancel), this);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.user_normacalorie_dialog, null);
        adb.setView(v);
        int norm;
        // Saved state takes priority over the arguments, because onSaveInstanceState stores the
        // current picker value under the same key, so edits made before a rotation are restored.
        if (savedInstanceState != null) {
            norm = savedInstanceState.getInt(BUNDLE_NORMA, 1400);
            milliseconds = savedInstanceState.getLong(BUNDLE_TIME_IN_MILLISECONDS, 0);
        } else {
            Bundle args = getArguments();
            norm = args.getInt(BUNDLE_NORMA, 1400);
            milliseconds = args.getLong(BUNDLE_TIME_IN_MILLISECONDS, 0);
        }
        // Splits the norm into decimal digits; for example, 1850 gives th=1, h=8, t=5, u=0.
        int th = norm / 1000;
        int h = (norm % 1000) / 100;
        int t = (norm % 100) / 10;
        int u = norm % 10;

        // The thousands picker holds the digits 0..6 twice; the value is read modulo 7
        thousands = (NumberPicker) v.findViewById(R.id.Thousands);
        thousands.setMaxValue(13);
        thousands.setMinValue(0);
        thousands.setValue(th);
        final String[] displayedValues = new String[14];
        // Index 0 and index 7 both show a blank instead of 0, so the norm displays without a
        // leading zero.
        displayedValues[0] = " ";
        displayedValues[1] = "1";
        displayedValues[2] = "2";
        displayedValues[3] = "3";
        displayedValues[4] = "4";
        displayedValues[5] = "5";
        displayedValues[6] = "6";
        displayedValues[7] = " ";
        displayedValues[8] = "1";
        displayedValues[9] = "2";
        displayedValues[10] = "3";
        displayedValues[11] = "4";
        displayedValues[12] = "5";
        displayedValues[13] = "6";
        thousands.setDisplayedValues(displayedValues);
        // Children are made unfocusable so the picker's inner text field does not take focus, and
        // values change by scrolling.
        for (int i = 0; i < thousands.getChildCount(); i++) {
            thousands.getChildAt(i).setFocusable(false);
        }

        handreds = (NumberPicker) v.findViewById(R.id.Handreds);
        handreds.setMaxValue(9);
        handreds.setMinValue(0);
        handreds.setValue(h);
        for (int i = 0; i < handreds.getChildCount(); i++) {
            handreds.getChildAt(i).setFocusable(false);
        }

        tens = (NumberPicker) v.findViewById(R.id.Tens);
        tens.setMaxValue(9);
        tens.setMinValue(0);
        tens.setValue(t);
        for (int i = 0; i < tens.getChildCount(); i++) {
            tens.getChildAt(i).setFocusable(false);
        }

        units = (NumberPicker) v.findViewById(R.id.Units);
        units.setMaxValue(9);
        units.setMinValue(0);
        units.setValue(u);
        for (int i = 0; i < units.getChildCount(); i++) {
            units.getChildAt(i).setFocusable(false);
        }
        return adb.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar selectedDay = Calendar.getInstance();
        selectedDay.setTimeInMillis(milliseconds);
        // The dates are compared by year and day of year, so only a timestamp on the current
        // calendar day counts as today.
        Calendar today =  Calendar.getInstance();
        if ((which == Dialog.BUTTON_POSITIVE) && (milliseconds > 0)) {
            final int calorieNorm = getNormaCalorie();
            // Falls back to 1400, the same default the dialog itself uses when no norm is
            // supplied.
            int calorieNormOld = prefs.getInt("caloryNeed", 1400);
            int minValue = 100;
            if ((selectedDay.get(Calendar.YEAR) == today.get(Calendar.YEAR)) &&
            		selectedDay.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {

                SharedPreferences.Editor editor = prefs.edit();
                // For example, a new norm of 1600 against a stored 1400 gives delta 200. The value
                // is stored only when the new norm passes the minimum.
                int delta = calorieNorm - calorieNormOld;
                if (calorieNorm >= minValue) {
                    editor.putInt("delta", delta);
                    if (getTargetFragment() != null) {
                        Intent intent = new Intent();
                        // The result Intent carries no extras; only the request code and RESULT_OK
                        // reach the target.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                } else if (calorieNorm < minValue) {
                    String toastText = getResources().getString(R.string.ToastTooLowNorm);
                    toastText += Integer.toString(minValue);
                    Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
                }
                editor.apply();
            } else if (calorieNorm >= minValue ) {
                if (getTargetFragment() != null) {
                    Intent intent = new Intent();
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }
            } else if (calorieNorm < minValue) {
                String toastText = getResources().getString(R.string.ToastTooLowNorm) + " ";
                toastText += Integer.toString(minValue);
                Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the live picker values, so digits the user changed but did not save are kept
        // across recreation.
        int norma = getNormaCalorie();
        outState.putInt(BUNDLE_NORMA, norma);
        outState.putLong(BUNDLE_TIME_IN_MILLISECONDS, milliseconds);
    }

    /**
     * Computes thousands*1000 + hundreds*100 + tens*10 + units, taking the thousands position
     * modulo 7 so both copies of a digit give the same result. For example, picker positions 9, 8,
     * 5, 0 give 2000+800+50+0 = 2850. The pickers must already exist, so onCreateDialog has to run
     * before this is called.
     */
    public int getNormaCalorie() {
        int norma = 0;
        if (thousands.getValue() % 7 == 0) {
            norma = handreds.getValue() * 100 + tens.getValue() * 10 + units.getValue();
        } else if (thousands.getValue() % 7 == 1) {
            norma = handreds.getValue() * 100 + 1000 + tens.getValue() * 10 + units.getValue();
        } else if (thousands.getValue() % 7 == 2) {
            norma = handreds.getValue() * 100 + 2000 + tens.getValue() * 10 + units.getValue();
        } else if (thousands.getValue() % 7 == 3) {
            norma = handreds.getValue() * 100 + 3000 + tens.getValue() * 10 + units.getValue();
        } else if (thousands.getValue() % 7 == 4) {
            norma = handreds.getValue() * 100 + 4000 + tens.getValue() * 10 + units.getValue();
        } else if (thousands.getValue() % 7 == 5) {
            norma = handreds.getValue() * 100 + 5000 + tens.getValue() * 10 + units.getValue();
        } else if (thousands.getValue() % 7 == 6) {
            norma = handreds.getValue() * 100 + 6000 + tens.getValue() * 10 + units.getValue();
        }
        return norma;
    }
}

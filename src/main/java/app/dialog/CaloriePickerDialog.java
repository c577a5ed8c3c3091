/*
 * Lets the user pick a calorie count from 0 to 9999 on four single-digit wheels, one per decimal
 * place. newInstance puts the starting value in the arguments. onCreateDialog splits that value,
 * or the one saved before the dialog was rebuilt, into digits for the wheels. onSaveInstanceState
 * rebuilds the number from the wheels so the choice survives recreation. On the positive button,
 * onClick writes the chosen number back to the arguments and notifies the target fragment with
 * RESULT_OK.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obvolix.caloriecount.R;

import app.ui.dialog.ColoredDialogFragment;

public class CaloriePickerDialog extends ColoredDialogFragment implements DialogInterface.OnClickListener {

    /**
     * Each wheel holds one decimal digit from 0 to 9. The wheels are assigned in onCreateDialog
     * and read by getCalorieValue, so that method needs onCreateDialog to have run first.
     */
    private NumberPicker onesPicker;
    private NumberPicker tensPicker;
    private NumberPicker hundredsPicker;
    private NumberPicker thousandsPicker;

    public CaloriePickerDialog() {
    }

    /**
     * The starting value goes under "calorie", the same key that onCreateDialog reads and onClick
     * overwrites.
     */
    public static CaloriePickerDialog newInstance(String name, int cal) {
        CaloriePickerDialog fragment = new CaloriePickerDialog();
        Bundle args = new Bundle();
        args.putString("mode", name);
        args.putInt("calorie", cal);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the number as a weighted sum of the digits. For example, wheels 1, 2, 0, 5 give 1000
     * + 200 + 0 + 5 = 1205.
     */
    private int getCalorieValue() {
        int calVal = 0;
        calVal += thousandsPicker.getValue() * 1000;
        calVal += hundredsPicker.getValue() * 100;
        calVal += tensPicker.getValue() * 10;
        calVal += onesPicker.getValue();
        return calVal;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button reaches this method too and is ignored.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            int calories = getCalorieValue();
            // The chosen value replaces the "calorie" argument. The Intent sent below carries no
            // extras.
            getArguments().putInt("calorie", calories);

            Intent output = new Intent();
            // A target fragment must have been set before the dialog is shown, or this call fails
            // on null.
            Fragment target = getTargetFragment();
            int requestCode = getTargetRequestCode();
            target.onActivityResult(requestCode, Activity.RESULT_OK, output);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Create the dialog here
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(resources.getString(R.string.q0))
                .setPositiveButton(resources.getString(R.string.f0), this)
                .setNegativeButton(resources.getString(R.string.w), this);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflated = inflater.inflate(R.layout.l1, null);
        builder.setView(inflated);

        int currentCalories;
        // The saved state takes priority over the arguments, so a rebuilt dialog shows the wheels
        // as the user left them. A missing key yields 0.
        if (savedInstanceState != null)
            currentCalories = savedInstanceState.getInt("calorie", 0);
        else
            currentCalories = getArguments().getInt("calorie", 0);

        // For 1205 this gives 1205/1000 = 1, 205/100 = 2, 5/10 = 0 and 5 % 10 = 5.
        int thousands = currentCalories / 1000;
        int hundreds = (currentCalories % 1000) / 100;
        int tens = (currentCalories % 100) / 10;
        int ones = currentCalories % 10;

        thousandsPicker = inflated.findViewById(R.id.n0);
        // The 0–9 range is set before setValue so that the digit falls inside the picker's range.
        thousandsPicker.setMaxValue(9);
        thousandsPicker.setMinValue(0);
        thousandsPicker.setValue(thousands);

        // keeps the picker's child views from taking focus
        for (int i = 0; i < thousandsPicker.getChildCount(); i++) {
            View child = thousandsPicker.getChildAt(i);
            child.setFocusable(false);
        }

        hundredsPicker = inflated.findViewById(R.id.z);
        hundredsPicker.setMaxValue(9);
        hundredsPicker.setMinValue(0);
        hundredsPicker.setValue(hundreds);

        // keeps the picker's child views from taking focus
        for (int i = 0; i < hundredsPicker.getChildCount(); i++) {
            View child = hundredsPicker.getChildAt(i);
            child.setFocusable(false);
        }

        tensPicker = inflated.findViewById(R.id.l0);
        tensPicker.setMaxValue(9);
        tensPicker.setMinValue(0);
        tensPicker.setValue(tens);

        // keeps the picker's child views from taking focus
        for (int i = 0; i < tensPicker.getChildCount(); i++) {
            View child = tensPicker.getChildAt(i);
            child.setFocusable(false);
        }


        onesPicker = inflated.findViewById(R.id.x0);
        onesPicker.setMaxValue(9);
        onesPicker.setMinValue(0);
        onesPicker.setValue(ones);

        // keeps the picker's child views from taking focus
        for (int i = 0; i < onesPicker.getChildCount(); i++) {
            View child = onesPicker.getChildAt(i);
            child.setFocusable(false);
        }

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the number currently on the wheels under the key that onCreateDialog reads back.
        int calories = getCalorieValue();
        outState.putInt("calorie", calories);
    }

    public interface ResultListener {
        void onResult(String n);
    }
}

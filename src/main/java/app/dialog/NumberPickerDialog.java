/*
 * Lets the user pick an integer from 0 to 999 on three digit wheels and returns it to the target
 * fragment. newInstance stores a title and a starting value. onCreateDialog splits that value, or
 * the one saved across recreation, into hundreds, tens and ones. onSaveInstanceState writes the
 * current wheels back under "bundle.value", so a recreated dialog restores what the user had. On
 * the positive button, onClick recombines the digits, swaps a zero result for the starting value,
 * and calls the target's onActivityResult with RESULT_OK.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import app.ui.dialog.ColoredDialogFragment;

import com.obvolix.caloriecount.R;

public class NumberPickerDialog extends ColoredDialogFragment implements DialogInterface.OnClickListener {

    /**
     * The three wheels are bound in onCreateDialog; readValue and onSaveInstanceState read them
     * and need that to have happened first.
     */
    private NumberPicker hundredsPicker;
    private NumberPicker tensPicker;
    private NumberPicker onesPicker;

    /**
     * Recombines the digit wheels, e.g. 3, 0, 7 gives 307; the result always lies in 0 to 999.
     */
    private int readValue() {

        int hundreds = hundredsPicker.getValue();
        int tens = tensPicker.getValue();
        int ones = onesPicker.getValue();
        return hundreds * 100 + tens * 10 + ones;
    }

    /**
     * The value only maps onto the wheels if it is 0 to 999; 1234 would split into a hundreds
     * digit of 12, past the wheel maximum of 9.
     */
    public static NumberPickerDialog newInstance(String title, int value) {

        Bundle args = new Bundle();
        args.putString("bundle.title", title);
        args.putInt("bundle.default.value", value);

        NumberPickerDialog fragment = new NumberPickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Any other button falls through, so cancelling sends no result.
        if (which == AlertDialog.BUTTON_POSITIVE) {

            int result = readValue();
            // Zero counts as no choice and is replaced by the starting value, e.g.
            // newInstance("x", 250) with all wheels at 0 returns 250; if the starting value is 0
            // itself, 0 is returned.
            if (result == 0) {

                int defaultValue = getArguments().getInt("bundle.default.value", 100);
                result = defaultValue;
            }

            Intent intent = new Intent();
            intent.putExtra("bundle.value", result);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        CharSequence title = getArguments().getString("bundle.title", "");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(resources.getString(R.string.f0), this)
                .setNegativeButton(resources.getString(R.string.w), this);

        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.j1, null);
        builder.setView(dialogLayout);

        // A saved value wins over the argument, so a recreated dialog keeps the user's digits
        // instead of resetting.
        int defaultValue = getArguments().getInt("bundle.default.value", 0);
        if  (savedInstanceState != null) {
            defaultValue = savedInstanceState.getInt("bundle.value", defaultValue);
        }

        // Splits the value into digits, e.g. 307 gives 3, 0 and 7.
        int hundreds = defaultValue / 100;
        int tens = (defaultValue % 100)/10;
        int ones = defaultValue % 10;

        hundredsPicker = dialogLayout.findViewById(R.id.z);
        hundredsPicker.setMaxValue(9);
        hundredsPicker.setMinValue(0);
        hundredsPicker.setValue(hundreds);
        // Turns off focus on the picker's inner views, including its text field, so the digit is
        // changed by scrolling rather than by typing.
        for (int i = 0; i < hundredsPicker.getChildCount(); i++) {
            hundredsPicker.getChildAt(i).setFocusable(false);
        }

        tensPicker = dialogLayout.findViewById(R.id.l0);
        tensPicker.setMaxValue(9);
        tensPicker.setMinValue(0);
        tensPicker.setValue(tens);
        for (int i = 0; i < tensPicker.getChildCount(); i++) {
            tensPicker.getChildAt(i).setFocusable(false);
        }

        onesPicker = dialogLayout.findViewById(R.id.x0);
        onesPicker.setMaxValue(9);
        onesPicker.setMinValue(0);
        onesPicker.setValue(ones);
        for (int i = 0; i < onesPicker.getChildCount(); i++) {
            onesPicker.getChildAt(i).setFocusable(false);
        }

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same key onCreateDialog reads back from savedInstanceState.
        int result = readValue();
        outState.putInt("bundle.value", result);
    }
}

/*
 * Lets the user pick a height from 100 to 299 on three wheels. The hundreds wheel runs over
 * positions 0–9 but shows alternating "2" and "1", so only the parity of its position matters.
 * onCreate builds a localized Context and Resources, and onCreateDialog uses them for the title
 * and buttons. The starting height comes from the saved state, or from the settings store on first
 * show. The positive button sends the height under "extra.height" to the target fragment with
 * RESULT_OK.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.obvolix.caloriecount.R;

import app.model.LocaleUtils;
import app.ui.dialog.ColoredDialogFragment;

public class HeightPickerDialog extends ColoredDialogFragment implements DialogInterface.OnClickListener {

    /**
     * Localized through LocaleUtils in onCreate. onCreateDialog uses resources2, and it relies on
     * onCreate having run first.
     */
    private Context context2;
    private Resources resources2;
    private NumberPicker onesPicker;
    private NumberPicker tensPicker;
    private NumberPicker hundredsPicker;

    public HeightPickerDialog() {
    }

    /**
     * An even position on the hundreds wheel counts as 200 and an odd one as 100, matching the
     * labels. For example, positions 1, 7, 5 give 100 + 70 + 5 = 175, and positions 4, 0, 2 give
     * 200 + 0 + 2 = 202.
     */
    private int getSelectedHeight() {
        int height = 0;
        // even positions show "2" as the hundreds digit
        if (hundredsPicker.getValue() % 2 == 0) {
            height += 200;
        }
        // odd positions show "1" as the hundreds digit
        else {
            height += 100;
        }
        height += tensPicker.getValue() * 10;
        height += onesPicker.getValue();
        return height;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button also reaches this method and is ignored.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            int height = getSelectedHeight();
            Intent output = new Intent();
            output.putExtra("extra.height", height);
            Fragment target = getTargetFragment();
            int requestCode = getTargetRequestCode();
            target.onActivityResult(requestCode, Activity.RESULT_OK, output);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, before onCreateDialog. Both localized fields must be
        // set by then.
        context2 = LocaleUtils.withLocale(getContext(), appComponent);
        resources2 = context2.getResources();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create the dialog here
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(resources2.getString(R.string.u0))
                .setPositiveButton(resources2.getString(R.string.f0), this)
                .setNegativeButton(resources2.getString(R.string.w), this);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflated = inflater.inflate(R.layout.j1, null);
        builder.setView(inflated);

        int currentHeight;
        if (savedInstanceState != null)
            currentHeight = savedInstanceState.getInt("heightInt", 170);
        else
            currentHeight = appComponent.getSettingsStore().getHeightInt();

        // For 175 this gives hundreds 1, tens 7 and ones 5. Position 1 shows "1" and reads back as
        // 100. For 210 the hundreds position is 2, which shows "2" and reads back as 200.
        int hundreds = currentHeight / 100;
        int tens = (currentHeight % 100) / 10;
        int ones = currentHeight % 10;

        // The hundreds picker shows alternating "2" and "1" labels
        hundredsPicker = inflated.findViewById(R.id.z);
        hundredsPicker.setMaxValue(9);
        hundredsPicker.setMinValue(0);
        hundredsPicker.setValue(hundreds);
        // There is one label for each of the ten positions from 0 to 9. NumberPicker needs at
        // least as many labels as values in its range, and the labels' parity pattern must match
        // getSelectedHeight.
        String[] heightDisplay = new String[]{"2", "1", "2", "1", "2", "1", "2", "1", "2", "1"};
        hundredsPicker.setDisplayedValues(heightDisplay);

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
        // Saves the height currently on the wheels under the key that onCreateDialog reads back.
        int inputted = getSelectedHeight();
        outState.putInt("heightInt", inputted);
    }
}

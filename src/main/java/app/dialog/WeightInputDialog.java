/*
 * Lets the user enter an amount for one of three nutrient types on four digit wheels (hundreds 0
 * to 5, tens, ones, tenths) and keeps it inside a percentage band of a calorie norm. loadFactor
 * first picks, by type, a factor from a dimension resource that converts an amount to calories,
 * plus the title. The band's low and high percentages come from integer resources for the same
 * type. Each wheel change is checked against the band: the tens, ones and tenths wheels revert to
 * their old value when out of range, while the hundreds wheel first tries clampToRange to snap all
 * wheels onto the crossed bound. A result line and two bound labels show amounts, calories and
 * percentages, and the positive button sends the wheel value and type to the target fragment with
 * RESULT_OK.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.ui.dialog.ColoredDialogFragment;

import com.obvolix.caloriecount.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class WeightInputDialog extends ColoredDialogFragment  implements DialogInterface.OnClickListener {

    /**
     * Set by loadFactor; stays empty for a type other than 0, 1 or 2.
     */
    private String titleText = "";
    /**
     * Calories per unit of amount; stays 0.0 until loadFactor runs, and every bound computation
     * divides by it, so loadFactor must come first.
     */
    private float unitFactor = 0.0f;

    /**
     * Built in onCreateDialog with '.' as the decimal separator whatever the locale: wholeFormat
     * shows no decimals, decimalFormat exactly one.
     */
    private DecimalFormatSymbols formatSymbols;
    private DecimalFormat wholeFormat;
    private DecimalFormat decimalFormat;

    /**
     * The wheels and result view are bound in onCreateDialog and read by all the range and display
     * helpers.
     */
    private TextView resultView;
    private NumberPicker tensPicker;
    private NumberPicker hundredsPicker;
    private NumberPicker onesPicker;
    private NumberPicker tenthsPicker;

    /**
     * Sets the base texts of the two bound labels; updateLabels later appends to whatever text is
     * there, so this must run first.
     */
    private void setLabels(View view) {

        TextView text = view.findViewById(R.id.o7);
        text.setText(resources.getString(R.string.s2));

        text = view.findViewById(R.id.f7);
        text.setText(resources.getString(R.string.i2));
    }

    /**
     * Computes the band in amount units and, if the current wheel value lies outside it, rewrites
     * all four wheels to the crossed bound and returns true; false means the value is not beyond
     * either bound.
     */
    private boolean clampToRange(int newValue) {

        int hundreds = hundredsPicker.getValue();
        int tens = tensPicker.getValue();
        int ones = onesPicker.getValue();
        int tenths = tenthsPicker.getValue();
        float weight = readWeight();
        // No default here, so a missing norm reads as 0.
        int norm = getArguments().getInt("calorie.norm");
        int type = getArguments().getInt("nutrient.type", 0);

        int percentMin = 0;
        int percentMax = 0;
        // A type other than 0, 1 or 2 leaves both percentages at 0.
        switch (type) {
            case 0:
                percentMin = getResources().getInteger(R.integer.d);
                percentMax = getResources().getInteger(R.integer.c);
                break;
            case 1:
                percentMin = getResources().getInteger(R.integer.b);
                percentMax = getResources().getInteger(R.integer.a);
                break;
            case 2:
                percentMin = getResources().getInteger(R.integer.f);
                percentMax = getResources().getInteger(R.integer.e);
                break;
        }

        // The product and division are integer arithmetic before becoming float, so the bound is
        // truncated, e.g. norm 1850 at 35 percent gives 64750 / 100 = 647, not 647.5.
        float normMax = (norm * percentMax) / 100;
        float normMin = (norm * percentMin) / 100;
        // Converts calorie bounds to amounts, e.g. 647 calories with a factor of 4 gives 161.75.
        float weightMin = normMin / unitFactor;
        float weightMax = normMax / unitFactor;

        if (weight > weightMax) {

            // Truncating to tenths keeps the snapped value at or below the maximum, e.g. 161.75
            // becomes 1617, i.e. wheels 1, 6, 1, 7 for 161.7.
            int bound = (int)(weightMax * 10.0f);

            hundreds = bound / 1000;
            tens = (bound % 1000)/100;
            ones = (bound % 100)/10;
            tenths = bound % 10;

            hundredsPicker.setValue(hundreds);
            tensPicker.setValue(tens);
            onesPicker.setValue(ones);
            tenthsPicker.setValue(tenths);

            // The result line shows the exact bound, not the truncated wheel value.
            updateResult(weightMax);
            return true;
        }
        else if (weight < weightMin) {

            // Rounding up keeps the snapped value at or above the minimum, e.g. 40.42 becomes
            // ceil(404.2) = 405, i.e. wheels 0, 4, 0, 5 for 40.5.
            int bound = (int)Math.ceil(weightMin * 10.0f);

            hundreds = bound / 1000;
            tens = (bound % 1000)/100;
            ones = (bound % 100)/10;
            tenths = bound % 10;

            hundredsPicker.setValue(hundreds);
            tensPicker.setValue(tens);
            onesPicker.setValue(ones);
            tenthsPicker.setValue(tenths);

            updateResult(weightMin);
            return true;
        }

        return false;
    }

    /**
     * Recombines the wheels, e.g. 1, 6, 1, 7 gives 161.7; the largest possible value is 599.9.
     */
    private float readWeight() {

        int hundreds = hundredsPicker.getValue();
        int tens = tensPicker.getValue();
        int ones = onesPicker.getValue();
        int tenths = tenthsPicker.getValue();
        float weight = hundreds * 100 +
                tens * 10 +
                ones +
                ((float)tenths)/10.0f;
        return weight;
    }

    /**
     * Converts the amount to calories and then to a percent of the norm and compares it
     * inclusively with the integer band, e.g. 50.0 at factor 4 with norm 2000 gives 200 calories,
     * 10 percent. Unlike clampToRange, the norm share is not truncated here, so the two checks can
     * differ slightly at the edges; with a norm of 0 the float division gives infinity or NaN and
     * the check fails.
     */
    private boolean isInRange() {

        float weight = readWeight();

        int norm = getArguments().getInt("calorie.norm");
        int type = getArguments().getInt("nutrient.type", 0);

        int percentMin = 0;
        int percentMax = 0;
        switch (type) {
            case 0:
                percentMin = getResources().getInteger(R.integer.d);
                percentMax = getResources().getInteger(R.integer.c);
                break;
            case 1:
                percentMin = getResources().getInteger(R.integer.b);
                percentMax = getResources().getInteger(R.integer.a);
                break;
            case 2:
                percentMin = getResources().getInteger(R.integer.f);
                percentMax = getResources().getInteger(R.integer.e);
                break;
        }

        float percent = (weight * unitFactor * 100)/norm;

        return percent >= percentMin && percent <= percentMax;
    }

    /**
     * Keeps the new tens digit only if the whole amount stays in the band, otherwise puts the old
     * digit back.
     */
    private void onTensChanged(NumberPicker picker, int oldVal, int newVal) {

        if (isInRange()) {

            float weight = readWeight();
            updateResult(weight);
        }
        else {

            picker.setValue(oldVal);
        }
    }

    /**
     * Same accept-or-revert rule as the tens wheel, applied to the ones digit.
     */
    private void onOnesChanged(NumberPicker picker, int oldVal, int newVal) {

        if (isInRange()) {

            float weight = readWeight();
            updateResult(weight);
        }
        else {

            picker.setValue(oldVal);
        }
    }


    /**
     * Tenths changes shift the amount by at most 0.9, so a plain revert is enough here too.
     */
    private void onTenthsChanged(NumberPicker picker, int oldVal, int newVal) {

        if (isInRange()) {

            float weight = readWeight();
            updateResult(weight);
        }
        else {

            picker.setValue(oldVal);
        }
    }

    /**
     * The weight should be below 600 to fit the hundreds wheel, and the type should be 0, 1 or 2
     * for a factor, title and band to be found.
     */
    public static WeightInputDialog newInstance(float weight, int type, int norm) {

        Bundle args = new Bundle();

        WeightInputDialog fragment = new WeightInputDialog();
        args.putFloat("weight", weight);
        args.putInt("nutrient.type", type);
        args.putInt("calorie.norm", norm);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows calories rounded to a whole number and the percent of the norm with one decimal, e.g.
     * 50.0 at factor 4 with norm 2000 shows "200 <unit> (10.0%)".
     */
    private void updateResult(float weight) {

        int norm = getArguments().getInt("calorie.norm");

        float calorieCount = weight * unitFactor;
        String calorieCountString = wholeFormat.format(calorieCount);
        String unitName = resources.getString(R.string.b2);
        String caloriePercentString = decimalFormat.format((calorieCount * 100)/((float)norm));
        resultView.setText(calorieCountString + " " + unitName + " " + "(" + caloriePercentString + "%)");
    }

    /**
     * Computes the same truncated band as clampToRange and appends each bound amount and its
     * percentage to the labels; calling it twice would append twice.
     */
    private void updateLabels(View view) {

        int normInt = getArguments().getInt("calorie.norm");

        int type = getArguments().getInt("nutrient.type", 0);

        int percentMaxInt = 0;
        int percentMinInt = 0;
        switch (type) {
            case 0:
                percentMinInt = getResources().getInteger(R.integer.d);
                percentMaxInt = getResources().getInteger(R.integer.c);
                break;
            case 1:
                percentMinInt = getResources().getInteger(R.integer.b);
                percentMaxInt = getResources().getInteger(R.integer.a);
                break;
            case 2:
                percentMinInt = getResources().getInteger(R.integer.f);
                percentMaxInt = getResources().getInteger(R.integer.e);
                break;
        }

        float normMax = (normInt * percentMaxInt) / 100;
        float normMin = (normInt * percentMinInt) / 100;
        float weightMax = normMax / unitFactor;
        float weightMin = normMin / unitFactor;

        TextView text = view.findViewById(R.id.o7);
        // The integer percentage goes through the one-decimal format, so 35 shows as "35.0 %".
        text.setText(text.getText() + " " + decimalFormat.format(weightMin) + " " + resources.getString(R.string.K1) + " " + "(" + decimalFormat.format(percentMinInt) + " %" + ")");
        text = view.findViewById(R.id.f7);
        text.setText(text.getText() + " " + decimalFormat.format(weightMax) + " " + resources.getString(R.string.K1) + " " + "(" + decimalFormat.format(percentMaxInt) + " %" + ")" );
    }

    /**
     * Picks the unit factor and title by nutrient type; passing true to getValue resolves resource
     * references before the float is read.
     */
    private void loadFactor() {

        int type = getArguments().getInt("nutrient.type", 0);

        TypedValue value = new TypedValue();

        if (type == 0) {
            getResources().getValue(R.dimen.c, value, true);
            unitFactor = value.getFloat();
            titleText = resources.getString(R.string.Q2) + ", " + resources.getString(R.string.K1);
        }
        else if (type == 1) {
            getResources().getValue(R.dimen.a, value, true);
            unitFactor = value.getFloat();
            titleText = resources.getString(R.string.B1) + ", " + resources.getString(R.string.K1);
        }
        else if (type == 2) {
            getResources().getValue(R.dimen.e, value, true);
            unitFactor = value.getFloat();
            titleText = resources.getString(R.string.b4) + ", " + resources.getString(R.string.K1);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Sends the raw wheel value; the range is kept by the wheel listeners and is not checked
        // again here.
        if (which == AlertDialog.BUTTON_POSITIVE) {

            float result = readWeight();
            int type = getArguments().getInt("nutrient.type", 0);

            Intent intent = new Intent();
            intent.putExtra("extra.weight", result);
            intent.putExtra("extra.nutrient.type", type);

            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Must precede everything below, which uses unitFactor and titleText.
        loadFactor();

        formatSymbols = new DecimalFormatSymbols();
        formatSymbols.setDecimalSeparator('.');
        wholeFormat = new DecimalFormat("0" , formatSymbols);
        decimalFormat = new DecimalFormat("0.0", formatSymbols);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setPositiveButton(resources.getString(R.string.f0), this)
                .setNegativeButton(resources.getString(R.string.w), this);

        LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.u, null);
        setLabels(dialogLayout);
        builder.setView(dialogLayout);
        builder.setTitle(titleText);

        // getFloat without a default gives 0.0 when the argument is absent.
        float weightDefault = getArguments().getFloat("weight");
        if  (savedInstanceState != null) {
            weightDefault = savedInstanceState.getFloat("weight", weightDefault);
        }

        // Truncates to tenths before splitting, e.g. 72.35 becomes 723, i.e. wheels 0, 7, 2, 3 for
        // 72.3.
        int bound = (int)(weightDefault * 10.0f);
        int hundreds = bound / 1000;
        int tens = (bound % 1000)/100;
        int ones = (bound % 100)/10;
        int tenths = bound % 10;

        hundredsPicker = dialogLayout.findViewById(R.id.z);
        // With a hundreds maximum of 5, the wheels cover 0.0 to 599.9.
        hundredsPicker.setMaxValue(5);
        hundredsPicker.setMinValue(0);
        hundredsPicker.setValue(hundreds);
        for (int i = 0; i < hundredsPicker.getChildCount(); i++) {
            hundredsPicker.getChildAt(i).setFocusable(false);
        }

        // A hundreds change moves the amount by 100 or more and can jump past a bound, so it snaps
        // to the bound instead of reverting; it reverts only when clampToRange finds neither bound
        // crossed.
        hundredsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                if (isInRange()) {

                    float weight = readWeight();
                    updateResult(weight);
                }
                else {

                    boolean outOfRange = clampToRange(newVal);
                    if (!outOfRange)
                        picker.setValue(oldVal);
                }
            }
        });

        tensPicker = dialogLayout.findViewById(R.id.l0);
        tensPicker.setMaxValue(9);
        tensPicker.setMinValue(0);
        tensPicker.setValue(tens);
        for (int i = 0; i < tensPicker.getChildCount(); i++) {
            tensPicker.getChildAt(i).setFocusable(false);
        }
        tensPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onTensChanged(picker, oldVal, newVal));

        onesPicker = dialogLayout.findViewById(R.id.x0);
        onesPicker.setMaxValue(9);
        onesPicker.setMinValue(0);
        onesPicker.setValue(ones);
        for (int i = 0; i < onesPicker.getChildCount(); i++) {
            onesPicker.getChildAt(i).setFocusable(false);
        }
        onesPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onOnesChanged(picker, oldVal, newVal));

        tenthsPicker = dialogLayout.findViewById(R.id.m0);
        tenthsPicker.setMaxValue(9);
        tenthsPicker.setMinValue(0);
        tenthsPicker.setValue(tenths);
        for (int i = 0; i < tenthsPicker.getChildCount(); i++) {
            tenthsPicker.getChildAt(i).setFocusable(false);
        }
        tenthsPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onTenthsChanged(picker, oldVal, newVal));

        // Shows the starting amount as given, before any range check.
        resultView = dialogLayout.findViewById(R.id.y1);
        updateResult(weightDefault);

        // Runs after setLabels so the bounds are appended to the base texts.
        updateLabels(dialogLayout);

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key as the argument, so onCreateDialog restores it the same way.
        float weightDefault = readWeight();
        outState.putFloat("weight", weightDefault);
    }
}

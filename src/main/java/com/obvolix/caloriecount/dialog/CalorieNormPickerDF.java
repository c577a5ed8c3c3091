/*
 * Shows a dialog where the user sets a daily calorie norm on four digit wheels (thousands,
 * hundreds, tens, units) and sends the result to the target fragment. onCreateDialog takes the
 * norm, time and colour from the arguments, lets saved state override the norm and time, then
 * builds the wheels, header and buttons in that order. getCalorieNorm turns the wheel positions
 * back into a number, so the wheels must exist before it is called, including from
 * onSaveInstanceState. The keyboard button replaces this dialog with a CalorieNormKeyboardDF that
 * keeps the current value and the same target, while save returns the value through
 * onActivityResult.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.base.CalorieNormDF;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.util.Calendar;

public class CalorieNormPickerDF extends CalorieNormDF implements View.OnClickListener {
    public static final String TAG = "norma.calorie.picker.dialog";

    private NumberPicker thousands;
    private NumberPicker handreds;
    private NumberPicker tens;
    private NumberPicker units;
    /**
     * Time value taken from the arguments in onCreateDialog and written back on save-state so it
     * survives recreation.
     */
    private long milliseconds = 0L;

    /**
     * The bundle keys written here are the same ones onCreateDialog and the keyboard-button
     * handler read back.
     */
    public static CalorieNormPickerDF newInstance(long ms, int calorieNorm, int backColor) {
        CalorieNormPickerDF frag = new CalorieNormPickerDF();

        Bundle args = new Bundle();
        args.putLong("time.in.milliseconds", ms);
        args.putInt("calorie.norm", calorieNorm);
        args.putInt("bundle.interface.color", backColor);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The interface colour is set first because the header, divider line and buttons built
        // below all read it.
        setInterfaceColor(getArguments().getInt("bundle.interface.color"));

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.calorie_norm_picker_dialog, null);
        mBuilder.setView(layout);

        // Falls back to 1400 when the caller gave no norm.
        int normaCalorie = getArguments().getInt("calorie.norm", 1400);
        Calendar currentTime = Calendar.getInstance();
        milliseconds = getArguments().getLong("time.in.milliseconds", currentTime.getTimeInMillis());
        // Saved state wins over the arguments, so after recreation the wheels show the last picked
        // value, not the initial one. A missing saved time becomes 0 here, not the current time.
        if (savedInstanceState != null) {
            normaCalorie = savedInstanceState.getInt("calorie.norm", normaCalorie);
            milliseconds = savedInstanceState.getLong("time.in.milliseconds", 0L);
        }

        setPickerLayout(layout, normaCalorie);
        setCalorieLayout(layout);
        setButtons(layout);

        AlertDialog alertDialog = mBuilder.create();
        setDialogBackground(alertDialog);

        return alertDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reads the live wheel positions, so a value picked but not yet saved is kept.
        outState.putInt("calorie.norm", getCalorieNorm());
        outState.putLong("time.in.milliseconds", milliseconds);
    }

    // The thousands picker cycles through 0..6 twice, so only its value modulo 7 matters
    public int getCalorieNorm() {
        // Example: wheels at 8, 8, 5, 0 give 8 % 7 = 1, so 8*100 + 1000 + 5*10 + 0 = 1850. A
        // thousands position of 0 or 7 adds nothing.
        int result = 0;
        if ((thousands.getValue() % 7) == 0) {
            result = handreds.getValue() * 100 + tens.getValue() * 10 + units.getValue();
        } else if ((thousands.getValue() % 7) == 1) {
            result = handreds.getValue() * 100 + 1000 + tens.getValue() * 10 + units.getValue();
        } else if ((thousands.getValue() % 7) == 2) {
            result = handreds.getValue() * 100 + 2000 + tens.getValue() * 10 + units.getValue();
        } else if ((thousands.getValue() % 7) == 3) {
            result = handreds.getValue() * 100 + 3000 + tens.getValue() * 10 + units.getValue();
        } else if ((thousands.getValue() % 7) == 4) {
            result = handreds.getValue() * 100 + 4000 + tens.getValue() * 10 + units.getValue();
        } else if ((thousands.getValue() % 7) == 5) {
            result = handreds.getValue() * 100 + 5000 + tens.getValue() * 10 + units.getValue();
        } else if ((thousands.getValue() % 7) == 6) {
            result = handreds.getValue() * 100 + 6000 + tens.getValue() * 10 + units.getValue();
        }

        return result;
    }

    /**
     * Splits the norm into decimal digits, for example 1850 gives 1, 8, 5 and 0, and places one on
     * each wheel.
     */
    private void setPickerLayout(View layout, int normaCalorie) {
        int normaValue0 = normaCalorie / 1000;
        int normaValue3 = (normaCalorie % 1000) / 100;
        int normaValue2 = (normaCalorie % 100) / 10;
        int normaValue1 = normaCalorie % 10;

        thousands = (NumberPicker) layout.findViewById(R.id.Thousands);
        // Positions 0..13 give fourteen slots, one for each entry in the displayed-values array
        // below.
        thousands.setMaxValue(13);
        thousands.setMinValue(0);
        thousands.setValue(normaValue0);
        // Slots 0 and 7 show a blank instead of a zero, so a norm under 1000 shows no leading
        // zero.
        String[] nums = {" ", "1", "2", "3", "4", "5", "6", " ", "1", "2", "3", "4", "5", "6"};
        thousands.setDisplayedValues(nums);
        // Makes every child view of the wheel, including its text field, non-focusable, so the
        // value is changed by scrolling rather than typing.
        for (int i = 0; i < thousands.getChildCount(); i++) {
            View child = thousands.getChildAt(i);
            child.setFocusable(false);
        }

        handreds = (NumberPicker) layout.findViewById(R.id.Handreds);
        handreds.setMaxValue(9);
        handreds.setMinValue(0);
        handreds.setValue(normaValue3);
        for (int i = 0; i < handreds.getChildCount(); i++) {
            View child = handreds.getChildAt(i);
            child.setFocusable(false);
        }

        tens = (NumberPicker) layout.findViewById(R.id.Tens);
        tens.setMaxValue(9);
        tens.setMinValue(0);
        tens.setValue(normaValue2);
        for (int i = 0; i < tens.getChildCount(); i++) {
            View child = tens.getChildAt(i);
            child.setFocusable(false);
        }

        units = (NumberPicker) layout.findViewById(R.id.Units);
        units.setMaxValue(9);
        units.setMinValue(0);
        units.setValue(normaValue1);
        for (int i = 0; i < units.getChildCount(); i++) {
            View child = units.getChildAt(i);
            child.setFocusable(false);
        }
    }

    private void setCalorieLayout(View layout) {
        TextView header = (TextView) layout.findViewById(R.id.calorieNormHint);
        header.setText(languageResources.getString(R.string.TitleNormaCalorieDF));
        header.setTextColor(getInterfaceColor());

        View paddingLine = layout.findViewById(R.id.paddingLine);
        paddingLine.setBackgroundColor(getInterfaceColor());
    }

    public void setButtons(View layout) {
        // Both colours and the 0.4 intensity are passed the same way to each of the three buttons
        // below.
        int colorButton1 = getBackgroundColor();
        int colorButton2 = ContextCompat.getColor(getContext(), R.color.grey_icon_background_pressed);
        float colorIntensity = 0.4f;
        int colorButtonIcon = ColoredImageButton.blendColors(getBackgroundColor(), getInterfaceColor(), colorIntensity);

        ColoredImageButton alternativeLayoutButton = (ColoredImageButton) layout.findViewById(R.id.alternativeLayoutButton);
        alternativeLayoutButton.setButtonColors(colorButton1, colorButton2, colorIntensity);
        alternativeLayoutButton.setImageColor(colorButtonIcon);
        alternativeLayoutButton.setImageResource(R.drawable.ic_keyboard1);

        alternativeLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingletonUserDatabase database = SingletonUserDatabase.getWorkInstance(context);
                // Stores the number-layout choice in the user preferences before the keyboard
                // dialog opens.
                database.getPreferences().setCalorieNormDialogLayout(LAYOUT_MODE_NUMBER);
                Calendar currentTime = Calendar.getInstance();
                long ms = getArguments().getLong("time.in.milliseconds", currentTime.getTimeInMillis());
                int calorieNorm = getCalorieNorm();
                int backColor = getInterfaceColor();
                // Passes a caller-supplied default norm on to the keyboard dialog, using 1400 when
                // none was given.
                int defaultNorma = getArguments().getInt("default.calorie.norm", 1400);

                CalorieNormKeyboardDF dialog = CalorieNormKeyboardDF.newInstance(ms, calorieNorm, backColor);
                dialog.getArguments().putInt("default.calorie.norm", defaultNorma);
                // The keyboard dialog gets this dialog's target and request code, so its result
                // reaches the same fragment.
                dialog.setTargetFragment(getTargetFragment(), getTargetRequestCode());
                dialog.show(getFragmentManager(), "norma.calorie.keyboard.dialog");

                // This dialog is dismissed only after the replacement has been shown.
                CalorieNormPickerDF.this.dismiss();
            }
        });

        ColoredImageButton saveButton = (ColoredImageButton) layout.findViewById(R.id.saveButton);
        saveButton.setButtonColors(colorButton1, colorButton2, colorIntensity);
        saveButton.setImageColor(getInterfaceColor());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newNorma = getCalorieNorm();
                // Only norms strictly above 100 are accepted; 100 itself, and a wheel total of 0,
                // give a toast that names the 100 limit.
                if (newNorma > 100)
                {
                    Intent data = new Intent();
                    data.putExtra("calorie.norm", newNorma);
                    // Hands the result straight to the target fragment's onActivityResult with
                    // RESULT_OK and the "calorie.norm" extra, so the caller must have set a target
                    // fragment.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    CalorieNormPickerDF.this.dismiss();
                } else {
                    String text = languageResources.getString(R.string.ToastTooLowNorm) + Integer.toString(100);
                    Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        ColoredImageButton cancelButton = (ColoredImageButton) layout.findViewById(R.id.cancelButton);
        cancelButton.setButtonColors(colorButton1, colorButton2, colorIntensity);
        cancelButton.setImageColor(getInterfaceColor());
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without returning any result, so the target fragment keeps its earlier
                // norm.
                CalorieNormPickerDF.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
}

/*
 * Shows a four-wheel picker for a daily calorie norm: a thousands wheel plus hundreds, tens and
 * units wheels, tinted with a color taken from the arguments. onCreateDialog reads the starting
 * value and time from the arguments, or from saved state after recreation, then lets setupPickers
 * split the value into wheel positions and wires the header and buttons. getCalorieNorm rebuilds
 * the number from the wheels; OK, the keypad switch and onSaveInstanceState all use it. OK hands
 * the value to the target fragment through its onActivityResult, while the keypad button replaces
 * this dialog with CalorieNormDialog carrying the current value.
 */
package app.dialog;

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
import com.obvolix.caloriecount.view.ColoredImageButton;

import app.db.SingletonUserDatabase;
import app.ui.dialog.DefaultColorDialogFragment;

import java.util.Calendar;

public class NormCaloriePickerDialog extends DefaultColorDialogFragment implements View.OnClickListener {

    /**
     * Not shown or edited; it is read in onCreateDialog and written back in onSaveInstanceState so
     * it survives recreation.
     */
    private long timeMillis = 0;
    private NumberPicker kindPicker;
    private NumberPicker hundredsPicker;
    private NumberPicker tensPicker;
    private NumberPicker unitsPicker;


    /**
     * These argument keys are the ones onCreateDialog, the keypad button and onSaveInstanceState
     * read, so a renamed key must change in every place.
     */
    public static NormCaloriePickerDialog newInstance(long timeMillis, int kcal, int color) {


        NormCaloriePickerDialog dialog = new NormCaloriePickerDialog();
        Bundle args = new Bundle();
        args.putLong("time.in.milliseconds", timeMillis);
        args.putInt("calorie.norm", kcal);
        args.putInt("bundle.interface.color", color);
        dialog.setArguments(args);

        return dialog;
    }

    private void setupHeader(View v) {
        TextView edKgPercent = (TextView)v.findViewById(R.id.J1);
        edKgPercent.setText(resources.getString(R.string.t0));
        edKgPercent.setTextColor(getColor());
        v.findViewById((R.id.x8)).setBackgroundColor(getColor());
    }

    private void setupPickers(View v, int kcal)  {
        // Splits the norm into digits, e.g. 2350 gives k=2, h=3, t=5, u=0, and k then selects the
        // first copy of the thousands labels.
        int k = kcal/1000;
        int h = (kcal % 1000)/100;
        int t = (kcal % 100)/10;
        int u = (kcal % 10);

        kindPicker = (NumberPicker) v.findViewById(R.id.n0);
        kindPicker.setMaxValue(13);

        kindPicker.setMinValue(0);
        kindPicker.setValue(k);

        // Fourteen labels for positions 0..13: position p and p+7 show the same digit, and
        // positions 0 and 7 show a blank for zero thousands, which is why getCalorieNorm reduces
        // the position modulo 7.
        String[] kinds = { " ", "1", "2", "3", "4", "5", "6",
                           " ", "1", "2", "3", "4", "5", "6"};

        kindPicker.setDisplayedValues(kinds);

        // With the children unfocusable the picker's text field does not take focus, so values
        // change only by scrolling.
        for (int i = 0; i < kindPicker.getChildCount(); i++)
            kindPicker.getChildAt(i).setFocusable(false);


        hundredsPicker = (NumberPicker) v.findViewById(R.id.z);
        hundredsPicker.setMaxValue(9);
        hundredsPicker.setMinValue(0);
        hundredsPicker.setValue(h);
        for (int i = 0; i < hundredsPicker.getChildCount(); i++)
            hundredsPicker.getChildAt(i).setFocusable(false);

        tensPicker = (NumberPicker) v.findViewById(R.id.l0);
        tensPicker.setMaxValue(9);
        tensPicker.setMinValue(0);
        tensPicker.setValue(t);
        for (int i = 0; i < tensPicker.getChildCount(); i++)
            tensPicker.getChildAt(i).setFocusable(false);

        unitsPicker = (NumberPicker) v.findViewById(R.id.x0);
        unitsPicker.setMaxValue(9);
        unitsPicker.setMinValue(0);
        unitsPicker.setValue(u);
        for (int i = 0; i < unitsPicker.getChildCount(); i++)
            unitsPicker.getChildAt(i).setFocusable(false);
    }

    // Combines the picker digits; the thousands picker repeats 0..6 twice
    public int getCalorieNorm() {
        // Example: wheels at 9, 3, 5, 0 give 9 % 7 = 2, so 2000 + 300 + 50 + 0 = 2350; the
        // reachable range is 0..6999.
        int kcal = 0;
        if ((kindPicker.getValue() % 7) == 0)
            kcal = (hundredsPicker.getValue() * 100 + tensPicker.getValue() * 10) + unitsPicker.getValue();
        else if ((kindPicker.getValue() % 7) == 1)
            kcal = (hundredsPicker.getValue() * 100 + 1000 + tensPicker.getValue() * 10) + unitsPicker.getValue();
        else if ((kindPicker.getValue() % 7) == 2)
            kcal = (hundredsPicker.getValue() * 100 + 2000 + tensPicker.getValue() * 10) + unitsPicker.getValue();
        else if ((kindPicker.getValue() % 7) == 3)
            kcal = (hundredsPicker.getValue() * 100 + 3000 + tensPicker.getValue() * 10) + unitsPicker.getValue();
        else if ((kindPicker.getValue() % 7) == 4)
            kcal = (hundredsPicker.getValue() * 100 + 4000 + tensPicker.getValue() * 10) + unitsPicker.getValue();
        else if ((kindPicker.getValue() % 7) == 5)
            kcal = (hundredsPicker.getValue() * 100 + 5000 + tensPicker.getValue() * 10) + unitsPicker.getValue();
        else if ((kindPicker.getValue() % 7) == 6)
            kcal = (hundredsPicker.getValue() * 100 + 6000 + tensPicker.getValue() * 10) + unitsPicker.getValue();

        return kcal;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The color must be set before setupHeader and setupButtons, which both read getColor.
        setColor(getArguments().getInt("bundle.interface.color"));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.w, null);
        builder.setView(dialogView);

        // 1400 is used when the caller supplied no norm.
        int kcal = getArguments().getInt("calorie.norm", 1400);
        Calendar cal = Calendar.getInstance();
        timeMillis = getArguments().getLong("time.in.milliseconds", cal.getTimeInMillis());

        // Saved state takes precedence over the arguments, so after a rotation the wheels show
        // what the user had scrolled to rather than the starting value.
        if(savedInstanceState!= null) {
            kcal = savedInstanceState.getInt("calorie.norm", kcal);
            timeMillis = savedInstanceState.getLong("time.in.milliseconds", 0);
        }

        setupPickers(dialogView, kcal);

        setupHeader(dialogView);
        setupButtons(dialogView);

        AlertDialog dialog = builder.create();

        applyDimming(dialog);

        return dialog;
    }

    @Override
    public void onClick(View v) {

    }

    public void setupButtons(View v) {
        int mainColor = getAccentColor();
        int buttonColor = ContextCompat.getColor(getContext(), R.color.F);
        int imageColor = ColoredImageButton.blendColors(getAccentColor(), getColor(), 0.4f);

        ColoredImageButton btnKeypad = (ColoredImageButton) v.findViewById(R.id.S0);
        btnKeypad.setColorsWithAlpha(mainColor, buttonColor, 0.4f);
        btnKeypad.setImageColor(imageColor);
        btnKeypad.setImageResource(R.drawable.g);
        btnKeypad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Records DefaultColorDialogFragment.defaultMode as the calorie-norm dialog layout
                // mode in the settings store before switching to the keyboard dialog.
                SingletonUserDatabase.getOrCreateUserDatabase(context).getSettingsStore().setCalorieNormDialogLayoutMode(DefaultColorDialogFragment.defaultMode);

                Calendar cal = Calendar.getInstance();
                long cal_now = getArguments().getLong("time.in.milliseconds", cal.getTimeInMillis());
                int kcal = getCalorieNorm();
                int color = getColor();
                // newInstance here never sets "default.calorie.norm", so unless a caller adds it,
                // 1400 is forwarded.
                int kcal_default = getArguments().getInt("default.calorie.norm", 1400);

                CalorieNormDialog dlg_keyboard = CalorieNormDialog.newInstance(cal_now, kcal, color);
                dlg_keyboard.getArguments().putInt("default.calorie.norm", kcal_default);
                // Passing on the target fragment and request code lets the keyboard dialog report
                // to the same receiver this dialog would have used.
                dlg_keyboard.setTargetFragment(getTargetFragment(), getTargetRequestCode());
                dlg_keyboard.show(getFragmentManager(), "norma.calorie.keyboard.dialog");


                dismiss();
            }
        });


        ColoredImageButton btnOk = (ColoredImageButton) v.findViewById(R.id.Na);
        btnOk.setColorsWithAlpha(mainColor, buttonColor, 0.4f);
        btnOk.setImageColor(getColor());
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int kcal = getCalorieNorm();
                // Only values above 100 are accepted; 100 or less keeps the dialog open and shows
                // a long toast with the message text followed by 100.
                if (kcal > 100) {
                    Intent intent = new Intent();

                    intent.putExtra("calorie.norm", kcal);

                    // The result is delivered by calling the target's onActivityResult directly,
                    // with RESULT_OK and the norm under "calorie.norm", so the caller must have
                    // set a target fragment.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

                    dismiss();

                } else {
                    String info = resources.getString(R.string.L0) + Integer.toString(100);
                    Toast toast = Toast.makeText(getActivity(), info, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        // Cancel closes the dialog without calling the target.
        ColoredImageButton btnCancel = (ColoredImageButton) v.findViewById(R.id.Q1);
        btnCancel.setColorsWithAlpha(mainColor, buttonColor, 0.4f);
        btnCancel.setImageColor(getColor());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The norm is rebuilt from the wheels rather than from the arguments, so digits the user
        // is still editing are saved.
        int kcal = getCalorieNorm();
        outState.putInt("calorie.norm", kcal);
        outState.putLong("time.in.milliseconds", timeMillis);
    }
}

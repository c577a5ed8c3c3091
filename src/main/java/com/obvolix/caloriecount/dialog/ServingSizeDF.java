/*
 * Shows a title and three 0–9 pickers, one per decimal digit, to choose a whole number from 0 to
 * 999 and return it to the fragment that opened the dialog. newInstance puts the title and
 * starting value into the arguments. onCreateDialog splits the value into digits for the pickers.
 * onSaveInstanceState stores the combined number so a recreated dialog reopens on the user's
 * choice. Save sends the number to the target fragment's onActivityResult with RESULT_OK.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;

public class ServingSizeDF extends BaseDialog implements DialogInterface.OnClickListener {

    public static final String BUNDLE_TITLE = "bundle.title";
    public static final String BUNDLE_DEFAULT_VALUE = "bundle.default.value";
    public static final String BUNDLE_VALUE = "bundle.value";

    public static final String TAG = "serving.size.dialog.fragment";

    private NumberPicker handreds;
    private NumberPicker tens;
    private NumberPicker units;

    /**
     * The caller must also set a target fragment before showing the dialog, because onClick hands
     * the result to getTargetFragment().
     */
    public static ServingSizeDF newInstance(String title, int defaultValue) {

        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putInt(BUNDLE_DEFAULT_VALUE, defaultValue);
        ServingSizeDF fragment = new ServingSizeDF();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String boxTitle = getArguments().getString(BUNDLE_TITLE, "");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(boxTitle)
                .setPositiveButton(languageResources.getString(R.string.Save), this)
                .setNegativeButton(languageResources.getString(R.string.Cancel), this);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.time_dialog, null);
        builder.setView(v);

        // A saved value takes priority over the argument, so the user's unsaved choice survives
        // recreation of the dialog.
        int currentValue = getArguments().getInt(BUNDLE_DEFAULT_VALUE, 0);
        if(savedInstanceState != null) {
            currentValue = savedInstanceState.getInt(BUNDLE_VALUE, currentValue);
        }
        // Splits the value into decimal digits, e.g. 275 gives 2, 7 and 5; only values from 0 to
        // 999 map onto the three pickers.
        int currentHandred = currentValue / 100;
        int currentTen = (currentValue % 100) / 10;
        int currentUnit = currentValue % 10;

        handreds = (NumberPicker) v.findViewById(R.id.Handreds);
        handreds.setMaxValue(9);
        handreds.setMinValue(0);
        handreds.setValue(currentHandred);
        // Making every child non-focusable keeps the picker's inner text field from taking focus,
        // so digits change only by scrolling.
        for(int i=0; i<handreds.getChildCount(); i++){
            handreds.getChildAt(i).setFocusable(false);
        }

        tens = (NumberPicker) v.findViewById(R.id.Tens);
        tens.setMaxValue(9);
        tens.setMinValue(0);
        tens.setValue(currentTen);
        for(int i=0; i<tens.getChildCount(); i++){
            tens.getChildAt(i).setFocusable(false);
        }

        units = (NumberPicker) v.findViewById(R.id.Units);
        units.setMaxValue(9);
        units.setMinValue(0);
        units.setValue(currentUnit);
        for(int i=0; i<units.getChildCount(); i++){
            units.getChildAt(i).setFocusable(false);
        }

        // возвращаем AlertDialog
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any other button sends nothing, and the dialog simply closes.
        if(which == DialogInterface.BUTTON_POSITIVE){
            int result = getValue();
            // A choice of 000 is replaced by the starting value, or by 100 if that argument is
            // missing; e.g. 000 with a starting value of 150 returns 150.
            if(result == 0) result = getArguments().getInt(BUNDLE_DEFAULT_VALUE, 100);

            Intent intent = new Intent();
            intent.putExtra(BUNDLE_VALUE, result);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(BUNDLE_VALUE, getValue());
    }

    /**
     * Rebuilds the number from the three digits, the reverse of the split in onCreateDialog.
     */
    private int getValue() {
        return handreds.getValue() * 100 + tens.getValue() * 10 + units.getValue();
    }

}

/*
 * Shows an alert dialog for naming a portion and entering its weight with four single-digit
 * pickers for thousands, hundreds, tens and units. onCreateDialog builds the view and sets every
 * picker to 0. On Save, onClick combines the digits through getWeight, reads the name through
 * getName and sends both to the target fragment in an intent under bundleName and bundleWeight.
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
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;
import com.obvolix.caloriecount.objects.Localizer;

public class CreatePortionDF extends BaseDialog implements DialogInterface.OnClickListener {

    /**
     * One picker per decimal digit of the weight, each limited to 0..9.
     */
    private NumberPicker thousands, handreds, tens, units;

    public static final int modeCreate = 0, MODE_EDIT = 1;

    public static final String BUNDLE_MODE = "dialog.mode", bundleName = "portion.name", bundleWeight = "portion.weight";

    public static final String tag = "createPortionDF";

    /**
     * Stores the mode in the arguments under BUNDLE_MODE.
     */
    public static CreatePortionDF newInstance(int mode){

        CreatePortionDF frgm = new CreatePortionDF();

        Bundle args = new Bundle();
        args.putInt(BUNDLE_MODE, mode);
        frgm.setArguments(args);
        return frgm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = Localizer.getResources(getContext(), userDb);
        languageResources = context.getResources();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(languageResources.getString(R.string.titleCreatePortionDF))
                .setPositiveButton(languageResources.getString(R.string.Save), this)
                .setNegativeButton(languageResources.getString(R.string.Cancel), this);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.create_portion_dialog, null);
        builder.setView(dialogView);

        // Only the hint is set, so the name field always starts empty.
        EditText etPortionName = dialogView.findViewById(R.id.portionName);
        etPortionName.setHint(languageResources.getString(R.string.portionNameHint));

        thousands = dialogView.findViewById(R.id.Thousands);
        thousands.setMaxValue(9);
        thousands.setMinValue(0);
        // Every digit starts at 0, including after recreation, because no state is saved.
        thousands.setValue(0);

        // The picker's children include its text field; making them non-focusable means the digit
        // changes only by scrolling, not by typing.
        for(int i = 0; i < thousands.getChildCount(); i++) {
            thousands.getChildAt(i).setFocusable(false);
        }

        handreds = dialogView.findViewById(R.id.Handreds);
        handreds.setMaxValue(9);
        handreds.setMinValue(0);
        handreds.setValue(0);

        for(int i = 0; i < handreds.getChildCount(); i++) {
            handreds.getChildAt(i).setFocusable(false);
        }

        tens = dialogView.findViewById(R.id.Tens);
        tens.setMaxValue(9);
        tens.setMinValue(0);
        tens.setValue(0);

        for(int i = 0; i < tens.getChildCount(); i++) {
            tens.getChildAt(i).setFocusable(false);
        }

        units = dialogView.findViewById(R.id.Units);
        units.setMaxValue(9);
        units.setMinValue(0);
        units.setValue(0);

        for(int i = 0; i < units.getChildCount(); i++) {
            units.getChildAt(i).setFocusable(false);
        }

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel does nothing beyond the default close.
        if(which == Dialog.BUTTON_POSITIVE){

            Fragment target = getTargetFragment();

            // Without a target fragment the result is dropped.
            if(target != null){
                Intent intent = new Intent();

                intent.putExtra(bundleName, getName());
                intent.putExtra(bundleWeight, getWeight());

                target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
        }
    }

    /**
     * Combines the digits positionally, e.g. 1, 2, 5, 0 gives 1250; the result ranges from 0 to
     * 9999.
     */
    private int getWeight(){
        return thousands.getValue() * 1000 + handreds.getValue() * 100 + tens.getValue() * 10 + units.getValue();
    }

    /**
     * Looks the field up through getDialog() because no reference to it is kept, so this works
     * only while the dialog exists.
     */
    private String getName(){
        EditText editText =  getDialog().findViewById(R.id.portionName);
        return editText.getText().toString();
    }
}

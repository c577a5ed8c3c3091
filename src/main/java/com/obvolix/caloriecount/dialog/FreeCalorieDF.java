/*
 * Shows a calorie amount as four single-digit wheels and returns the edited number to a target
 * fragment. The factory puts the starting value into the arguments, and onCreateDialog splits it
 * into thousands, hundreds, tens and units, preferring a value kept in saved state. On Save, the
 * wheels are summed back into one number and written into the dialog's own arguments under the
 * calorie key. The target fragment is then notified through onActivityResult with an empty Intent,
 * so the receiver reads the number from the dialog's arguments. Cancel writes nothing and only
 * closes the dialog.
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

import androidx.annotation.NonNull;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.base.BaseDialog;

public class FreeCalorieDF extends BaseDialog implements DialogInterface.OnClickListener {

    public static final String TAG_FREE_CALORIE_DF = "freeCalorieDF";
    public static final String BUNDLE_CALORIE = "calorie";
    public static final String BUNDLE_MODE = "mode";
    public static final String MODE_ADD_EXPENSE = "add_expense";
    public static final String MODE_ADD_INCOME = "add_income";
    public static final String MODE_EDIT_EXPENSE = "edit_expense";
    public static final String MODE_EDIT_INCOME = "edit_income";
    public static final String MODE_NULL = "null";

    /**
     * Callback that receives the tag of the dialog whose positive button was pressed; PointEditDF
     * takes an implementation of it from its host activity.
     */
    public interface OnButtonClickListener {
        void onPositiveButtonClick(String tag);
    }

    private NumberPicker thousands;
    private NumberPicker handreds;
    private NumberPicker tens;
    private NumberPicker units;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the dialog with the mode and the starting calories stored in its arguments, so both
     * survive fragment recreation.
     */
    public static FreeCalorieDF newInstance(String mode, int cal){
        FreeCalorieDF dialog = new FreeCalorieDF();

        Bundle args = new Bundle();
        args.putString(BUNDLE_MODE, mode);
        args.putInt(BUNDLE_CALORIE, cal);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(languageResources.getString(R.string.TitleFreeCalorieDF))
                .setPositiveButton(languageResources.getString(R.string.Save), this)
                .setNegativeButton(languageResources.getString(R.string.Cancel), this);
             View dialogView = LayoutInflater.from(getContext()).inflate(
                     R.layout.user_normacalorie_dialog, null);
             builder.setView(dialogView);

             //восстановление переменной
             int calorie;
             // After recreation the value saved in onSaveInstanceState wins, so wheel changes
             // survive rotation; otherwise the factory argument is used, and 0 if it is absent.
             if (savedInstanceState!=null)
                 calorie = savedInstanceState.getInt(BUNDLE_CALORIE, 0);
             else
                 calorie = getArguments().getInt(BUNDLE_CALORIE, 0);

             // Splits the value into decimal digits, e.g. 2345 gives 2, 3, 4 and 5; each wheel
             // holds 0 to 9, so 9999 is the largest number the dialog can return.
             int thous = calorie / 1000;
             int hand = (calorie % 1000) / 100;
             int ten = (calorie % 100) / 10;
             int unit = calorie % 10;

             thousands = (NumberPicker) dialogView.findViewById(R.id.Thousands);
             thousands.setMaxValue(9);
             thousands.setMinValue(0);
             thousands.setValue(thous);
             // Making the picker's child views non-focusable keeps its inner text field from
             // taking focus, so the digit is changed by scrolling the wheel; the same is done for
             // every wheel below.
             for (int i = 0; i < thousands.getChildCount(); i++){
                 thousands.getChildAt(i).setFocusable(false);
             }
             handreds  = (NumberPicker) dialogView.findViewById(R.id.Handreds);
             handreds.setMaxValue(9);
             handreds.setMinValue(0);
             handreds.setValue(hand);
             for (int i = 0; i < handreds.getChildCount(); i++){
                 handreds.getChildAt(i).setFocusable(false);
             }
             tens = (NumberPicker) dialogView.findViewById(R.id.Tens);
             tens.setMaxValue(9);
             tens.setMinValue(0);
             tens.setValue(ten);
             for (int i = 0; i < tens.getChildCount(); i++){
                 tens.getChildAt(i).setFocusable(false);
             }
             units = (NumberPicker) dialogView.findViewById(R.id.Units);
             units.setMaxValue(9);
             units.setMinValue(0);
             units.setValue(unit);
             for (int i = 0; i < units.getChildCount(); i++){
                 units.getChildAt(i).setFocusable(false);
             }

         return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE){

            // The result goes into the arguments bundle, not the Intent, which stays empty; the
            // target fragment has to read the calorie key from this dialog's arguments.
            getArguments().putInt(BUNDLE_CALORIE, getCalorie());

            Intent intent = new Intent();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current wheel sum so that onCreateDialog restores the edited value instead of
        // the original argument.
        outState.putInt(BUNDLE_CALORIE, getCalorie());
    }

    /**
     * Rebuilds the number from the four wheels, the reverse of the split in onCreateDialog; the
     * pickers must already have been set up there, e.g. wheels 2, 3, 4, 5 give 2000 + 300 + 40 + 5
     * = 2345.
     */
    private int getCalorie(){
        return
                thousands.getValue() * 1000 +
                handreds.getValue() * 100 +
                tens.getValue() * 10 +
                units.getValue();
    }
}

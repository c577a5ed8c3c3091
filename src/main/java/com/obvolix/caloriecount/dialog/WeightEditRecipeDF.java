/*
 * Shows a dialog with four digit wheels for entering a weight from 0 to 9999, and tells the host
 * activity when Save is pressed. newInstance puts the starting weight and a mode into the
 * arguments. After recreation, onCreateDialog reads them from the saved state instead, splits the
 * weight into digit fields through setWeight, and seeds one NumberPicker per digit. On Save,
 * onClick passes the fragment's tag to the host, which can then read the combined value through
 * getWeight. The mode is only stored, saved and returned by getMode; it does not change the
 * dialog.
 */
package com.obvolix.caloriecount.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.obvolix.caloriecount.R;

public class WeightEditRecipeDF extends DialogFragment implements DialogInterface.OnClickListener{

    /**
     * One picker per decimal digit of the weight. They exist only after onCreateDialog has run, so
     * getWeight and onSaveInstanceState depend on it.
     */
    private NumberPicker thousands, handreds, tens, units;
    private FreeCalorieDF.OnButtonClickListener listener;
    /**
     * Digits of the starting weight, filled by setWeight and read once when the pickers are
     * seeded.
     */
    private int th = 0, h = 0, t = 0, u = 0;

    public static final int MODE_EDIT=0; // режим редактирования рецепта
    public static final int MODE_ADD =1; // режим добавления в дневник (добавления в корзину)
    public static final int MODE_OUTPUT_WEIGHT=2; // режим вывода веса

    /**
     * Stays MODE_ADD when neither the arguments nor the saved state carry a mode.
     */
    private int mode = MODE_ADD;

    public static final String BUNDLE_WEIGHT="weight";
    public static final String BUNDLE_MODE="mode";
    public static final String TAG = "weightEditRecipeDF";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement FreeCalorieDF.OnButtonClickListener; otherwise attaching fails
        // at once with a ClassCastException rather than on Save.
        try {
            listener = (FreeCalorieDF.OnButtonClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }
    public static WeightEditRecipeDF newInstance(int weight, int mode) {
        WeightEditRecipeDF f = new WeightEditRecipeDF();

        Bundle args = new Bundle();
        args.putInt(BUNDLE_WEIGHT, weight);
        args.putInt(BUNDLE_MODE,mode);
        f.setArguments(args);

        return f;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int weight;
        PreferenceManager.getDefaultSharedPreferences(getActivity());

        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setTitle(getResources().getString(R.string.TitleWeightAndPlaceDF));
        adb.setPositiveButton(getResources().getString(R.string.Save), this);
        adb.setNegativeButton(getResources().getString(R.string.Cancel), this);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.user_normacalorie_dialog, null);
        adb.setView(v);

        // After recreation the saved state takes priority, so a weight picked before rotation is
        // kept instead of the original argument.
        if (savedInstanceState != null)
        {
            weight = savedInstanceState.getInt(BUNDLE_WEIGHT, 0);
            mode = savedInstanceState.getInt(BUNDLE_MODE, MODE_ADD);
        }
        else
        {
            Bundle args = getArguments();
            weight = args.getInt(BUNDLE_WEIGHT, 0);
            mode = args.getInt(BUNDLE_MODE, MODE_ADD);
        }
        // Must run before the pickers are seeded, because they read th, h, t and u.
        this.setWeight(weight);

        thousands = (NumberPicker) v.findViewById(R.id.Thousands);
        thousands.setMaxValue(9);
        thousands.setMinValue(0);
        thousands.setValue(th);
        // The picker's children, such as its text field, are made unfocusable, so input goes
        // through the wheel.
        for(int i=0; i<thousands.getChildCount();i++)
        thousands.getChildAt(i).setFocusable(false);

        handreds = (NumberPicker) v.findViewById(R.id.Handreds);
        handreds.setMaxValue(9);
        handreds.setMinValue(0);
        handreds.setValue(h);
        for(int i=0; i<handreds.getChildCount();i++)
            handreds.getChildAt(i).setFocusable(false);

        tens = (NumberPicker) v.findViewById(R.id.Tens);
        tens.setMaxValue(9);
        tens.setMinValue(0);
        tens.setValue(t);
        for(int i=0; i<tens.getChildCount();i++)
            tens.getChildAt(i).setFocusable(false);

        units = (NumberPicker) v.findViewById(R.id.Units);
        units.setMaxValue(9);
        units.setMinValue(0);
        units.setValue(u);
        for(int i=0; i<units.getChildCount();i++)
            units.getChildAt(i).setFocusable(false);


        return adb.create();
    }

    public void onClick(DialogInterface arg0, int arg1) {
        // -1 is DialogInterface.BUTTON_POSITIVE; Cancel does nothing here and the dialog just
        // closes. The tag lets the host tell which dialog was confirmed.
        if (arg1 == -1) // Pressed OK button
            listener.onPositiveButtonClick(getTag());
    }

    // возвращает сумму чисел, выбранных на окошках
    public int getWeight()
    {
        // Example: wheels 0, 2, 5, 0 give 250.
        return thousands.getValue()*1000+handreds.getValue()*100+tens.getValue()*10+units.getValue();
    }

    public void setWeight(int weight)
    {
        // Example: 1234 gives th=1, h=2, t=3, u=4, and 250 gives 0, 2, 5, 0. It only stores the
        // digits and does not move pickers that are already shown.
        th = (int)(weight/1000);
        h = (int)(weight%1000/100);
        t = (int)(weight%100/10);
        u = (int)(weight%10);
    }

    public void setMode (int mode)
    {
        this.mode = mode;
    }

    public int getMode ()
    {
        return mode;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current wheel values rather than the original argument; onCreateDialog reads
        // them back on recreation.
        outState.putInt(BUNDLE_WEIGHT, getWeight());
        outState.putInt(BUNDLE_MODE, mode);
    }


}

/*
 * Shows the same four-digit weight picker for a recipe ingredient and, on Save, calls back into
 * FoodSearchActivityForRecipe. newInstance stores a Product in the arguments. onCreateDialog does
 * not read the arguments: it seeds the wheels from the saved state, or from 0 on first creation.
 * The host reads the chosen amount through getWeight, and onSaveInstanceState keeps it across
 * recreation.
 */
package com.obvolix.caloriecount.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.activities.FoodSearchActivityForRecipe;
import com.obvolix.caloriecount.objects.Product;

public class WeightRecipeSearchDF extends DialogFragment implements DialogInterface.OnClickListener{

    private NumberPicker thousands, handreds, tens, units;
    private int th = 0, h = 0, t = 0, u = 0;

    /**
     * Used only as the saved-state key; the arguments carry just the product.
     */
    public static final String BUNDLE_WEIGHT="ingredient.weight";
    public static final String BUNDLE_PRODUCT="product.instance";
    public static final String TAG = "weightRecipeDF";


    public static WeightRecipeSearchDF newInstance(Product product) {
        WeightRecipeSearchDF f = new WeightRecipeSearchDF();

        Bundle args = new Bundle();
        // The Product travels as a Serializable under BUNDLE_PRODUCT.
        args.putSerializable(BUNDLE_PRODUCT, product);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Stays 0 on first creation, so the wheels start at 0000.
        int weight=0;

        Resources resourses = getResources();
        final String save = resourses.getString(R.string.Save);
        String cancel = resourses.getString(R.string.Cancel);


        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        adb.setTitle(getResources().getString(R.string.TitleWeightAndPlaceDF));

        adb.setPositiveButton(save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only the recipe search activity, matched by its simple class name, gets the
                // callback; on any other host, Save just closes the dialog.
                if (getActivity().getClass().getSimpleName().equals("FoodSearchActivityForRecipe"))
                {
                    ((FoodSearchActivityForRecipe)getActivity()).WeightRecipePositiveClick();
                }
            }
        });
        // Cancel goes to the empty onClick below, so the dialog only closes.
        adb.setNegativeButton(cancel, this);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v = inflater.inflate(R.layout.user_normacalorie_dialog, null);
        adb.setView(v);

        if (savedInstanceState != null)
        {
            weight = savedInstanceState.getInt(BUNDLE_WEIGHT, 0);
        }
        // Same digit split as setWeight: 305 gives 0, 3, 0, 5.
        th = (int)(weight/1000);
        h = (int)(weight%1000/100);
        t = (int)(weight%100/10);
        u = (int)(weight%10);

        thousands = (NumberPicker) v.findViewById(R.id.Thousands);
        thousands.setMaxValue(9);
        thousands.setMinValue(0);
        thousands.setValue(th);
        // The picker's children are made unfocusable, so input goes through the wheel.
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
    }

    // возвращает сумму чисел, выбранных на окошках
    public int getWeight()
    {
        // Wheels 1, 0, 7, 5 give 1075. This needs the pickers created in onCreateDialog.
        return thousands.getValue()*1000+handreds.getValue()*100+tens.getValue()*10+units.getValue();
    }

    public void setWeight(int weight)
    {
        // Splits the weight into the digit fields; onCreateDialog recomputes these itself from the
        // saved or zero weight.
        th = (int)(weight/1000);
        h = (int)(weight%1000/100);
        t = (int)(weight%100/10);
        u = (int)(weight%10);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int weight =0;
        // Reads the live wheels, so the restored dialog shows what was picked rather than 0.
        weight = this.getWeight();
        outState.putInt(BUNDLE_WEIGHT, weight);
    }


}

/*
 * Feeds a list or spinner with Norm entries, one row per list element, showing the norm's color
 * swatch, its name and its calorie value as a whole number. The list passed in is held by
 * reference, so rows reflect whatever the caller's list holds when they are drawn.
 */
package com.obvolix.caloriecount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.objects.Norm;
import com.obvolix.caloriecount.view.ColorSampleView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class NormSelectAdapter extends BaseAdapter {
    private ArrayList<Norm> itemsList;
    private Context context;

    /**
     * Pattern "0" prints no fraction digits and rounds with DecimalFormat's default half-even
     * mode, e.g. 1850.6 becomes "1851" and 1850.5 becomes "1850".
     */
    private DecimalFormat dec0;

    public NormSelectAdapter(Context context, ArrayList<Norm> itemsList ) {
        this.context = context;
        this.itemsList = itemsList;

        DecimalFormatSymbols decSymbol0 = new DecimalFormatSymbols();
        decSymbol0.setDecimalSeparator('.');
        dec0 = new DecimalFormat("0", decSymbol0);
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public Norm getItem(int i) {
        return itemsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled row is reused as is; the swatch, name and calorie are all overwritten below,
        // so nothing from its previous item remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.norm_select_item, null);
        }

        Norm norm = itemsList.get(i);

        ColorSampleView colorSample = view.findViewById(R.id.colorSample);
        colorSample.setColor(norm.getColorAdjust());

        TextView name = view.findViewById(R.id.name);
        name.setText(norm.getName());

        TextView calorie = view.findViewById(R.id.calorie);
        calorie.setText(dec0.format(norm.getCalorie()));

        return view;
    }

}

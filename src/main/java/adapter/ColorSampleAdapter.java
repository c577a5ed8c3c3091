/*
 * Binds a list of NutritionNorm objects to list rows. getCount and getItem read the shared list,
 * and getView inflates a row or reuses one, then fills its color sample and two text views from
 * the item at that position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.ColorSampleView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import app.model.NutritionNorm;

/**
 * Shows one row per NutritionNorm: a color sample, the name, and the calories as a whole number. The
 * list is held by reference, so changes appear after notifyDataSetChanged.
 */
public class ColorSampleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList items;
    private DecimalFormat decimalFormat;


    public ColorSampleAdapter(Context context, ArrayList items) {
        this.context = context;

        this.items = items;

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // The separator is fixed to a dot whatever the device locale. With the "0" pattern and
        // DecimalFormat's default half-even rounding, 1234.5 shows as "1234" and 1235.5 as "1236".
        symbols.setDecimalSeparator('.');
        decimalFormat = new DecimalFormat("0", symbols);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NutritionNorm getItem(int i) {
        return (NutritionNorm) items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the id cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated only when no recycled row is passed in. With a null parent, the layout's
            // root parameters are not applied.
            convertView = inflater.inflate(R.layout.N0, null);
        }
        NutritionNorm normResult = (NutritionNorm) items.get(i);

        ColorSampleView colorSampleView = (ColorSampleView) convertView.findViewById(R.id.e2);
        // The int from getEffectiveCount is passed straight to setColor as the sample color.
        int color = normResult.getEffectiveCount();
        colorSampleView.setColor(color);

        TextView nameText = ((TextView) convertView.findViewById(R.id.z7));
        nameText.setText(normResult.getName());

        TextView countText = ((TextView) convertView.findViewById(R.id.y1));
        countText.setText(decimalFormat.format(normResult.getCalories()));

        return convertView;
    }

}

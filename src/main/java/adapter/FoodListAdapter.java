/*
 * Renders FoodItem rows: the name colored by its source, the row position, fiber, protein, fat and
 * carbs lines, the database name, and optional barcode, brand and extra nutrient lines. getView
 * fills the fixed fields, then calls bindBarcode, bindBrand and bindNutrients. These binders are
 * protected, so subclasses can override them, and context, the formats and highlighted are
 * protected too. Every view the binders and getView touch has its visibility set on each path, so
 * a recycled row never keeps the state of its previous item. Label and unit strings are read from
 * resources once, in the constructor.
 */
package adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.BarcodeView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import app.model.FoodItem;

public class FoodListAdapter extends BaseAdapter {

    /**
     * Public and held by reference, so the caller may change it; the adapter sees the change on
     * the next bind.
     */
    public ArrayList items;
    protected Context context;
    protected DecimalFormat intFormat;
    protected DecimalFormat decimalFormat;
    private Resources resources;
    private String energyLabel, proteinLabel, carbsLabel, fatLabel, extraLabel;
    private final String unitText;
    private final String emptyText;
    protected boolean highlighted = false;

    public FoodListAdapter(Context context, ArrayList items, Resources reslources) {
        this.context = context;
        this.items = items;
        this.resources = reslources;
        DecimalFormatSymbols sym = new DecimalFormatSymbols();
        sym.setDecimalSeparator('.');
        // intFormat prints one decimal (3.14 gives "3.1") and decimalFormat prints two, both with
        // '.' as separator.
        intFormat = new DecimalFormat("0.0", sym);
        decimalFormat = new DecimalFormat("0.00", sym);

        unitText = resources.getString(R.string.K1);
        emptyText = resources.getString(R.string.d0);

        energyLabel = resources.getString(R.string.r);
        proteinLabel = resources.getString(R.string.E);
        carbsLabel = resources.getString(R.string.M0);
        fatLabel = resources.getString(R.string.D);
        extraLabel = resources.getString(R.string.e0);
    }

    @Override
    public FoodItem getItem (int position) {
        return (FoodItem)items.get(position);
    }

    @Override
    public int getCount() {
        return  items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    protected void bindBarcode(FoodItem item, View view) {
        BarcodeView view2 = view.findViewById(R.id.Z0);

        // The notes text is shown as the barcode; it must not be null, since isEmpty is called on
        // it.
        String barcode = item.getNotes();

        if (barcode.isEmpty()) {
            view2.setVisibility(View.GONE);
        }
        else {
            view2.setVisibility(View.VISIBLE);
            view2.setText(barcode);
        }
    }

    protected void bindBrand(FoodItem item, View view) {
        TextView brandLabel = (TextView)view.findViewById(R.id.w8);

        // Same precondition for the category: empty hides the brand line, and anything else shows
        // it in color s.
        if (item.getCategory().isEmpty()) {
            brandLabel.setVisibility(View.GONE);
        }
        else {
            int color = ContextCompat.getColor(context, R.color.s);
            brandLabel.setTextColor(color);
            brandLabel.setVisibility(View.VISIBLE);
            brandLabel.setText(item.getCategory());
        }
    }


    protected void bindNutrients(FoodItem item, View view) {
        int textColor = ContextCompat.getColor(context, R.color.v);

        View valuesView = (View)view.findViewById(R.id.cb);

        // Hidden and reset up front, so the early return below leaves a recycled row with no old
        // nutrient values showing.
        valuesView.setVisibility(View.GONE);

        TextView salt = (TextView)valuesView.findViewById(R.id.U4);
        salt.setVisibility(View.INVISIBLE);

        TextView value3 = (TextView)valuesView.findViewById(R.id.Ia);
        value3.setVisibility(View.INVISIBLE);

        View notesHeader = (TextView)view.findViewById(R.id.E3);

        // The notes header follows isHidden and is set before the early return, so it is right
        // even when no values are shown.
        if (item.isHidden()) {
            notesHeader.setVisibility(View.VISIBLE);
        }
        else {
            notesHeader.setVisibility(View.INVISIBLE);
        }

        StringBuilder text = new StringBuilder();

        // When sodium and energy are both exactly zero, the whole values block stays GONE.
        if (item.getSodium() == 0 && item.getEnergy() == 0) {
            return;
        }

        valuesView.setVisibility(View.VISIBLE);

        if (item.getSodium() > 0) {
            salt.setVisibility(View.VISIBLE);
        }else {
            salt.setVisibility(View.INVISIBLE);
        }

        text.setLength(0);
        // The text is fatLabel, the sodium to one decimal and the unit; it is set even when the
        // line is invisible.
        text.append(fatLabel).append(" ").append(intFormat.format(item.getSodium())).append(" ").append(unitText);
        salt.setText(text.toString());
        salt.setTextColor(textColor);

        if (item.getEnergy() > 0) {
            value3.setVisibility(View.VISIBLE);
        }else {
            value3.setVisibility(View.INVISIBLE);
        }

        value3.setTextColor(textColor);

        String field1 = "";

        // Values strictly between 0 and 1 keep two decimals, so small amounts keep a second place:
        // 0.456 gives "0.46", while 3.14 gives "3.1".
        if (item.getEnergy() > 0 && item.getEnergy() < 1) {
            field1 = decimalFormat.format(item.getEnergy());
        }else {
            field1 = intFormat.format(item.getEnergy());
        }

        text.setLength(0);
        text.append(extraLabel).append(" ").append(field1).append(" ").append(unitText);
        value3.setText(text.toString());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.a1, null);
        }

        FoodItem item = (FoodItem) items.get(position);
        int defaultColor = ContextCompat.getColor(context, R.color.N);

        TextView nameHeader = view.findViewById(R.id.y9);

        nameHeader.setText(item.getName());

        // Sources are checked in this order, so a partner item that is also a user item or a
        // favorite gets color I.
        if (item.isPartnerDatabase()) {
            nameHeader.setTextColor(ContextCompat.getColor(context, R.color.I));
        }else if (item.isUserDatabase()) {
            nameHeader.setTextColor(ContextCompat.getColor(context, R.color.Z));
        }else if (item.isFavorite()) {
            nameHeader.setTextColor(ContextCompat.getColor(context, R.color.Y));
        }else {
            nameHeader.setTextColor(ContextCompat.getColor(context, R.color.N));
        }

        TextView idHeader = view.findViewById(R.id.V);
        String id = Integer.toString(position);

        // Shows the row position, not a database id.
        idHeader.setText(id);

        TextView fiberHeader = (TextView)view.findViewById(R.id.S);

        fiberHeader.setText(intFormat.format(item.getFiber()));
        fiberHeader.setTextColor(defaultColor);

        TextView ftTextView = (TextView)view.findViewById(R.id.a0);

        // User foods show emptyText. Other foods get the position as text but stay invisible,
        // still taking their space.
        if (item.isUserFood()) {
            ftTextView.setText(emptyText);
            ftTextView.setVisibility(View.VISIBLE);
            ftTextView.setTextColor(defaultColor);
        }
        else {
            ftTextView.setText(id);
            ftTextView.setVisibility(View.INVISIBLE);
        }

        TextView hiddenText = (TextView)view.findViewById(R.id.R5);

        if (item.isHidden()) {
            hiddenText.setVisibility(View.VISIBLE);
        }else {
            hiddenText.setVisibility(View.INVISIBLE);
        }

        TextView proteinHeader = (TextView)view.findViewById(R.id.X);

        proteinHeader.setTextColor(defaultColor);

        // Each header joins a label, the value to one decimal and the unit; protein 12 gives
        // "<energyLabel> 12.0 <unit>".
        proteinHeader.setText(this.energyLabel + " " + intFormat.format(item.getProtein()) + " " + unitText);
        TextView fatHeader = (TextView)view.findViewById(R.id.U);
        fatHeader.setTextColor(defaultColor);

        fatHeader.setText(this.proteinLabel + " " + intFormat.format(item.getFat()) + " " + unitText);
        TextView carbsHeader = (TextView)view.findViewById(R.id.Z);
        carbsHeader.setTextColor(defaultColor);

        carbsHeader.setText(this.carbsLabel + " " + intFormat.format(item.getCarbs()) + " " + unitText);
        TextView headerText = (TextView)view.findViewById(R.id.T);

        headerText.setText(item.getDatabaseName());

        // Runs after the fixed fields; each binder sets again the views it owns.
        bindBarcode(item, view);
        bindBrand(item, view);

        bindNutrients(item, view);

        return view;
    }

}

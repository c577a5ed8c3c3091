/*
 * Renders food search results as rows with name, calories, a recipe marker, a portions marker,
 * protein, fat and carbohydrate in grams, the source database name, a barcode, an owner and an
 * optional line for fiber and salt. Localized labels are read once in the constructor and reused
 * for each row. getView fills the common fields, then calls the three protected helpers for
 * barcode, owner and the second line, which subclasses can override. Each helper sets visibility
 * in every branch, so recycled rows do not keep another product's state.
 */
package com.obvolix.caloriecount.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import unnamed.FoodEntry;
import com.obvolix.caloriecount.view.BarcodeView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {
    protected Context context;

    /**
     * Public and held by reference, so outside code can edit the rows; the list view shows changes
     * after notifyDataSetChanged.
     */
    public ArrayList<FoodEntry> items;

    protected boolean useMultipleDrawable = false;

    protected DecimalFormat dec1;
    /**
     * Two-decimal format, used only for salt amounts between zero and one.
     */
    protected DecimalFormat dec2;

    private Resources resources;
    private final String g;
    private final String recipe;
    private String protein;
    private String salt;
    private String fat;
    private String fiber;
    private String uglevod;
    private static final String space = " ";

    public ProductListAdapter(Context context, ArrayList<FoodEntry> items, Resources resources) {
        this.context = context;
        this.items = items;
        this.resources = resources;

        DecimalFormatSymbols decSymbol1 = new DecimalFormatSymbols();
        decSymbol1.setDecimalSeparator('.');
        dec1 = new DecimalFormat("0.0", decSymbol1);

        dec2 = new DecimalFormat("0.00", decSymbol1);

        g = resources.getString(R.string.g);
        recipe = resources.getString(R.string.Recipe);
        protein = resources.getString(R.string.B_);
        fat = resources.getString(R.string.G_);
        uglevod = resources.getString(R.string.U_);
        fiber = resources.getString(R.string.Fiber_);
        salt = resources.getString(R.string.Salt_);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FoodEntry getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.search_product_line, null);
        }
        FoodEntry product = items.get(i);

        int commonBlack = ContextCompat.getColor(context, R.color.protein_black);
        TextView name = (TextView) view.findViewById( R.id.productName );
        name.setText(product.getName());
        // Name color follows a fixed priority: partner products first, then user products, then
        // edited products, and any other product uses the default black.
        if ( product.isPartners()) {
            name.setTextColor(ContextCompat.getColor(context, R.color.partner));
        } else {
            if (product.isUsers()) {
                name.setTextColor(ContextCompat.getColor(context, R.color.text_search_name_user));
            } else if (product.isEdited()) {
                name.setTextColor(ContextCompat.getColor(context, R.color.text_search_name_main));
            } else {
                name.setTextColor(ContextCompat.getColor(context, R.color.protein_black));
            }
        }
        TextView productID = (TextView) view.findViewById( R.id.ProductID );
        // The row's position in items, not a product identifier, is written into the ProductID
        // view.
        String id = Integer.toString(i);
        productID.setText(id);
        TextView calorie = (TextView) view.findViewById( R.id.ProductCalorie );
        calorie.setText(dec1.format(product.getCalorie()));
        calorie.setTextColor(commonBlack);
        TextView weight = (TextView) view.findViewById( R.id.ProductWeight );
        // Recipe products show the localized recipe label in the weight slot; other products hide
        // it with INVISIBLE, so its space stays in the row.
        if ( product.isHaveRecipe() ) {
            weight.setText(recipe);
            weight.setVisibility(View.VISIBLE);
            weight.setTextColor(commonBlack);
        } else {
            weight.setText(id);
            weight.setVisibility(View.INVISIBLE);
        }
        TextView hasPortion = (TextView) view.findViewById( R.id.hasPortion );
        if ( product.getHasPortions() ) {
            hasPortion.setVisibility(View.VISIBLE);
        } else {
            hasPortion.setVisibility(View.INVISIBLE);
        }
        TextView ProductProtein = (TextView) view.findViewById( R.id.ProductProtein );
        ProductProtein.setTextColor(commonBlack);
        // Each macro line reads as label, value with one decimal, and gram unit, e.g. a protein of
        // 12.34 gives the label followed by "12.3" and the gram string.
        ProductProtein.setText(protein + space + dec1.format(product.getProtein()) + " " + g);

        TextView ProductFat = (TextView) view.findViewById( R.id.ProductFat );
        ProductFat.setTextColor(commonBlack);
        ProductFat.setText(fat + space + dec1.format(product.getFat()) + space + g);

        TextView ProductUglevod = (TextView) view.findViewById( R.id.ProductUglevod );
        ProductUglevod.setTextColor(commonBlack);
        ProductUglevod.setText(uglevod + space + dec1.format(product.getCarbs()) + space + g);
        TextView ProductDatabase = (TextView) view.findViewById( R.id.ProductDatabase );
        ProductDatabase.setText(product.getDatabaseName());


        setBarcodeView(product, view);
        setOwnerView(product, view);
        setSecondLine(product, view);

        return view;
    }

    protected void setBarcodeView(FoodEntry product, View view) {
        BarcodeView barcodeView = (BarcodeView) view.findViewById( R.id.barcode );
        String code = product.getBarcode();
        // An empty barcode removes the barcode view from the layout; any other value is shown as
        // given.
        if ( code.isEmpty() ) {
            barcodeView.setVisibility(View.GONE);
        } else {
            barcodeView.setVisibility(View.VISIBLE);
            barcodeView.setText(code);
        }
    }

    protected void setOwnerView(FoodEntry product, View view) {
        TextView owner = (TextView) view.findViewById( R.id.owner );
        // Same rule as the barcode: an empty owner name hides the view with GONE.
        if ( product.getOwnerName().isEmpty() ) {
            owner.setVisibility(View.GONE);
        } else {
            owner.setTextColor(ContextCompat.getColor(context, R.color.eight_grey));
            owner.setVisibility(View.VISIBLE);
            owner.setText(product.getOwnerName());
        }
    }

    protected void setSecondLine(FoodEntry product, View view) {
        int commonBlack = ContextCompat.getColor(context, R.color.fiber_black);

        View secondLine = view.findViewById(R.id.secondLine);
        // The second line and both its values start hidden on every bind, so a recycled row that
        // showed fiber or salt for a previous product is reset before the checks below.
        secondLine.setVisibility(View.GONE);

        TextView ProductFiber = (TextView) secondLine.findViewById(R.id.fiber);
        ProductFiber.setVisibility(View.INVISIBLE);

        TextView ProductSalt = (TextView) secondLine.findViewById(R.id.salt);
        ProductSalt.setVisibility(View.INVISIBLE);

        TextView ProductDumb1 = (TextView) view.findViewById(R.id.dumb1);
        if (product.getHasPortions()) {
            ProductDumb1.setVisibility(View.INVISIBLE);
        } else {
            ProductDumb1.setVisibility(View.INVISIBLE);
        }
        // The line appears if either value is nonzero, but each value is shown only when positive,
        // e.g. fiber 2.5 and salt 0 shows the fiber and leaves the salt slot invisible but still
        // in place.
        if (product.getFiber() != 0 || product.getSalt() != 0) {
            secondLine.setVisibility(View.VISIBLE);
            if (product.getFiber() > 0) {
                ProductFiber.setVisibility(View.VISIBLE);
            } else {
                ProductFiber.setVisibility(View.INVISIBLE);
            }
            ProductFiber.setText(fiber + space + dec1.format(product.getFiber()) + space + g);
            ProductFiber.setTextColor(commonBlack);
            if (product.getSalt() > 0) {
                ProductSalt.setVisibility(View.VISIBLE);
            } else {
                ProductSalt.setVisibility(View.INVISIBLE);
            }
            ProductSalt.setTextColor(commonBlack);
            String saltResult;
            // Salt strictly between 0 and 1 gets two decimals, e.g. 0.456 gives "0.46"; any other
            // value uses one decimal, e.g. 1.26 gives "1.3".
            if (product.getSalt() > 0 && product.getSalt() < 1) {
                saltResult = dec2.format(product.getSalt());
            } else {
                saltResult = dec1.format(product.getSalt());
            }
            ProductSalt.setText(salt + space + saltResult + space + g);
        }
    }

    public void setUseMultipleDrawable(boolean useMultipleDrawable) {
        this.useMultipleDrawable = useMultipleDrawable;
    }

}

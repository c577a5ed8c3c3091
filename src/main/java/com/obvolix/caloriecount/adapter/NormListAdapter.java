/*
 * Shows calorie norms as grid cells, each with its name, calories, protein, fat and carbohydrate
 * shares, and a circle diagram. Each cell has a selection button and a menu button, and both carry
 * the norm id in their tag. A selection click marks that norm, redraws the grid and tells the
 * listener. A touch that ends on the menu button is reported with its MotionEvent. The listener
 * must be set through setItemMenuClickListener before buttons are used.
 */
package com.obvolix.caloriecount.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.objects.Norm;
import com.obvolix.caloriecount.view.CircleDiagramView;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class NormListAdapter extends BaseAdapter {

    /**
     * Both callbacks receive the norm id rather than a position.
     */
    public interface OnItemButtonClickListener {
        void onItemButtonClicked(View view, int buttonId);

        void onItemButtonTouched(View view, int buttonId, MotionEvent event);
    }

    //region Settings of main class
    private Context context;
    private Resources resources;
    private ArrayList<Norm> itemsList;
    private DecimalFormat decimalFormat1;
    private DecimalFormat decimalFormat0;
    private String defaultNormName = "";
    private final static int normIdKey = 10;
    /**
     * -1 matches no real id, so until a selection is made every selection icon is drawn in the
     * faded color.
     */
    private int selectedItemId = -1;
    private OnItemButtonClickListener itemMenuClickListener;
    /**
     * Used wherever a norm's color is 0; it stays 0 until setDefaultInterfaceColor is called.
     */
    private int defaultInterfaceColor = 0;

    public NormListAdapter(Context context, ArrayList<Norm> itemsList, Resources resources) {
        this.context = context;
        this.itemsList = itemsList;
        this.resources = resources;
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat1 = new DecimalFormat("0.0", decimalFormatSymbols);
        decimalFormat0 = new DecimalFormat("0", decimalFormatSymbols);
        this.defaultNormName = resources.getString(R.string.defaultCalorieNormName);
    }
    //endregion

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

    /**
     * Caches the cell's child views in its tag, so recycled cells skip the lookups.
     */
    private class ViewHolder {
        public TextView name;
        public TextView calorie;
        public TextView protein;
        public TextView fat;
        public TextView uglevod;
        public ColoredImageButton menu;
        public ColoredImageButton selection;
        public CircleDiagramView diagram;
    }

    /**
     * The hint labels never change, so they are set only when a cell is inflated.
     */
    private void setStaticText(View item) {
        ((TextView) item.findViewById(R.id.proteinHint)).setText(resources.getString(R.string.B_));
        ((TextView) item.findViewById(R.id.fatHint)).setText(resources.getString(R.string.G_));
        ((TextView) item.findViewById(R.id.uglevodHint)).setText(resources.getString(R.string.U_));
    }

    @Override
    public View getView(int pos, View item, ViewGroup parent) {
        ViewHolder holder;
        if (item == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            item = layoutInflater.inflate(R.layout.norm_item_grid, null);
            setStaticText(item);
            holder = new ViewHolder();
            holder.selection = item.findViewById(R.id.selection);
            holder.menu = item.findViewById(R.id.menu);
            holder.name = item.findViewById(R.id.name);
            holder.calorie = item.findViewById(R.id.calorie);
            holder.protein = item.findViewById(R.id.proteinValue);
            holder.fat = item.findViewById(R.id.fatValue);
            holder.uglevod = item.findViewById(R.id.uglevodValue);
            holder.diagram = item.findViewById(R.id.diagramBGU);
            item.setTag(holder);
        } else {
            // we've just avoided calling findViewById() on resource every time just use the viewHolder
            holder = (ViewHolder) item.getTag();
        }

        Norm norm = itemsList.get(pos);

        // Buttons are rebound on every call, because a recycled cell may have belonged to another
        // norm.
        setButtons(holder, norm);

        int hintTextColor = norm.getColor();
        if (hintTextColor == 0)
            hintTextColor = defaultInterfaceColor;
        int backgroundColor = ContextCompat.getColor(context, R.color.paper_background);
        holder.name.setText(norm.getName());
        holder.name.setTextColor(hintTextColor);
        holder.name.setBackgroundColor(backgroundColor);
        holder.calorie.setText(decimalFormat0.format(norm.getCalorie()));
        holder.calorie.setTextColor(hintTextColor);

        float proteinPercent = norm.getProteinPercent();
        float proteinCalorie = norm.getNutrientCalorie(norm.getCalorie(), proteinPercent);
        String hintProteinNorm = " " + buildNutrientNorm(proteinCalorie, proteinPercent, norm.getNutrientWeight(proteinCalorie, norm.getProteinEnergy()));
        holder.protein.setText(hintProteinNorm);
        float fatPercent = norm.getFatPercent();
        float fatCalorie = norm.getNutrientCalorie(norm.getCalorie(), fatPercent);
        String hintFatNorm = " " + buildNutrientNorm(fatCalorie, fatPercent, norm.getNutrientWeight(fatCalorie, norm.getFatEnergy()));
        holder.fat.setText(hintFatNorm);
        float uglevodPercent = norm.getUglevodPercent();
        float uglevodCalorie = norm.getNutrientCalorie(norm.getCalorie(), uglevodPercent);
        String hintUglevodNorm = " " + buildNutrientNorm(uglevodCalorie, uglevodPercent, norm.getNutrientWeight(uglevodCalorie, norm.getUglevodEnergy()));
        holder.uglevod.setText(hintUglevodNorm);

        // The diagram takes the three percentages and is invalidated, so a recycled cell redraws
        // with the new shares.
        holder.diagram.setBackgroundColor(backgroundColor);
        holder.diagram.setProteinPercent(norm.getProteinPercent());
        holder.diagram.setFatPercent(norm.getFatPercent());
        holder.diagram.setUglevodPercent(norm.getUglevodPercent());
        holder.diagram.invalidate();

        return item;
    }

    /**
     * Produces text such as "30.0% (150.0 g)", with one decimal and '.' as the separator; the
     * calorie argument is not part of the text.
     */
    private String buildNutrientNorm(float calorie, float percent, float weight) {
        return decimalFormat1.format(percent) + "% (" + decimalFormat1.format(weight) + " " + resources.getString(R.string.g) + ")";
    }

    private void setButtons(ViewHolder holder, Norm norm) {
        int colorIconBackground;
        int colorIconSymbol = norm.getColor();
        colorIconBackground = ContextCompat.getColor(context, R.color.paper_background);
        int colorPressButton = ContextCompat.getColor(context, R.color.grey_icon_background_pressed);
        holder.selection.setImageColor(colorIconSymbol);
        holder.selection.setButtonColors(colorIconBackground, colorPressButton, 0.4f);
        // The tag holds the norm id, so the listener finds its norm even after the cell is
        // recycled.
        holder.selection.setTag(norm.getId());
        holder.selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = (int) v.getTag();
                // Finds the norm by id and not by position; an id that is no longer in the list
                // does nothing.
                for (int i = 0; i < itemsList.size(); i++) {
                    Norm normClicked = itemsList.get(i);
                    if (normClicked.getId() == selectedId) {
                        setSelectedItemId(normClicked.getId());
                        // Redraws all cells so the old selection fades and the new one takes its
                        // color.
                        notifyDataSetChanged();
                        itemMenuClickListener.onItemButtonClicked(v, selectedId);
                        break;
                    }
                }
            }
        });
        colorIconSymbol = ContextCompat.getColor(context, R.color.graphic_axis);
        holder.menu.setImageColor(colorIconSymbol);
        holder.menu.setButtonColors(colorIconBackground, colorPressButton, 0.4f);
        holder.menu.setTag(norm.getId());
        holder.menu.setClickable(true);
        holder.menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event is passed on by hand so the button still shows its pressed state, and
                // returning true consumes it. As a result, the menu's action comes only from
                // ACTION_UP here and not from a click listener.
                v.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int selectedId = (int) v.getTag();
                    itemMenuClickListener.onItemButtonTouched(v, selectedId, event);
                }
                return true;
            }
        });
        int gridItemTextColor = norm.getColor();
        if (gridItemTextColor == 0)
            gridItemTextColor = defaultInterfaceColor;
        // The selected norm's icon uses its own color, or the default one; every other icon is the
        // faded color.
        if (norm.getId() == selectedItemId) {
            holder.selection.setImageColor(gridItemTextColor);
            holder.selection.invalidate();
        } else {
            holder.selection.setImageColor(ContextCompat.getColor(context, R.color.very_transparent_black));
            holder.selection.invalidate();
        }
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }

    public void setDefaultInterfaceColor(int defaultInterfaceColor) {
        this.defaultInterfaceColor = defaultInterfaceColor;
    }

    public void setItemMenuClickListener(OnItemButtonClickListener itemMenuClickListener) {
        this.itemMenuClickListener = itemMenuClickListener;
    }

    /**
     * Does not redraw; call notifyDataSetChanged for the change to show.
     */
    public void setSelectedItemId(int selectedItemId) {
        this.selectedItemId = selectedItemId;
    }
}

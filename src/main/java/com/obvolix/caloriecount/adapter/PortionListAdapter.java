/*
 * Displays the portions of a food as rows with the portion name, its weight in grams, a count and
 * plus and minus buttons tinted with the interface color. Each button carries the portion id as
 * its tag and forwards clicks, with the clicked view, to the listener set through
 * setItemMenuClickListener, so the listener tells plus from minus by the view. getItemById lets
 * the caller map that id back to a Portion.
 */
package com.obvolix.caloriecount.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.objects.Portion;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class PortionListAdapter extends BaseAdapter {
    private ArrayList<Portion> list;
    private Context context;
    private Resources resources;

    private DecimalFormat dec0;
    private DecimalFormat dec1;
    private DecimalFormatSymbols decSymbol;

    private int interfaceColor = 0;
    private int lightInerfaceColor = 0;
    /**
     * Must be set before any plus or minus button is clicked, because the click handlers call it
     * directly.
     */
    private NormListAdapter.OnItemButtonClickListener itemMenuClickListener;


    public PortionListAdapter(Context context, ArrayList<Portion> list, int interfaceColor, Resources resources) {
        this.context = context;
        this.list = list;
        this.resources = resources;

        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');

        dec0 = new DecimalFormat("0", decSymbol);

        dec1 = new DecimalFormat("0.0", decSymbol);

        this.interfaceColor = interfaceColor;
        getInterfaceColor(this.interfaceColor);
    }

    // Blends the chosen color with the translucent white overlay to get a lighter variant
    private void getInterfaceColor(int chosenColor){
        this.interfaceColor = chosenColor;
        int red1 = Color.red(chosenColor);
        int green1 = Color.green(chosenColor);
        int blue1 = Color.blue(chosenColor);

        int whiteColor = ContextCompat.getColor(context, R.color.white_blind);
        // The overlay alpha becomes a fraction in whole-percent steps because the integer division
        // drops the remainder before dividing by 100, e.g. an alpha of 128 gives 12800 / 255 = 50
        // and thus 0.5, and 255 gives 1.0.
        float alpha1 = (Color.alpha(whiteColor) * 100 / 255) / (float)100;
        float alpha2 = 1 - alpha1;
        int red2 = Color.red(whiteColor);
        int green2 = Color.green(whiteColor);
        int blue2 = Color.blue(whiteColor);

        // Each channel is a weighted mix, e.g. with alpha1 0.5, a red of 40 and an overlay red of
        // 255 give (int)(40 * 0.5 + 255 * 0.5) = 147; the cast truncates the fraction.
        int red3 = (int)(red1 * alpha2 + red2 * alpha1);
        int green3 = (int)(green1 * alpha2 + green2 * alpha1);
        int blue3 = (int)(blue1 * alpha2 + blue2 * alpha1);
        this.lightInerfaceColor = Color.rgb(red3, green3, blue3);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    /**
     * Linear search that returns the first portion whose id matches, or null when none does; the
     * result is typed Object, so callers cast it to Portion.
     */
    public Object getItemById(int id) {
        for (Portion aList : list) {
            if (aList.getId() == id) {
                return aList;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.portion_line, null);
        }
        Portion portion = list.get(i);

        TextView portionName = (TextView) view.findViewById( R.id.portionName );
        portionName.setText(portion.getName());

        // The localized weight label, the integer weight and the localized gram unit, joined by
        // single spaces.
        String weightText = resources.getString(R.string.W_) + " " + Integer.toString(portion.getWeight()) + " " + resources.getString(R.string.g);
        TextView weight = (TextView) view.findViewById( R.id.portionWeight );
        weight.setText(weightText);


        final View menu = view.findViewById(R.id.menu);

        int selectedBackgroundButtonColor = ContextCompat.getColor(context, R.color.background_green3);
        int selectedInterfaceColor = interfaceColor;
        int whiteColor = ContextCompat.getColor(context, R.color.almost_white);
        int pressedWhiteColor = ContextCompat.getColor(context, R.color.grey_icon_background_pressed);

        ColoredImageButton buttonIBPlus = menu.findViewById(R.id.plus);
        buttonIBPlus.setImageColor(selectedInterfaceColor);
        buttonIBPlus.setButtonColors(whiteColor, pressedWhiteColor, 0.4f);
        // The portion id rides on the button as a boxed Integer tag and is unboxed by the (int)
        // cast in onClick; because the tag is set again on every bind, a recycled row reports its
        // current portion.
        buttonIBPlus.setTag(portion.getId());
        buttonIBPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int id = (int) view.getTag();
                itemMenuClickListener.onItemButtonClicked(view, id);
            }
        });

        ColoredImageButton buttonIBMinus = menu.findViewById(R.id.minus );
        buttonIBMinus.setImageColor(selectedInterfaceColor);
        buttonIBMinus.setButtonColors(whiteColor, pressedWhiteColor, 0.4f);
        buttonIBMinus.setTag(portion.getId());
        buttonIBMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int id = (int) view.getTag();
                itemMenuClickListener.onItemButtonClicked(view, id);
            }
        });

        TextView count = (TextView) view.findViewById( R.id.count );
        if ( portion.getCount() > 0 ) {
            count.setText(dec0.format(portion.getCount()));
            count.setVisibility(View.VISIBLE);
            menu.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the count from the layout, whereas INVISIBLE hides the menu but keeps
            // the space it takes.
            count.setVisibility(View.GONE);
            menu.setVisibility(View.INVISIBLE);
        }
        count.setTextColor(interfaceColor);

        return view;
    }

    public void setItemMenuClickListener(final NormListAdapter.OnItemButtonClickListener listener) {
        this.itemMenuClickListener = listener;
    }

    public ArrayList<Portion> getList() {
        return list;
    }

    /**
     * Replaces only the base color used for icons and count text; the light variant is not
     * recomputed and changes only through setLightInerfaceColor.
     */
    public void setInterfaceColor(int interfaceColor) {
        this.interfaceColor = interfaceColor;
    }

    public void setLightInerfaceColor(int lightInerfaceColor) {
        this.lightInerfaceColor = lightInerfaceColor;
    }

}

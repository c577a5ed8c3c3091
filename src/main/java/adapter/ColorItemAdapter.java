/*
 * Binds each ProductPortion in the caller's list to a row with its name, a caption built around
 * its weight, two tinted action buttons and its count. The list is held by reference, so a change
 * to it shows only when a row is bound again. getView reads color on every call, so setColor
 * affects rows bound after it. Clicks read the item id back from the button's tag before calling
 * onItemClick2.
 */
package adapter;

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
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import app.model.ProductPortion;

/**
 * Shows ProductPortion rows: a title, a grams caption, two tinted action buttons and an amount. Both
 * buttons report the item id to the listener.
 */
public class ColorItemAdapter extends BaseAdapter {

    /**
     * Raw list shared with the caller; findById and getView cast every element to ProductPortion.
     */
    private ArrayList items;
    private int color = 0;
    private int blendedColor = 0;
    private DecimalFormat intFormat, format;
    private DecimalFormatSymbols sym;
    private Context context;
    private Resources resources;
    private ItemListAdapter.ItemListener listener;

    public ColorItemAdapter(Context context, ArrayList items, int color, Resources resources) {
        this.context = context;
        this.items = items;
        this.resources = resources;
        sym = new DecimalFormatSymbols();
        sym.setDecimalSeparator('.');
        intFormat = new DecimalFormat("0", sym);
        format = new DecimalFormat("0.0", sym);
        this.color = color;
        updateBlendedColor(color);
    }

    /**
     * Mixes the given color with the R.color.h0 resource, weighted by that resource's alpha, and
     * stores the opaque result in blendedColor.
     */
    private void updateBlendedColor(int color) {
        this.color = color;

        int r2 = Color.red(color);
        int g2 = Color.green(color);
        int b2 = Color.blue(color);

        // notification color / alpha
        int notificationColor = ContextCompat.getColor(context, R.color.h0);
        // Integer math cuts the alpha to whole percent before the float step. Alpha 128 gives
        // 12800/255 = 50, so 0.5; alpha 255 gives 1.0, and the result is then the resource color
        // alone.
        float alpha = Color.alpha(notificationColor)*100/255/100.0f;
        int r1 = Color.red(notificationColor);
        int g1 = Color.green(notificationColor);
        int b1 = Color.blue(notificationColor);

        // blend notification color and the given color
        int r = (int)(r1*alpha + r2* ( 1 - alpha));
        int g = (int)(g1*alpha + g2* ( 1 - alpha));
        int b = (int)(b1*alpha + b2*(1- alpha));
        this.blendedColor = Color.rgb(r, g, b);
    }

    /**
     * Linear scan that returns the first item with a matching id, or null when none matches. Every
     * element must be a ProductPortion.
     */
    public Object findById(int id) {
        Object obj = null;
        for (Object item: this.items) {
            ProductPortion i = (ProductPortion)item;
            if (i.getId() == id) {
                obj = i;
                break;
            }
        }
        return obj;
    }

    @Override
    public int getCount() {
        return  items.size();
    }

    /**
     * Stores the tint for the buttons and the amount text; rows already on screen keep the old
     * color until they are bound again.
     */
    public void setColor(int color) {
        this.color = color;
    }


    public void setListener(ItemListAdapter.ItemListener listener) {
        this.listener = listener;
    }

    public void setBlendedColor(int blendedColor) {
        this.blendedColor = blendedColor;
    }

    @Override
    public Object getItem(int position) {
        return  items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports 0; the real item id travels in the button tags.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one, so every view below must be set again
        // for the new item.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.V0, null);
        }
        ProductPortion item = (ProductPortion)items.get(position);

        TextView nameView = (TextView)view.findViewById(R.id.d9);
        nameView.setText(item.getName());

        TextView amountView = (TextView)view.findViewById(R.id.p9);

        // The caption is string N0, the weight, then string K1, with spaces between; weight 150
        // gives "<N0> 150 <K1>".
        StringBuilder caption = new StringBuilder();
        caption.append(resources.getString(R.string.N0));
        caption.append(" ");
        caption.append(Integer.toString(item.getWeight()));
        caption.append(" ");
        caption.append(resources.getString(R.string.K1));

        amountView.setText(caption.toString());

        final View actions = (View)view.findViewById(R.id.j7);
        View actionBtn = null;
        int defaultColor = ContextCompat.getColor(context, R.color.g);
        int n = this.color;
        int lo = ContextCompat.getColor(context, R.color.b);
        int hi = ContextCompat.getColor(context, R.color.F);

        actionBtn = (ColoredImageButton )actions.findViewById(R.id.U8);
        ((ColoredImageButton)actionBtn).setImageColor(n);
        ((ColoredImageButton)actionBtn).setColorsWithAlpha(lo, hi, 0.4f);
        // Stored as a boxed Integer and unboxed by the click handler when the click happens.
        actionBtn.setTag(item.getId());
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = (int)v.getTag();
                // listener is not null-checked, so setListener must be called before a button can
                // be clicked.
                listener.onItemClick2(v, id);
            }
        });

        // The second button gets the same tint, tag and listener call as the first; the listener
        // can tell them apart only by the View passed in.
        actionBtn = (ColoredImageButton)actions.findViewById(R.id.p7);
        ((ColoredImageButton)actionBtn).setImageColor(n);
        ((ColoredImageButton)actionBtn).setColorsWithAlpha(lo, hi, 0.4f);
        actionBtn.setTag(item.getId());
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = (int)v.getTag();
                listener.onItemClick2(v, id);
            }
        });

        TextView amountText = (TextView)view.findViewById(R.id.y2);

        // With a positive count, the amount and the action buttons are shown. Otherwise the amount
        // is removed from the layout, while the buttons turn invisible but keep their space.
        if (item.getCount() > 0) {
            amountText.setText(intFormat.format(item.getCount()));
            amountText.setVisibility(View.VISIBLE);

            actions.setVisibility(View.VISIBLE);
        }
        else {
            amountText.setVisibility(View.GONE);

            actions.setVisibility(View.INVISIBLE);
        }

        // Set on every bind, so a setColor change reaches recycled rows.
        amountText.setTextColor(this.color);

        return view;
    }

}

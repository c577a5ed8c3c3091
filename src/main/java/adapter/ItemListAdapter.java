/*
 * Shows one row per NutritionNorm with its name, rounded calories, three percent lines and a
 * circle diagram, and turns two buttons in each row into callbacks on an ItemListener. getView
 * caches the row's views in a ViewHolder stored as the view tag, then fills them. bindButtons
 * attaches new listeners and paints the select button according to selectedId. A click on the
 * select button sets selectedId and calls notifyDataSetChanged before notifying the listener, so
 * the highlighted row follows the selection.
 */
package adapter;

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
import com.obvolix.caloriecount.view.CircleDiagramView;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import app.model.NutritionNorm;

public class ItemListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList items;
    private DecimalFormat oneDecimalFormat;
    private DecimalFormat wholeFormat;
    /**
     * Both button handlers call this listener without a null check, so setListener must run before
     * a button can be pressed.
     */
    private ItemListener listener;
    private Resources resources;
    private String placeholder = "";
    /**
     * The value -1 selects no row, as long as no item's getEntryCount is -1. It is compared with
     * getEntryCount, not with the list position.
     */
    private int selectedId = -1;
    /**
     * Used wherever getOverrideCount returns 0: for the name and amount text and for the selected
     * button.
     */
    private int defaultColor = 0;

    public ItemListAdapter(Context context, ArrayList items, Resources arr) {
        this.context = context;

        this.items = items;
        this.resources = arr;

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        oneDecimalFormat = new DecimalFormat("0.0", symbols);
        wholeFormat = new DecimalFormat("0", symbols);
        placeholder = arr.getString(R.string.r1);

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
        return 0;
    }

    /**
     * Builds text such as "30.0% (150.0 " followed by the K1 string and ")" from p and t. Each
     * value has one decimal and a dot separator.
     */
    private String form(float m, float p, float t) {
        return oneDecimalFormat.format(p) + "% (" + oneDecimalFormat.format(t) + " " + resources.getString(R.string.K1) + ")";
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Labels and the holder are set only when a row is inflated. A recycled row gets its
        // holder back from the tag and keeps its labels, so only per-item values are written
        // afterwards.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.M0, null);
            TextView tv = (TextView) convertView.findViewById(R.id.Q9);
            tv.setText(resources.getString(R.string.r));
            tv = (TextView) convertView.findViewById(R.id.D4);
            tv.setText(resources.getString(R.string.E));
            tv = (TextView) convertView.findViewById(R.id.Nc);
            tv.setText(resources.getString(R.string.M0));

            /**Создаем холдер вместо findViewById*/
            holder = new ViewHolder();
            holder.selectButton = (ColoredImageButton) convertView.findViewById(R.id.hb);
            holder.touchButton = (ColoredImageButton) convertView.findViewById(R.id.j7);
            holder.nameView = (TextView) convertView.findViewById(R.id.z7);
            holder.amountView = (TextView) convertView.findViewById(R.id.y1);
            holder.energyView = (TextView) convertView.findViewById(R.id.ca);
            holder.proteinView = (TextView) convertView.findViewById(R.id.P4);
            holder.carbView = (TextView) convertView.findViewById(R.id.Zc);
            holder.diagramView = (CircleDiagramView) convertView.findViewById(R.id.i3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NutritionNorm normResult = (NutritionNorm) items.get(i);

        bindButtons(holder, normResult);

        int color = normResult.getOverrideCount();
        if (color == 0) {
            color = defaultColor;
        }
        int bgc = ContextCompat.getColor(context, R.color.H);
        holder.nameView.setText(normResult.getName());
        holder.nameView.setTextColor(color);
        holder.nameView.setBackgroundColor(bgc);
        holder.amountView.setText(wholeFormat.format(normResult.getCalories()));
        holder.amountView.setTextColor(color);
        // For each macro, p1 is the norm's percent, p2 comes from percentOf with the calories, and
        // p3 from ratioOf with the matching factor. The row shows p1 and p3. Protein, fat and
        // carbs go into energyView, proteinView and carbView in that order.
        float p1 = normResult.getProteinPercent();
        float p2 = normResult.percentOf(p1, normResult.getCalories());
        float p3 = (float) normResult.ratioOf(p2, (float) normResult.readProteinFactor());
        String s = " " + form(p2, p1, p3);
        holder.energyView.setText(s);
        p1 = normResult.getFatPercent();
        p2 = normResult.percentOf(p1, normResult.getCalories());
        p3 = (float) normResult.ratioOf(p2, (float) normResult.readFatFactor());
        s = " " + form(p2, p1, p3);
        holder.proteinView.setText(s);
        p1 = normResult.getCarbPercent();
        p2 = normResult.percentOf(p1, normResult.getCalories());
        p3 = (float) normResult.ratioOf(p2, (float) normResult.readCarbFactor());
        s = " " + form(p2, p1, p3);
        holder.carbView.setText(s);
        holder.diagramView.setBackgroundColor(bgc);
        holder.diagramView.setProteinPercent(normResult.getProteinPercent());
        holder.diagramView.setFatPercent(normResult.getFatPercent());
        holder.diagramView.setUglevodPercent(normResult.getCarbPercent());
        // Requests a redraw after the three percents are set.
        holder.diagramView.invalidate();
        return convertView;
    }

    public void setListener(ItemListener l) {
        listener = l;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    /**
     * Runs on every bind, so tags and listeners match the item now shown, even on recycled rows.
     */
    private void bindButtons(ViewHolder holder, NutritionNorm normResult) {
        int color = normResult.getOverrideCount();
        int nonColor = ContextCompat.getColor(context, R.color.H);
        int pressColor = ContextCompat.getColor(context, R.color.F);
        ColoredImageButton selectButton = holder.selectButton;
        selectButton.setImageColor(color);
        selectButton.setColorsWithAlpha(nonColor, pressColor, 0.4F);
        // The tag carries getEntryCount as the item id that both handlers read back.
        selectButton.setTag(normResult.getEntryCount());
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the item with that id; if none is in the list, nothing happens. Only
                // the first match is used.
                int id = (Integer) v.getTag();
                for (int i = 0; i < items.size(); ++i)
                    if (((NutritionNorm) items.get(i)).getEntryCount() == id) {
                        setSelectedId(((NutritionNorm) items.get(i)).getEntryCount());
                        // Rebinds the rows with the new selectedId before the listener is called.
                        notifyDataSetChanged();
                        listener.onItemClick2(v, id);
                        break;
                    }
            }
        });
        ColoredImageButton touchButton = holder.touchButton;
        touchButton.setImageColor(ContextCompat.getColor(context, R.color.z));
        touchButton.setColorsWithAlpha(nonColor, pressColor, 0.4F);
        touchButton.setTag(normResult.getEntryCount());
        touchButton.setClickable(true);

        touchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event first goes to the button itself, so it still shows its pressed state.
                // Only ACTION_UP reaches the listener, and returning true takes every event of
                // the gesture.
                v.onTouchEvent(event);
                // событие передается слушателю только при отпускании пальца
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The id, not the list position, is passed in the parameter named position.
                    int id = (Integer) v.getTag();
                    ItemListAdapter.this.listener.onItemTouch(v, id, event);
                }

                return true;
            }
        });
        // This overrides the color set at the start. The selected row's button takes the item
        // color or defaultColor, and every other row's button takes the f0 color.
        color = normResult.getOverrideCount();
        if (color == 0) {
            color = defaultColor;
        }
        if (normResult.getEntryCount() == selectedId) {
            holder.selectButton.setImageColor(color);
            holder.selectButton.invalidate();
        } else {
            holder.selectButton.setImageColor(ContextCompat.getColor(context, R.color.f0));
            holder.selectButton.invalidate();
        }
    }

    /**
     * Caches the row's views, so getView does not search the layout again for a recycled row.
     */
    private class ViewHolder {
        public CircleDiagramView diagramView;
        public ColoredImageButton selectButton;
        public TextView nameView;
        public ColoredImageButton touchButton;
        public TextView energyView;
        public TextView proteinView;
        public TextView carbView;
        public TextView amountView;

    }

    /**
     * onItemTouch is called only on ACTION_UP, and onItemClick2 only after selectedId has been
     * set.
     */
    public interface ItemListener {
        /**
         * Нажатие пальцем на список
         */
        public void onItemTouch(View view, int position, MotionEvent event);

        /**
         * This method will be invoked when the select button of an item is clicked
         *
         * @param position id of the item whose button is clicked
         */
        public void onItemClick2(View v, int position);


    }

}

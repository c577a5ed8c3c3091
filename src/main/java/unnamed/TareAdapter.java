/*
 * List adapter with two row layouts, chosen by mode. Mode 0 shows FoodItem rows with a formatted
 * date and a formatted carbs value and reuses views. Mode 1 shows PairedValueHolder rows with a
 * label, the first value, and the second value followed by a resource string, and takes item ids
 * from idsByItem. idsByItem and formatter hold a different type in each mode and are cast each
 * time they are used.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.activities.PointsEditActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class TareAdapter extends BaseAdapter {
    public final int mode;
    public java.util.ArrayList items;
    /**
     * In mode 0 this is a SimpleDateFormat; in mode 1 it is a HashMap from firstValue to a Long
     * id.
     */
    public java.lang.Object idsByItem;
    public android.content.Context context;
    /**
     * In mode 0 this is a DecimalFormat for carbs; in mode 1 it is the Resources used to read
     * R.string.g.
     */
    public java.lang.Object formatter;

    @Override
    public java.lang.Object getItem(int position) {
        switch (mode) {
        case 0: {
            FoodItem item = (FoodItem) items.get(position);
            return item;
        }
        default: {
            Object raw = items.get(position);
            PairedValueHolder entry = (PairedValueHolder) raw;
            return entry;
        }
        }
    }

    @Override
    public int getCount() {
        switch (mode) {
        case 0: {
            return items.size();
        }
        default: {
            return items.size();
        }
        }
    }

    @Override
    public long getItemId(int position) {
        switch (mode) {
        case 0: {
            return 0L;
        }
        default: {
            Object raw = items.get(position);
            PairedValueHolder entry = (PairedValueHolder) raw;
            // A firstValue with no entry in the map gives -1.
            Long resolved = (Long) ((HashMap) idsByItem).get(entry.firstValue);
            return resolved != null ? resolved.longValue() : -1L;
        }
        }
    }

    @Override
    public boolean hasStableIds() {
        // Only mode 1 reports stable ids, which come from the idsByItem lookup.
        switch (mode) {
        case 1: {
            return true;
        }
        default: {
            return super.hasStableIds();
        }
        }
    }

    @Override
    public android.view.View getView(int index, android.view.View existingView, android.view.ViewGroup parent) {
        switch (mode) {
        case 0: {
            View view = existingView;
            if (view == null) {
                // Mode 0 reuses existingView when there is one; context must be a
                // PointsEditActivity or the cast fails.
                view = LayoutInflater.from((PointsEditActivity) context).inflate(R.layout.point_line, null);
            }
            FoodItem item = (FoodItem) items.get(index);
            TextView dateView = view.findViewById(R.id.date);
            // item.date must be in yyyy-[m]m-[d]d form, or java.sql.Date.valueOf throws
            // IllegalArgumentException.
            Date parsed = java.sql.Date.valueOf(item.date);
            Date date = new Date(parsed.getTime());
            dateView.setText(((SimpleDateFormat) idsByItem).format(date));
            ((TextView) view.findViewById(R.id.value)).setText(((DecimalFormat) formatter).format(item.carbs));
            return view;
        }
        default: {
            View view;
            LayoutInflater inflater = LayoutInflater.from(context);
            // Mode 1 inflates a new row on every call and ignores existingView.
            view = inflater.inflate(R.layout.tare_line, null);
            Object raw = items.get(index);
            PairedValueHolder entry = (PairedValueHolder) raw;
            ((TextView) view.findViewById(R.id.name)).setText(entry.firstLabel);
            ((TextView) view.findViewById(R.id.identifier)).setText(String.valueOf(entry.firstValue));
            // For example, a secondValue of 150 shows "150 " followed by the R.string.g text.
            StringBuilder weightBuilder = new StringBuilder();
            weightBuilder.append(entry.secondValue);
            weightBuilder.append(" ");
            weightBuilder.append(((Resources) formatter).getString(R.string.g));
            String text = weightBuilder.toString();
            ((TextView) view.findViewById(R.id.weight)).setText(text);
            return view;
        }
        }
    }

    public TareAdapter(Context context, Resources resources) {
        mode = 1;
        this.context = context;
        this.formatter = resources;
        this.items = new ArrayList();
        this.idsByItem = new HashMap();
    }

    /**
     * Leaves items, context, idsByItem and formatter null, so they must all be set before the
     * adapter is used.
     */
    public TareAdapter() {
        mode = 0;
    }
}

/*
 * Lists Sport entries of two kinds, keeping its own copy of the list; setItems replaces that copy
 * and removeItem trims it. Each row shows the label, colored by whether it comes from the user
 * database, and the row position. A SportPower row shows icon d alone; a SportRecord row shows
 * icon j and its factor.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import app.model.SportPower;
import app.model.Sport;
import app.model.SportRecord;

/**
 * One layout holds both SportPower and SportRecord rows. The icon and the factor field tell them
 * apart.
 */
public class DiaryItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * Final and owned by the adapter. setItems clears it and copies the given elements in, so
     * later changes to the caller's list are not seen here.
     */
    private final ArrayList items = new ArrayList();
    private final DecimalFormat format;

    public DiaryItemAdapter(Context context) {
        this.context = context;

        DecimalFormatSymbols sym = new DecimalFormatSymbols();
        sym.setDecimalSeparator('.');
        format = new DecimalFormat("0.0", sym);
    }

    @Override
    public Sport getItem (int position) {
        return (Sport)items.get(position);
    }

    /**
     * Removes the first element equal to item; the caller must call notifyDataSetChanged for the
     * list to redraw.
     */
    public void removeItem(Sport item) { items.remove(item);}

    public void setItems(ArrayList items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.b1, null);
        }

        Sport item = (Sport)items.get(position);

        if (item instanceof SportPower) {
            item = (SportPower) item;
            TextView labelView = (TextView)view.findViewById(R.id.j0);
            labelView.setText(item.getLabel());
            // User-database labels get color Z and all others color S; both kinds follow the same
            // rule.
            if (item.isUserDb()) {
                labelView.setTextColor(ContextCompat.getColor(context, R.color.Z));
            }
            else {
                labelView.setTextColor(ContextCompat.getColor(context, R.color.S));
            }

            TextView idView = (TextView)view.findViewById(R.id.h0);
            // Shows the row position, not an id of the sport.
            idView.setText(Integer.toString(position));

            TextView factorView = (TextView)view.findViewById(R.id.f0);
            // GONE, so a factor left from a recycled SportRecord row neither shows nor takes
            // space.
            factorView.setVisibility(View.GONE);

            ImageView icon = view.findViewById(R.id.R1);
            icon.setImageResource(R.drawable.d);
        }
        else if (item instanceof SportRecord) {
            item = (SportRecord) item;
            TextView labelView = (TextView)view.findViewById(R.id.j0);
            labelView.setText(item.getLabel());
            if (item.isUserDb()) {
                labelView.setTextColor(ContextCompat.getColor(context, R.color.Z));
            }
            else {
                labelView.setTextColor(ContextCompat.getColor(context, R.color.S));
            }

            TextView idView = (TextView)view.findViewById(R.id.h0);
            idView.setText(Integer.toString(position));

            TextView factorView = (TextView)view.findViewById(R.id.f0);
            // The cast is needed because item is declared as Sport. A factor of 1.25 shows as
            // "1.2", with '.' as separator and DecimalFormat's default half-even rounding.
            factorView.setText(format.format(((SportRecord) item).getFactor()));
            factorView.setVisibility(View.VISIBLE);

            ImageView icon = view.findViewById(R.id.R1);
            icon.setImageResource(R.drawable.j);
        }


        return view;
    }

}

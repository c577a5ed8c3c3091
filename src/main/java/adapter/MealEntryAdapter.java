/*
 * Lists TimeSlot entries; each row shows the label, the time as zero-padded hours and minutes, and
 * the slot's own position value. Enabled slots draw label and time in color S, disabled ones in
 * color d.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

import app.model.TimeSlot;

public class MealEntryAdapter extends BaseAdapter {

    private ArrayList items;
    private Context context;
    private DecimalFormat format;

    public MealEntryAdapter (Context context, ArrayList items) {
        this.context = context;
        // Held by reference; changes to the caller's list show after the next bind.
        this.items = items;
        DecimalFormatSymbols sym = new DecimalFormatSymbols();
        sym.setDecimalSeparator('.');
        format = new DecimalFormat("0.0", sym);
    }

    @Override
    public TimeSlot getItem (int position) {
        // Throws ClassCastException when an element is not a TimeSlot.
        return (TimeSlot)items.get(position);
    }

    @Override
    public int getCount() {
        return  items.size();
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
            view = inflater.inflate(R.layout.P0, null);
        }

        TimeSlot item = (TimeSlot)items.get(position);

        TextView labelView = (TextView)view.findViewById(R.id.i8);
        TextView timeView = (TextView)view.findViewById(R.id.j8);
        TextView idView = (TextView)view.findViewById(R.id.h8);

        labelView.setText(item.getLabel());
        
        int hours = item.getHours();
        StringBuilder str = new StringBuilder();

        // Values below 10 get one leading zero: 7 hours and 5 minutes give "07:05", while 14 and
        // 30 give "14:30".
        if (hours < 10) {
            str.append("0");
        }
        str.append(hours);
        str.append(":");

        int minutes = item.getMinutes();

        if (minutes < 10) {
            str.append("0");
        }
        str.append(minutes);

        timeView.setText(str.toString());
        // Shows the position stored in the TimeSlot, which need not match the adapter position.
        idView.setText(Integer.toString(item.getPosition()));
        // Both branches set both colors, so a recycled row never keeps the previous slot's color.
        if (item.isEnabled()) {
            labelView.setTextColor(ContextCompat.getColor(context, R.color.S));
            timeView.setTextColor(ContextCompat.getColor(context, R.color.S));
        }
        else {
            labelView.setTextColor(ContextCompat.getColor(context, R.color.d));
            timeView.setTextColor(ContextCompat.getColor(context, R.color.d));
        }
        return view;
    }

}

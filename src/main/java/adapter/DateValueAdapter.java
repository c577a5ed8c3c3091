/*
 * Shows each DiaryRecord as a row with its date and its carbs to one decimal. The date is written
 * as two-digit day, two-digit month and four-digit year, separated by dots. The list is the
 * caller's and is held by reference.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolix.caloriecount.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.model.DiaryRecord;

public class DateValueAdapter extends BaseAdapter {

    private ArrayList items;
    private Context context;
    private DecimalFormat format;
    private DecimalFormatSymbols sym;
    private SimpleDateFormat dateFormat;
    private String pattern;

    public DateValueAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        sym = new DecimalFormatSymbols();
        pattern = "dd.MM.yyyy";
        // The decimal point is fixed to '.' whatever the locale, so 12.34 carbs shows as "12.3".
        sym.setDecimalSeparator('.');
        format = new DecimalFormat("0.0", sym);
        dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
    }

    @Override
    public DiaryRecord getItem (int position) {
        // Throws ClassCastException when an element is not a DiaryRecord.
        return (DiaryRecord)items.get(position);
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
            view = inflater.inflate(R.layout.T0, null);
        }

        DiaryRecord item = (DiaryRecord)items.get(position);
        TextView dateView = (TextView)view.findViewById(R.id.G2);

        // java.sql.Date.valueOf gives the record's day at local midnight; copying its millis into
        // a plain Date keeps the same instant for formatting.
        Date date = java.sql.Date.valueOf(item.getDate());

        Date result = new Date(date.getTime());
        dateView.setText(dateFormat.format(result));

        TextView carbView = (TextView)view.findViewById(R.id.od);

        carbView.setText(format.format(item.getCarbs()));

        return view;
    }
}

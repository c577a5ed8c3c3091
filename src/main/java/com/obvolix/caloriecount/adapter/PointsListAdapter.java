/*
 * Shows one row per Diary entry with the entry's date in day.month.year form and its calorie value
 * with one decimal place. The date formatter and number formatter are built once in the
 * constructor and reused for every row.
 */
package com.obvolix.caloriecount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.objects.Diary;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PointsListAdapter extends BaseAdapter {
    private Context context;

    private ArrayList<Diary> itemsList;

    private DecimalFormat dec1;
    private DecimalFormatSymbols decSymbol;
    private String datePatternYear;
    private SimpleDateFormat dateFormat;


    public PointsListAdapter(Context context, ArrayList<Diary> itemsList) {
        this.context = context;
        this.itemsList = itemsList;

        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec1 = new DecimalFormat("0.0", decSymbol);
        // Two-digit day and month and a four-digit year, separated by dots; the pattern has no
        // month names, so the default locale does not change the wording.
        datePatternYear = "dd.MM.yyyy";
        dateFormat = new SimpleDateFormat(datePatternYear, Locale.getDefault());
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public Diary getItem(int i) {
        return itemsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.point_line, null);
        }

        Diary diary = itemsList.get(i);

        TextView dayDate = (TextView) view.findViewById( R.id.date );
        // The diary's date is turned into a java.sql.Date and then into a java.util.Date with the
        // same millisecond value, which SimpleDateFormat can format.
        Date sqlDate = Date.valueOf(diary.getDate());
        dayDate.setText(dateFormat.format(new java.util.Date(sqlDate.getTime())));

        TextView value = (TextView) view.findViewById( R.id.value );
        // One decimal place, e.g. 1234.56 shows as "1234.6" and 900 as "900.0".
        value.setText(dec1.format(diary.getCalorie()));


        return view;
    }

}

/*
 * Lists sports for search results, each row showing the sport name, its position and a category
 * icon. The adapter keeps its own list, filled by copying in setSports and shrunk by remove, so
 * later changes to the caller's list do not touch the rows. Strength entries get a bicep icon and
 * no calorie figure. Stopwatch entries get a stopwatch icon and their calorie value with one
 * decimal. User-created sports of either kind are named in the user color.
 */
package com.obvolix.caloriecount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.objects.Sport;
import com.obvolix.caloriecount.objects.SportPower;
import com.obvolix.caloriecount.objects.SportStopwatch;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class SportListAdapter extends BaseAdapter {
    /**
     * Final and owned by the adapter; only setSports and remove change its contents.
     */
    private final ArrayList<Sport> sports = new ArrayList<>();
    private final DecimalFormat dec1;
    private Context context;

    public SportListAdapter(Context context) {
        this.context = context;

        DecimalFormatSymbols decSymbol1 = new DecimalFormatSymbols();
        decSymbol1.setDecimalSeparator('.');
        dec1 = new DecimalFormat("0.0", decSymbol1);
    }

    @Override
    public int getCount() {
        return sports.size();
    }

    @Override
    public Sport getItem(int i) {
        return sports.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.search_sport_line, null);
        }
        Sport sport = sports.get(i);
        // The two branches differ only in the icon and the calorie view, and each sets every
        // field, so a row recycled from the other kind is fully overwritten.
        if ( sport instanceof SportPower ){
            final SportPower sportPower = (SportPower) sport;
            TextView sportName = view.findViewById( R.id.SportName );
            sportName.setText(sportPower.getName());
            if ( sport.isFromUser() ){
                sportName.setTextColor(ContextCompat.getColor(context, R.color.text_search_name_user));
            }else{
                sportName.setTextColor(ContextCompat.getColor(context, R.color.text_income_calorie));
            }
            TextView sportID = view.findViewById(R.id.SportID);
            sportID.setText(Integer.toString(i));
            TextView calorieView = view.findViewById(R.id.SportCalorie);
            // The calorie view is removed from the layout for strength rows; the stopwatch branch
            // makes it visible again.
            calorieView.setVisibility(View.GONE);
            ImageView iconView =  view.findViewById(R.id.categoryIcon);
            iconView.setImageResource(R.drawable.ic_bicep);
        } else if ( sport instanceof SportStopwatch ){
            final SportStopwatch sportTimer = (SportStopwatch) sport;
            TextView sportName = view.findViewById( R.id.SportName );
            sportName.setText(sport.getName());
            if ( sport.isFromUser() ){
                sportName.setTextColor(ContextCompat.getColor(context, R.color.text_search_name_user));
            }else{
                sportName.setTextColor(ContextCompat.getColor(context, R.color.text_income_calorie));
            }
            TextView sportID = view.findViewById(R.id.SportID);
            sportID.setText(Integer.toString(i));
            TextView calorieView = view.findViewById(R.id.SportCalorie);
            // One decimal place, e.g. 245.67 shows as "245.7".
            calorieView.setText(dec1.format(sportTimer.getCalorie()));
            calorieView.setVisibility(View.VISIBLE);
            ImageView iconView =  view.findViewById(R.id.categoryIcon);
            iconView.setImageResource(R.drawable.ic_stop_watch);
        }
        return view;
    }

    /**
     * Replaces the contents with a copy of the given list. Neither this nor remove calls
     * notifyDataSetChanged, so the caller must call it for the list view to redraw.
     */
    public void setSports(ArrayList<Sport> sports) {
        this.sports.clear();
        this.sports.addAll(sports);
    }

    public void remove(Sport sport) {
        // Removes the first element equal to the given sport by its equals method; nothing happens
        // if none matches.
        this.sports.remove(sport);
    }

}

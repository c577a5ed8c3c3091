/*
 * Draws one bar per day between two dates given in the arguments, choosing one of two graph setups
 * by the "graphic.id" argument. onCreateView reads the range into startCalendar and endCalendar,
 * inflates graphView and calls refreshGraph, which fills the shared values list with one
 * DiaryRecord per day and configures the view. For id 102 each bar is the summed quantity of that
 * day's diary records, computed at once. For id 103 empty day records are drawn first, and
 * GraphLoadTask then sets each record's value from the day totals in the background, redrawing the
 * same list as it goes.
 */
package com.obvolix.caloriecount.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import adapter.DayTotalsAdapter;

import app.model.DiaryRecord;
import app.model.NutrientTotals;
import app.model.Serving;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.BarGraphicView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class BarGraphFragment extends BaseFragment  {
    private Calendar startCalendar;
    private Calendar endCalendar;
    private Date startDate;
    private Date endDate;
    private DecimalFormat integerFormat;
    private DecimalFormat decimalFormat;
    private BarGraphicView graphView;
    /**
     * Holds DiaryRecord objects that refreshGraph, graphView and GraphLoadTask all share; the task
     * sets values on these same objects, so a redraw with this list shows its progress.
     */
    private ArrayList values;
    GraphLoadTask loadTask;

    /**
     * Swaps the two times in place when start is later than end, so the day loops always walk
     * forward; the caller's calendars, here the fields, are changed too. Example: start 10 Mar,
     * end 3 Mar becomes start 3 Mar, end 10 Mar.
     */
    private void orderRange(@NonNull Calendar start, @NonNull Calendar end)
    {
         long startMillis = start.getTimeInMillis();
         long endMillis = end.getTimeInMillis();
         if(startMillis > endMillis)
         {
             start.setTimeInMillis(endMillis);
             end.setTimeInMillis(startMillis);
         }
    }

    /**
     * Gives one DiaryRecord per day from start to end, carrying only the date as java.sql.Date
     * text (yyyy-mm-dd); values are left for GraphLoadTask. Example: start 1 Jan and end 3 Jan at
     * the same hour give three records.
     */
    private ArrayList buildEntries(Calendar start, Calendar end)
    {
        ArrayList list = new ArrayList();
        orderRange(start, end);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start.getTimeInMillis());
        // The equals test keeps the end instant itself in the range; each pass moves forward by 24
        // hours.
        while(day.before(end) || day.equals(end)) {
            Date thisDay = new Date(day.getTimeInMillis());
            DiaryRecord record = new DiaryRecord();
            record.setDate(thisDay.toString());
            list.add(record);
            day.add(Calendar.HOUR, 24);
        }
        return list;
    }

    /**
     * Builds the same day records as buildEntries, but also loads each date's diary records and
     * sums their quantity into the day record through accumulate.
     */
    private ArrayList buildEntriesWithTotals(Calendar start, Calendar end)
    {
        ArrayList list = new ArrayList();
        orderRange(start, end);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start.getTimeInMillis());
        while(day.before(end) || day.equals(end)) {
            Date thisDay = new Date(day.getTimeInMillis());
            DiaryRecord record = new DiaryRecord();
            record.setDate(thisDay.toString());
            ArrayList search = userDb.getDiary().getRecords(thisDay.toString());
            accumulate(record,search);
            list.add(record);
            day.add(Calendar.HOUR, 24);
        }
        return list;
    }

    /**
     * Stores the range in milliseconds and the graph id under the keys that onCreateView and
     * refreshGraph read back.
     */
    public static BarGraphFragment newInstance(long startDate, long endDate, int id)
    {
        Bundle args = new Bundle();
        BarGraphFragment result =  new BarGraphFragment();
        args.putLong("start.time",startDate);
        args.putLong("end.time",endDate);
        args.putInt("graphic.id",id);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Adds each listed record's quantity onto the target's current quantity; an empty list leaves
     * the target unchanged, and every element must be a DiaryRecord.
     */
    public void accumulate(@NonNull DiaryRecord target , ArrayList list)
    {
        for(int i = 0;i<list.size(); i++)
        {
            DiaryRecord inc = (DiaryRecord) list.get(i);
            target.setQuantity(target.getQuantity() + inc.getQuantity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fixing '.' as separator keeps both formats from using a locale's comma.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        integerFormat = new DecimalFormat("0",dfs);
        decimalFormat = new DecimalFormat("0.0",dfs);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // A missing argument falls back to the current time.
        long startUtcTime = this.getArguments().getLong("start.time",startCalendar.getTimeInMillis());
        long endUtcTime = this.getArguments().getLong("end.time",endCalendar.getTimeInMillis());
        startCalendar.setTimeInMillis(startUtcTime);
        endCalendar.setTimeInMillis(endUtcTime);
        startDate = new Date(startUtcTime);
        endDate = new Date(endUtcTime);
        View view = inflater.inflate(R.layout.fragment_bar_graph, null);
        graphView = view.findViewById(R.id.bar_graph);
        graphView.setDateRange(startCalendar.getTimeInMillis(),endCalendar.getTimeInMillis());
        graphView.setClickable(true);
        graphView.setInterfaceColor(getColor());
        // refreshGraph needs graphView and both calendars set first, so it runs after they are
        // assigned.
        this.refreshGraph();
        makeClickable(view);
        return view;
    }

    /**
     * Starts a fresh values list on every call and applies the settings for graph id 102 or 103;
     * any other id configures only the headers.
     */
    public void refreshGraph()
    {
        startDate.setTime(startCalendar.getTimeInMillis());
        endDate.setTime(endCalendar.getTimeInMillis());
        startDate.toString();
        endDate.toString();
        values = new ArrayList();
        int id = this.getArguments().getInt("graphic.id",0);
        ArrayList list = new ArrayList();
        list.addAll(userDb.getServings().getAll());
        list.add(0,new Serving());
        String minHeader = languageResources.getString(R.string.min_header);
        graphView.setMinHeader(minHeader);
        String maxHeader = languageResources.getString(R.string.max_header);
        graphView.setMaxHeader(maxHeader);
        String averageHeader = languageResources.getString(R.string.avg_header);
        graphView.setAverageHeader(averageHeader);
        if(id == 102) {
            values.addAll(buildEntriesWithTotals(startCalendar, endCalendar));
            for(int i = 0;i < values.size(); i++)
            {
                DiaryRecord view = (DiaryRecord) values.get(i);
                // Copies the summed quantity into the value field, which is what setGraphicValues
                // draws.
                view.setValue((float)view.getQuantity());
            }
            int highlightColor = ContextCompat.getColor(requireContext(),R.color.highlight_quantity);
            int normalColor = ContextCompat.getColor(requireContext(),R.color.bar_normal);
            graphView.setBarColors(highlightColor,normalColor);
            String valueUnits = languageResources.getString(R.string.quantity_unit);
            graphView.setValueUnit(valueUnits);
            // The same 0.001f factor is passed with each bound and the grid step as with setScale.
            graphView.setScale(0.001f);
            graphView.setUpperBound(1000.0f,0.001f);
            graphView.setLowerBound(-1000.0f,0.001f);
            graphView.setDrawOptions(true,false);
            graphView.setGridStep(200.0f,0.001f);
            graphView.setValuesIntegerType(false);
            graphView.setGraphicValues(values);
            // Returning here keeps the id 103 settings from applying.
            return;
        }
        if(id == 103) {
            // These records have no values yet, so the first draw shows empty days until the task
            // fills them.
            values.addAll(buildEntries(startCalendar, endCalendar));
            int highlightColor = ContextCompat.getColor(requireContext(),R.color.highlight_calories);
            int normalColor = ContextCompat.getColor(requireContext(),R.color.bar_normal);
            graphView.setBarColors(highlightColor,normalColor);
            String valueUnits = "";
            graphView.setValueUnit(valueUnits);
            graphView.setScale(1.0f);
            graphView.setUpperBound(600.0f,1.0f);
            graphView.setLowerBound(-200.0f,1.0f);
            graphView.setDrawOptions(true,true);
            graphView.setGridStep(200.0f,1.0f);
            graphView.setValuesIntegerType(true);
            graphView.setGraphicValues(values);
            // the day values are computed in the background and drawn as they arrive
            loadTask = new GraphLoadTask(requireContext());
            loadTask.execute();
        }
    }

    /**
     * Walks the day records newest first, sets each record's value from its day totals, and asks
     * for a redraw after every second record and once at the end.
     */
    private class GraphLoadTask extends AsyncTask<Void,Void,Void> {
        public  Context context;

        public GraphLoadTask(Context context)
        {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Calendar calendar = Calendar.getInstance();
            ArrayList localValues = new ArrayList();
            // Copying before the reverse leaves the graph's own order intact, while the records
            // stay shared. Example: values [1 Jan, 2 Jan, 3 Jan] are processed 3 Jan, 2 Jan, 1
            // Jan.
            localValues.addAll(BarGraphFragment.this.values);
            Collections.reverse(localValues);
            for(int i = 0; i < localValues.size() ; i++)
            {
                DiaryRecord  local = (DiaryRecord) localValues.get(i);
                // Parses the yyyy-mm-dd text written by buildEntries back into a date.
                Date entryTime = Date.valueOf(local.getDate());
                calendar.setTimeInMillis(entryTime.getTime());
                NutrientTotals dayTotals = new NutrientTotals();
                dayTotals.setTime(calendar.getTimeInMillis());
                DayTotalsAdapter.updateDayTotals(dayTotals, userDb);
                if(!dayTotals.isEmpty())
                {
                    // With neither a goal weight nor a goal rate set, the day shows base calories;
                    // otherwise it shows goal calories.
                    if((dayTotals.getGoalWeight() == 0) && (dayTotals.getGoalRate() == 0))
                    {
                        local.setValue(dayTotals.getBaseCalories());
                    }else{
                        local.setValue(dayTotals.getGoalCalories());
                    }
                }else{
                    // A day with no totals is drawn as 0.
                    local.setValue(0);
                }
                // i = 0, 2, 4 trigger redraws, so the view updates after the 1st, 3rd, 5th
                // processed days.
                if(i % 2 == 0) {
                    publishProgress();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread and draws the full list; with an even count the last record
            // (odd i) appears only here. Example: 4 days redraw after i = 0 and 2, and day i = 3
            // shows here.
            BarGraphFragment.this.graphView.setGraphicValues(BarGraphFragment.this.values);
        }

        @Override
        protected void onProgressUpdate(Void... voids) {
            super.onProgressUpdate(voids);
            // Runs on the main thread, so the view can be updated from here.
            BarGraphFragment.this.graphView.setGraphicValues(BarGraphFragment.this.values);
        }
    }
}

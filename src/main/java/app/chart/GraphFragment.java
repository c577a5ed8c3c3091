/*
 * Plots one value over a date range for a GraphicView: list position 0 plots stored weight
 * records, and any other position plots the measurement records of the serving at that index.
 * onCreateView must run first, because it sets the range calendars, the reused Date objects and
 * the database that updateGraph needs. updateGraph clears the entries field, fills it through
 * addWeightEntries or addItemEntries, and passes the list from filterEntries to the view. When the
 * show-all setting is off, filterEntries drops repeated values.
 */
package app.chart;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.fragment.BaseThemeFragment;
import com.obvolix.caloriecount.view.GraphicView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.model.DiaryRecord;
import app.model.Serving;

public class GraphFragment extends BaseThemeFragment {
    /**
     * The calendars hold the range from the arguments, and updateGraph copies their times into
     * these two Date objects. The java.sql.Date toString form yyyy-mm-dd is what the record
     * queries take.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    private Date startDate;
    private Date endDate;
    private GraphicView graphView;
    private String firstLabel="";
    private String secondLabel="";
    private DecimalFormat intFormat;
    private DecimalFormat decimalFormat;
    /**
     * Raw list that the add methods append to. filterEntries reverses it in place, so after a call
     * it is left in reverse order.
     */
    private ArrayList entries;
    public GraphFragment() {
        // Required empty public constructor
    }

    /**
     * The start and end times and the graph index are read back in onCreateView and updateGraph
     * under the same keys.
     */
    public static GraphFragment newInstance(long startTime, long endTime, int listPosition) {
        final Bundle args = new Bundle();
        final GraphFragment fragment = new GraphFragment();
        args.putLong("start.time", startTime);
        args.putLong("end.time", endTime);
        args.putInt("graphic.id", listPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fixing the separator to '.' keeps formatted numbers the same in every locale.
        // decimalFormat, at one decimal, is also the key that filterEntries uses to decide whether
        // two values are equal.
        DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();
        decimalSymbols.setDecimalSeparator('.');
        intFormat = new DecimalFormat("0", decimalSymbols);
        decimalFormat = new DecimalFormat("0.0", decimalSymbols);
        // The database must be set before updateGraph below, because the add methods and
        // filterEntries query it.
        super.userDb = ((CalorieCount)getActivity().getApplication()).getDatabase();
        firstLabel = "Вес";
        secondLabel = "Измерение";

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // A missing argument falls back to the current time, which gives a single-day range ending
        // now.
        long startTime = getArguments().getLong("start.time", startCalendar.getTimeInMillis());
        long endTime = getArguments().getLong("end.time", endCalendar.getTimeInMillis());
        startCalendar.setTimeInMillis(startTime);
        endCalendar.setTimeInMillis(endTime);
        startDate = new Date(startTime);
        endDate = new Date(endTime);
        View view = inflater.inflate(R.layout.j0, container, false);
        graphView = (GraphicView)view.findViewById(R.id.v);
        graphView.setTextResources(languageResources);
        // The period is set on the view before updateGraph supplies the values.
        graphView.setPeriod(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
        updateGraph();
        graphView.setClickable(true);
        graphView.setInterfaceColor(this.getColor());
        makeClickable(view);
        return view;
    }

    public void updateGraph() {
        Date currentDate = new Date(Calendar.getInstance().getTimeInMillis());
        startDate.setTime(startCalendar.getTimeInMillis());
        endDate.setTime(endCalendar.getTimeInMillis());
        String firstDate = startDate.toString();
        String lastDate = endDate.toString();

        // The field is reset on every call so that repeated updates don't pile up points. The
        // local list declared below only receives the filtered result.
        entries = new ArrayList();
        int listPosition = getArguments().getInt("graphic.id", 0);
        ArrayList servings = new ArrayList();
        servings.addAll(userDb.getServingDao().getAll());
        // An empty Serving is inserted at index 0 so that list positions line up with the stored
        // servings: position 0 is weight, and position 2 takes the second stored serving.
        servings.add(0, new Serving());
        ArrayList entries = new ArrayList();
        if (listPosition == 0) {
            addWeightEntries(firstDate, lastDate);
            entries = filterEntries();
            graphView.setColor(ContextCompat.getColor(getActivity(), R.color.X));
            String valueLabel = languageResources.getString(R.string.c2);
            graphView.setValueUnit(valueLabel);
        } else {
            Serving serving = (Serving)servings.get(listPosition);
            addItemEntries(serving, firstDate, lastDate);
            entries = filterEntries();
            // The serving's label is used as a colour string. Color.parseColor throws
            // IllegalArgumentException if the label is not a colour it can parse.
            graphView.setColor(Color.parseColor(serving.getLabel()));
            String valueLabel = languageResources.getString(R.string.g1);
            graphView.setValueUnit(valueLabel);
        }
        graphView.setGraphicValues(entries);
    }

    /**
     * Appends the weight records inside the range, then adds boundary points. At the end, every
     * entry's subtitle is parsed into carbs so the entries can be compared as numbers.
     */
    private void addWeightEntries(String firstDate, String lastDate) {
        Date currentDate = new Date(Calendar.getInstance().getTimeInMillis());
        DiaryRecord record = null;
        entries.addAll(this.userDb.getRecordDao().getRecords(this.firstLabel, firstDate, lastDate));
        // If the range ends today and today has no weight record, a record is built from the
        // weight in settings so that the line reaches today.
        if (lastDate.equals(currentDate.toString())) {
            if (this.userDb.getRecordDao().isWeightRecordMissing(currentDate.toString())) {
                float weight = (float)this.userDb.getSettings().getWeight();
                record = new DiaryRecord();
                record.setDate(currentDate.toString());
                record.setCategory("Вес");
                record.setWeight(weight);
                record.setSubtitle(record.getFormattedWeight());
                entries.add(record);
            }
        } else {
            // For a past range, when a boundary date has no weight record, the record the DAO
            // returns for that date is re-dated to the boundary. It is put first for the start
            // date and last for the end date, and only if it is valid.
            if (this.userDb.getRecordDao().isWeightRecordMissing(firstDate)) {
                record = this.userDb.getRecordDao().getWeightRecord(firstDate);
                if (record.isValid()) {
                    record.setDate(firstDate);
                    entries.add(0, record);
                }
            }
            if (this.userDb.getRecordDao().isWeightRecordMissing(lastDate)) {
                record = this.userDb.getRecordDao().getWeightRecord(lastDate);
                if (record.isValid()) {
                    record.setDate(lastDate);
                    entries.add(record);
                }
            }
        }
        // Float.parseFloat throws NumberFormatException if a subtitle is not numeric. The
        // synthetic record above gets its subtitle from the formatted weight.
        for (int i=0; i<this.entries.size(); i++) {
            record = (DiaryRecord)entries.get(i);
            record.setCarbs(Float.parseFloat(record.getSubtitle()));
        }
    }

    /**
     * Does the same as addWeightEntries for one serving, with serving.getQuantity() as the id in
     * the queries. Here the value goes straight into carbs, and no subtitle is parsed.
     */
    private void addItemEntries(Serving serving, String firstDate, String lastDate) {
        Date currentDate = new Date(Calendar.getInstance().getTimeInMillis());
        DiaryRecord record = null;
        entries.addAll(userDb.getRecordDao().getMeasurementRecords(serving.getQuantity(), firstDate, lastDate));
        // This compares the endDate field, which holds the same day as lastDate because
        // updateGraph built lastDate from it.
        if (this.endDate.toString().equals(currentDate.toString())) {
            if (!this.userDb.getRecordDao().hasMeasurementRecord(currentDate.toString(), serving.getQuantity())) {
                // Today's point takes its value from the stored serving's weight, not from a
                // measurement record.
                Serving currentServing = this.userDb.getServingDao().getById(serving.getQuantity());
                record = new DiaryRecord();
                record.setDate(currentDate.toString());
                record.setCategory("Измерение");
                record.setSubtitle(serving.getBrand());
                record.setBasis(serving.getQuantity());
                record.setCarbs(currentServing.getWeight());
                entries.add(record);
            }
        } else {
            // The measurement DAO answers "has a record", so the test is negated, unlike
            // isWeightRecordMissing in the weight path.
            if (!this.userDb.getRecordDao().hasMeasurementRecord(firstDate, serving.getQuantity())) {
                record = this.userDb.getRecordDao().getMeasurementRecord(firstDate, serving.getQuantity());
                if (record.isValid()) {
                    record.setDate(firstDate);
                    entries.add(0, record);
                }
            }
            if (!this.userDb.getRecordDao().hasMeasurementRecord(lastDate, serving.getQuantity())) {
                record = this.userDb.getRecordDao().getMeasurementRecord(lastDate, serving.getQuantity());
                if (record.isValid()) {
                    record.setDate(lastDate);
                    entries.add(record);
                }
            }
        }
    }
    /**
     * Reduces runs of points that look equal at one decimal to one point each, and returns them
     * oldest first. With 1 or 2 entries, or with show-all on, every entry is returned in its
     * original order.
     */
    private ArrayList filterEntries() {
        ArrayList result = new ArrayList();
        DiaryRecord current = null;
        boolean showAllEntries = this.userDb.getSettings().isShowAllEntries();
        if (!this.entries.isEmpty() && this.entries.size() > 2 && showAllEntries==false) {
            // In reverse, newest first, each run keeps its newest point. Oldest to newest, the
            // values 70.0, 70.0, 70.04, 71.2 become 71.2, 70.04, 70.0, 70.0. 71.2 is kept, 70.04
            // is kept because "70.0" differs from "71.2", and the rest are skipped. The result is
            // 70.04, 71.2.
            Collections.reverse(this.entries);
            DiaryRecord last = (DiaryRecord)this.entries.get(0);
            result.add((DiaryRecord) this.entries.get(0));
            for (int i=1; i<this.entries.size(); i++) {
                current = (DiaryRecord)this.entries.get(i);
                if (!this.decimalFormat.format(last.getCarbs()).equals(this.decimalFormat.format(current.getCarbs()))) {
                    result.add(current);
                    last = current;
                }
            }
            // If all values match, only the newest point is kept, so the oldest (the last one
            // visited) is added to keep two points. For 70, 70, 70 the result is the oldest and
            // the newest.
            if (result.size() < 2) {
                result.add(current);
            }
        } else if (!this.entries.isEmpty()) {
            Collections.reverse(this.entries);
            result.addAll(this.entries);
        }
        // Undoes the newest-first order from both branches, so the result runs oldest to newest.
        Collections.reverse(result);
        return result;
    }
}

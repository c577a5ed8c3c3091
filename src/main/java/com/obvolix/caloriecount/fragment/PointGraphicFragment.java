/*
 * Plots one series over a date range passed in arguments: the user's weight when graphicId is 0,
 * otherwise a used measurement chosen by index. onCreateView sets up the formatters, calendars and
 * GraphicView, then calls loadData. loadData fills the shared pointsList through
 * loadUserWeightData or loadMeasurementData, thins it in sortPoints and hands the dates and values
 * to the view. The date fields and graphicView are set only in onCreateView, so loadData must not
 * run before it.
 */
package com.obvolix.caloriecount.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Measurement;
import com.obvolix.caloriecount.view.GraphicView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import unnamed.FoodItem;

public class PointGraphicFragment extends BaseFragment {

    public static final String tag = "pointGraphicFragment";

    public static final String bundleStartTime = "start.time";
    public static final String bundleEndTime = "end.time";
    public static final String bundleGraphicId = "graphic.id";

    /**
     * dec1 turns values into one-decimal strings that sortPoints compares, so 72.04 and 72.01 both
     * format as 72.0 and count as equal.
     */
    private DecimalFormat dec0, dec1;
    private String weightCategory = "";
    private String measurementCategory = "";

    private Calendar startCalendar, endCalendar;
    private Date startSqlDate, endSqlDate;
    /**
     * Rebuilt by each loadData call and filled oldest-first by the two loaders; sortPoints then
     * reverses it in place.
     */
    private ArrayList<Diary> pointsList;
    private GraphicView graphicView;

    public static PointGraphicFragment newInstance(long startTime, long endTime, int graphicId) {
        PointGraphicFragment fragment = new PointGraphicFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(bundleStartTime, startTime);
        bundle.putLong(bundleEndTime, endTime);
        bundle.putInt(bundleGraphicId, graphicId);
        fragment.setArguments(bundle);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // * init formatters
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        // The decimal separator is fixed to '.' whatever the device locale.
        otherSymbols.setDecimalSeparator('.');
        dec0 = new DecimalFormat("0", otherSymbols);
        dec1 = new DecimalFormat("0.0", otherSymbols);

        userDb = SingletonUserDatabase.getWorkInstance(getActivity().getApplication());

        // These strings serve as the diary category: weightCategory filters rows in
        // getDiaryCategory, and both are set as the eating field of points built here.
        weightCategory = "Вес";
        measurementCategory = "Измерение";

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        long startTimeMillis, endTimeMillis;
        // Missing arguments default to the current time.
        startTimeMillis = getArguments().getLong(bundleStartTime, startCalendar.getTimeInMillis());
        endTimeMillis = getArguments().getLong(bundleEndTime, endCalendar.getTimeInMillis());
        startCalendar.setTimeInMillis(startTimeMillis);
        endCalendar.setTimeInMillis(endTimeMillis);
        // java.sql.Date.toString gives yyyy-mm-dd, the form of every date string used in the
        // queries and comparisons below.
        startSqlDate = new Date(startTimeMillis);
        endSqlDate = new Date(endTimeMillis);

        View v = inflater.inflate(R.layout.fragment_point_graphic, container, false);

        graphicView = (GraphicView) v.findViewById(R.id.GraphicView);
        graphicView.setTextResources(languageResources);
        graphicView.setPeriod(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());

        loadData();

        graphicView.setClickable(true);
        graphicView.setInterfaceColor(getInterfaceColor());

        blockBackgroundClick(v); // * prevent clicking button underlying

        return v;
    }

    // * calculate weights sequence between the two dates
    // * period sorted ascending date, it's important

    private void loadUserWeightData(String startDateString, String endDateString) {

        // * weight from diaries table, for each diary day with report

        Date currentSqlDate = new Date(Calendar.getInstance().getTimeInMillis());

        // The weight rows for the range are appended first. The code below relies on them being in
        // ascending date order when it prepends a start point and appends an end point.
        pointsList.addAll(userDb.getDiaries().getDiaryCategory(weightCategory, startDateString, endDateString));

        // When the range ends today and no weight was recorded in the diary today, the last point
        // comes from the weight in preferences, dated today. A range ending earlier instead gets
        // points placed at its start and end dates.
        if (endDateString.equals(currentSqlDate.toString())) {
            // * weight user setup as last when diary last date is today
            if (userDb.getDiaries().haveNotUserWeight(currentSqlDate.toString())) {
                // * get current weight from user settings
                Float weight = (float) userDb.getPreferences().getUserWeight();
                Diary januaryDiary = new Diary();
                januaryDiary.setDate(currentSqlDate.toString());
                januaryDiary.setEating(weightCategory);
                januaryDiary.setUserWeight(weight);
                // * name & calorie field for graphic using
                januaryDiary.setName(januaryDiary.getUserWeightString());
                pointsList.add(januaryDiary);
            }
        } else {
            // * set first diary value from last known point before graphic period
            if (userDb.getDiaries().haveNotUserWeight(startDateString)) {
                // Only a result from getUserWeightBefore with isExists true is redated to the
                // start date and put first.
                Diary januaryDiary = userDb.getDiaries().getUserWeightBefore(startDateString);
                if (januaryDiary.isExists()) {
                    // * set graphic period start value
                    januaryDiary.setDate(startDateString);
                    pointsList.add(0, januaryDiary);
                }
            }
            // * set last diary value from closest known point before graphic period end
            if (userDb.getDiaries().haveNotUserWeight(endDateString)) {
                // Works the same way for the end date, but the copy is appended so it stays last.
                Diary februaryDiary = userDb.getDiaries().getUserWeightBefore(endDateString);
                if (februaryDiary.isExists()) {
                    // * set graphic period last value
                    februaryDiary.setDate(endDateString);
                    pointsList.add(februaryDiary);
                }
            }
        }

        // * calorie field holds the value shown on the graphic
        for (int ix = 0; ix<pointsList.size(); ix++) {
            Diary diary = pointsList.get(ix);
            diary.setCalorie(Float.parseFloat(diary.getName()));
        }
    }

    // * calculate measurement sequence between the two dates
    // * period sorted ascending date, it's important

    private void loadMeasurementData(Measurement measurement, String startDateString, String endDateString) {

        Date currentSqlDate = new Date(Calendar.getInstance().getTimeInMillis());
        // The measurement id selects diary rows and is also stored in the weight field of the
        // point made for today.
        int measurementRecordId = measurement.getId();

        // * measurement from diaries table
        pointsList.addAll(userDb.getDiaries().getMeasurement(measurementRecordId, startDateString, endDateString));

        // * period ends today: last value is taken from measurements table
        if (endSqlDate.toString().equals(currentSqlDate.toString())) {
            // Unlike weight, today's fallback value comes from the measurements table and goes
            // straight into calorie, so no parsing is needed. The end check uses endSqlDate, which
            // loadData set to the same date as endDateString.
            if (!userDb.getDiaries().haveMeasurement(currentSqlDate.toString(), measurementRecordId)) {
                Measurement storedMeasurement = userDb.getMeasurements().get(measurementRecordId);
                Diary januaryDiary = new Diary();
                januaryDiary.setDate(currentSqlDate.toString());
                januaryDiary.setEating(measurementCategory);
                januaryDiary.setName(measurement.getName());
                januaryDiary.setWeight(measurementRecordId);
                januaryDiary.setCalorie(storedMeasurement.getValue());
                pointsList.add(januaryDiary);
            }
        } else {
            if (!userDb.getDiaries().haveMeasurement(startDateString, measurementRecordId)) {
                // As for weight, values found for the start and end dates are redated and placed
                // first and last, keeping the ascending order.
                Diary januaryDiary = userDb.getDiaries().getUserMeasurementBefore(startDateString, measurementRecordId);
                if (januaryDiary.isExists()) {
                    // * set graphic period start value
                    januaryDiary.setDate(startDateString);
                    pointsList.add(0, januaryDiary);
                }
            }
            if (!userDb.getDiaries().haveMeasurement(endDateString, measurementRecordId)) {
                Diary februaryDiary = userDb.getDiaries().getUserMeasurementBefore(endDateString, measurementRecordId);
                if (februaryDiary.isExists()) {
                    // * set graphic period last value
                    februaryDiary.setDate(endDateString);
                    pointsList.add(februaryDiary);
                }
            }
        }
    }

    // * load pointed data from data base
    public void loadData() {

        Date currentSqlDate = new Date(Calendar.getInstance().getTimeInMillis());
        String startDateString, endDateString;

        // The sql dates are re-synced from the calendars on each call before being turned into
        // strings.
        startSqlDate.setTime(startCalendar.getTimeInMillis());
        endSqlDate.setTime(endCalendar.getTimeInMillis());
        startDateString = startSqlDate.toString();
        endDateString = endSqlDate.toString();

        // A fresh list on each call stops repeated loads from piling up points.
        pointsList = new ArrayList<>();

        int graphicId = getArguments().getInt(bundleGraphicId, 0);

        // * used measurements, index 0 stands for user weight
        ArrayList<Measurement> measurements = new ArrayList<>();
        measurements.addAll(userDb.getMeasurements().getUsedMeasurements());
        // The blank Measurement at index 0 shifts the used measurements so graphicId indexes them
        // directly: graphicId 2 picks the second used measurement, and an id past the end throws
        // IndexOutOfBoundsException.
        measurements.add(0, new Measurement()); // * zero id for user weight measurements

        ArrayList<Diary> points = new ArrayList<>();
        if (graphicId == 0) {
            loadUserWeightData(startDateString, endDateString);
            points = sortPoints();
            graphicView.setColor(ContextCompat.getColor(getActivity(), R.color.text_product_name));
            String valueUnit = languageResources.getString(R.string.kg);
            graphicView.setValueUnit(valueUnit);
        } else {
            Measurement measurement = measurements.get(graphicId);
            loadMeasurementData(measurement, startDateString, endDateString);
            points = sortPoints();
            // Color.parseColor throws IllegalArgumentException if the measurement's color string
            // is not a valid color.
            graphicView.setColor(Color.parseColor(measurement.getColor()));
            String valueUnit = languageResources.getString(R.string.cm);
            graphicView.setValueUnit(valueUnit);
        }

        // The view plots each point's date and reads its value from carbs.
        ArrayList<FoodItem> graphicItems = new ArrayList<>();
        // Each point becomes a FoodItem holding its date, with its value in carbs.
        for (Diary point : points) {
            FoodItem item = new FoodItem();
            item.setDate(point.getDate());
            item.carbs = point.getCalorie();
            graphicItems.add(item);
        }
        graphicView.setGraphicValues(graphicItems);
    }

    // * unless all points are requested, skips points repeating the previous value
    private ArrayList<Diary> sortPoints() {

        // pointsList arrives oldest-first. Both branches reverse it in place, and the final
        // reverse turns graphicArray back to oldest-first.
        ArrayList<Diary> graphicArray = new ArrayList<>();
        boolean isAllPoints = userDb.getPreferences().getShowAllPoints();
        Diary previousDiary, currentDiary = null;

        // * show all if point amount < 3
        if (pointsList.isEmpty() || pointsList.size() <= 2 || isAllPoints) {
            if (!pointsList.isEmpty()) {
                // * pointsList sorted low time to high time, reverse it
                Collections.reverse(pointsList);
                graphicArray.addAll(pointsList);
            }
        } else {
            // * select end-point of equal value intervals
            // * pointsList is reverted it's important for this algorithm
            Collections.reverse(pointsList);
            // Walking from newest to oldest, the newest point is kept, then each point whose
            // one-decimal value differs from the last kept one, so every run of equal values keeps
            // only its newest point. Dates d1 to d5 with values 70.0, 70.0, 71.2, 71.2 and 71.2
            // keep d5 and d2.
            previousDiary = pointsList.get(0);
            graphicArray.add(pointsList.get(0));
            // * skip first
            for (int ix = 1; ix < pointsList.size(); ix++) {
                currentDiary = pointsList.get(ix);
                if (!dec1.format(previousDiary.getCalorie()).equals(dec1.format(currentDiary.getCalorie()))) {
                    graphicArray.add(currentDiary);
                    previousDiary = currentDiary;
                }
            }
            // If all values are equal, only the newest point has been kept, so currentDiary, the
            // oldest point, is added and at least two points remain; three equal points d1 to d3
            // yield d3 and d1.
            if (graphicArray.size() < 2) {
                graphicArray.add(currentDiary);
            }
        }
        Collections.reverse(graphicArray);

        return graphicArray;
    }
}

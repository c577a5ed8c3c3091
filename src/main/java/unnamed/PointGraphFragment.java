/*
 * Builds a line-graph screen for one tracked series over a date range taken from the fragment
 * arguments: weight when "graphic.id" is 0, otherwise the custom measurement at that index.
 * onCreateView reads the range and loads the diary rows for it into the points field. It then adds
 * synthesized points for today or for the range edges, and hands the list to reducePoints, which
 * may drop repeated values depending on a stored preference. The resulting list, color and unit
 * label go into the GraphicView, with points as the state shared by both methods.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.view.GraphicView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import kotlin.text.StringsKt;

public class PointGraphFragment extends BaseFragment {
    public String title = "";

    public Date endDate;
    public Date startDate;
    public Calendar startCalendar;
    public Calendar endCalendar;

    public ArrayList points;
    public GraphicView graphicView;
    public DecimalFormat decimalFormat;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DecimalFormatSymbols symbols = FormatUtils.createSymbols('.');
        new DecimalFormat("0", symbols);
        decimalFormat = new DecimalFormat("0.0", symbols);

        userDatabase = ((CalorieCount) getActivity().getApplication()).getUserDatabase();
        title = "Вес";

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // Missing "start.time" or "end.time" arguments default to the current moment, so a bundle
        // without them yields a range of just now.
        long startTime = getArguments().getLong("start.time", startCalendar.getTimeInMillis());
        long endTime = getArguments().getLong("end.time", endCalendar.getTimeInMillis());
        startCalendar.setTimeInMillis(startTime);
        endCalendar.setTimeInMillis(endTime);
        startDate = new java.sql.Date(startTime);
        endDate = new java.sql.Date(endTime);

        View rootView = inflater.inflate(R.layout.fragment_point_graphic, container, false);
        graphicView = (GraphicView) rootView.findViewById(R.id.GraphicView);
        graphicView.setTextResources(resources);
        // The axis spans the full requested period in milliseconds, whichever dates actually have
        // data.
        graphicView.periodStart = startCalendar.getTimeInMillis();
        graphicView.periodEnd = endCalendar.getTimeInMillis();

        Date currentDate = new java.sql.Date(Calendar.getInstance().getTimeInMillis());
        startDate.setTime(startCalendar.getTimeInMillis());
        endDate.setTime(endCalendar.getTimeInMillis());

        String startTimeStr = startDate.toString(); // yyyy-mm-dd
        String endTimeStr = endDate.toString();

        points = new ArrayList();

        int index = getArguments().getInt("graphic.id", 0);
        ArrayList<Measurement> customMeasurements = new ArrayList<>();
        customMeasurements.addAll(userDatabase.measurementDao.loadMeasurements());
        // A blank Measurement is inserted at position 0, so a "graphic.id" of n ≥ 1 selects the
        // (n−1)th stored measurement, while 0 is reserved for weight.
        customMeasurements.add(0, new Measurement());

        ArrayList<FoodItem> reducedPoints = new ArrayList<>();

        if (index == 0) {
            // Weight
            // Если сегодняшний день не в выборке
            currentDate = new java.sql.Date(Calendar.getInstance().getTimeInMillis());
            points.addAll(userDatabase.diaryDao.loadDiaryBetween(title, startTimeStr, endTimeStr));
            // Both sides are yyyy-mm-dd strings; when the range ends today, a missing weight for
            // today is filled from the weight kept in settings, and the range start is left
            // unpadded.
            if (endTimeStr.equals(currentDate.toString())) {
                if (userDatabase.diaryDao.isWeightMissing(currentDate.toString())) {
                    float weight = (float) userDatabase.settingsDao.loadWeightFloat();
                    FoodItem foodItem = new FoodItem();
                    foodItem.setDateString(currentDate.toString());
                    foodItem.type = "Вес";
                    double value = foodItem.value = weight;
                    // The value is stored as formatted text in mealTime, the same field loaded
                    // rows carry, so the parsing loop below treats it like any other point.
                    foodItem.mealTime = foodItem.valueFormat.format(value);
                    points.add(foodItem);
                }
            } else {
                // Проверяем данные на наличие веса на края диапазона
                if (userDatabase.diaryDao.isWeightMissing(startTimeStr)) {
                    // Если веса на начальную дату нет,
                    // то находим ближайшее значение за прошедшие дни.
                    FoodItem foodItem = userDatabase.diaryDao.loadLatestWeight(startTimeStr);
                    // Only a weight actually found before the start date is used; it is re-dated
                    // to the range start and put first, so the line begins at the left edge.
                    if (foodItem.hasCount()) {
                        foodItem.date = startTimeStr;
                        points.add(0, foodItem);
                    }
                }
                if (userDatabase.diaryDao.isWeightMissing(endTimeStr)) {
                    FoodItem foodItem = userDatabase.diaryDao.loadLatestWeight(endTimeStr);
                    if (foodItem.hasCount()) {
                        foodItem.date = endTimeStr;
                        points.add(foodItem);
                    }
                }

            }

            // Parse the stored text values to floats for GraphicView
            for (int i = 0; i < points.size(); i++) {
                FoodItem point = (FoodItem) points.get(i);
                // carbs is the numeric field that GraphicView and reducePoints read;
                // Float.parseFloat throws NumberFormatException if any mealTime text is not a
                // number.
                point.carbs = Float.parseFloat(point.mealTime);
            }

            reducedPoints = reducePoints();

            graphicView.setColor(ContextColors.getColor(getActivity(), R.color.text_product_name));
            String valueUnit = resources.getString(R.string.kg);
            graphicView.setValueUnit(valueUnit);

        } else {
            // Measurement
            currentDate = new java.sql.Date(Calendar.getInstance().getTimeInMillis());
            Measurement measurement = (Measurement) customMeasurements.get(index);

            // Load existing data
            points.addAll(userDatabase.diaryDao.loadMeasurementEntriesBetween(measurement.id, startTimeStr, endTimeStr));
            if (endDate.toString().equals(currentDate.toString())) {
                DiaryDao diaryDao = userDatabase.diaryDao;
                String currentDateStr = currentDate.toString();
                if (!diaryDao.hasWeightEntryOnDate(measurement.id, currentDateStr)) {
                    // The measurement is reloaded by id to take its current value for today's
                    // point; unlike the weight branch, the value goes straight into carbs because
                    // no text parsing follows.
                    Measurement m = userDatabase.measurementDao.loadMeasurementById(measurement.id);
                    FoodItem foodItem = new FoodItem();
                    foodItem.setDateString(currentDate.toString());
                    foodItem.type = "Измерение";
                    foodItem.setName(measurement.name);
                    foodItem.measurementId = measurement.id;
                    foodItem.carbs = m.value;

                    points.add(foodItem);
                }
            } else {
                // Edge padding mirrors the weight branch: when the start or end date has no entry,
                // the latest earlier entry for this measurement is re-dated to that date.
                if (!userDatabase.diaryDao.hasWeightEntryOnDate(measurement.id, startTimeStr)) {
                    FoodItem foodItem = userDatabase.diaryDao.loadLastWeightEntry(measurement.id, startTimeStr);
                    if (foodItem.hasCount()) {
                        foodItem.date = startTimeStr;
                        points.add(0, foodItem);
                    }
                }
                if (!userDatabase.diaryDao.hasWeightEntryOnDate(measurement.id, endTimeStr)) {
                    FoodItem foodItem = userDatabase.diaryDao.loadLastWeightEntry(measurement.id, endTimeStr);
                    if (foodItem.hasCount()) {
                        foodItem.date = endTimeStr;
                        points.add(foodItem);
                    }
                }
            }

            reducedPoints = reducePoints();

            graphicView.setColor(Color.parseColor(measurement.color));
            String valueUnit = resources.getString(R.string.cm);
            graphicView.setValueUnit(valueUnit);

        }

        graphicView.setGraphicValues(reducedPoints);
        graphicView.setClickable(true);
        graphicView.setInterfaceColor(getInterfaceColor());

        rootView.setClickable(true);

        return rootView;
    }

    // Unless all points are to be shown, drops consecutive points whose formatted values are equal.
    public final ArrayList reducePoints() {
        ArrayList<FoodItem> points2 = new ArrayList<>();

        SettingsDao settingsDao = userDatabase.settingsDao;
        String[] selectionArgs = {"Boolean", "pref.show.all.points"};
        // The preference is looked up by type "Boolean" and name "pref.show.all.points"; a missing
        // row, a null value or any text other than exactly "true" or "false" falls back to showing
        // every point.
        Cursor cursor = settingsDao.helper.getReadableDatabase()
                .query("Preferences", PreferencesTable.COLUMNS, "Type = ? AND Name = ?", selectionArgs, null, null, null);
        boolean showAllPoints;
        if (cursor.moveToFirst()) {
            String value = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
            Boolean parsed = StringsKt.toBooleanStrictOrNull(value == null ? "" : value);
            if (parsed != null) {
                showAllPoints = parsed;
            } else {
                showAllPoints = true;
            }
        } else {
            showAllPoints = true;
        }
        cursor.close();

        // Thinning applies only with more than two points. The list is walked newest first,
        // keeping each point whose one-decimal text differs from the last kept one; for example
        // 70.0, 70.04, 70.1 in date order keep 70.1, keep 70.04 ("70.0"), drop 70.0 ("70.0"),
        // giving 70.04, 70.1 after the final reverse.
        if (!points.isEmpty() && points.size() > 2 && !showAllPoints) {

            // This reverses the points field itself, and it stays reversed after the method
            // returns; the same holds in the else branch.
            Collections.reverse(points);

            FoodItem current = (FoodItem) points.get(0);
            FoodItem previous = current;

            points2.add((FoodItem) points.get(0));

            for (int i = 1; i < points.size(); i++) {
                current = (FoodItem) points.get(i);
                if (!decimalFormat.format(previous.carbs).equals(decimalFormat.format(current.carbs))) {
                    points2.add(current);
                    previous = current;
                }
            }

            // After the loop, current holds the oldest point. Three equal values 5.0, 5.0, 5.0
            // leave only the newest, so the oldest is added and a two-point line still spans the
            // period.
            if (points2.size() < 2) {
                // Если остался 1 или 0 пунктов, Добавляем к ним последний пункт чтобы линия график была видна.
                points2.add(current);
            }
        } else {
            if (!points.isEmpty()) {
                Collections.reverse(points);
                points2.addAll(points);
            }
        }

        Collections.reverse(points2); // Return to starting order
        return points2;
    }

}

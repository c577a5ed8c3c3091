/*
 * Shows a bar chart with one value per calendar day between two times passed as arguments. The
 * graphic id chooses what is drawn: 102 for daily water totals, 103 for the calorie deficit. Each
 * day gets a Diary whose calorie field holds the bar value, and toRecords turns the list into the
 * records the view draws. Water totals are read during loadData, while deficits are filled in by
 * LoadDeficitTask on a background thread. That task writes into the same Diary objects held by
 * barsList and redraws the view on the UI thread as it goes.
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

import com.obvolix.caloriecount.R;
import app.model.DiaryRecord;
import com.obvolix.caloriecount.adapter.DaysListAdapter;
import com.obvolix.caloriecount.objects.DaySum;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Graphic;
import com.obvolix.caloriecount.objects.Measurement;
import com.obvolix.caloriecount.view.BarGraphicView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class BarGraphicFragment extends BaseFragment {
    public static final String TAG = "pointGraphicFragment";
    public static final String bundleStartTime = "start.time";
    public static final String bundleEndTime = "end.time";
    public static final String bundleGraphicId = "graphic.id";

    //для отформатирования данных
    private DecimalFormat dec0;
    private DecimalFormat dec1; // Создаем формат и сбрасываем количество знаков после запятой

    private Calendar startCalendar;
    private Calendar endCalendar;
    private Date startSqlDate;
    private Date endSqlDate;

    private BarGraphicView barGraphicView;
    private ArrayList<Diary> barsList;
    LoadDeficitTask deficitTask;
    private Graphic graphic;

    /**
     * Times are epoch milliseconds. Either end may be the later one, since the list builders swap
     * them into order.
     */
    public static BarGraphicFragment newInstance(long startTime, long endTime, int graphicId) {
        Bundle args = new Bundle();
        BarGraphicFragment fragment = new BarGraphicFragment();
        args.putLong(bundleStartTime, startTime);
        args.putLong(bundleEndTime, endTime);
        args.putInt(bundleGraphicId, graphicId);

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

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fixed '.' separator keeps both formats independent of the device locale.
        DecimalFormatSymbols symbol = new DecimalFormatSymbols();
        symbol.setDecimalSeparator('.');
        dec0 = new DecimalFormat("0", symbol);
        dec1 = new DecimalFormat("0.0", symbol);

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        // Missing times fall back to the moment the calendars were created, which yields a
        // single-day range.
        long time1 = getArguments().getLong(bundleStartTime, startCalendar.getTimeInMillis());
        long time2 = getArguments().getLong(bundleEndTime, endCalendar.getTimeInMillis());

        startCalendar.setTimeInMillis(time1);
        endCalendar.setTimeInMillis(time2);

        startSqlDate = new Date(time1);
        endSqlDate = new Date(time2);

        View layout = inflater.inflate(R.layout.fragment_bar_graphic, null);
        barGraphicView = layout.findViewById(R.id.barGraphicView);
        barGraphicView.setDateRange(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis());
        barGraphicView.setClickable(true);
        barGraphicView.setInterfaceColor(getInterfaceColor());

        // Данные графика
        loadData();
        // не уходить на фон:
        blockBackgroundClick(layout);
        return layout;
    }

    // Всегда выводим весь период по дням
    private ArrayList<Diary> createEmptyList(Calendar startCalendar, Calendar endCalendar) {
        ArrayList<Diary> barsList = new ArrayList<>();
        // checkDatesOrder may swap the caller's calendars in place, so the fragment's own fields
        // end up ordered too.
        checkDatesOrder(startCalendar, endCalendar);

        // Counting starts at midnight of the start day and includes the end day. A start of 3
        // March 15:00 and an end of 5 March 09:00 give 3, 4 and 5 March, since 6 March 00:00 is
        // after the end.
        Calendar tempCal = Calendar.getInstance();
        tempCal.setTimeInMillis(startCalendar.getTimeInMillis());
        tempCal.set(Calendar.HOUR_OF_DAY, 0);
        tempCal.set(Calendar.MINUTE, 0);
        tempCal.set(Calendar.SECOND, 0);
        tempCal.set(Calendar.MILLISECOND, 0);
        // включаем не только первую и последнюю точку, но и все дни между ними
        while (tempCal.before(endCalendar) || tempCal.equals(endCalendar)) { // Цикл отработает минимум 1 раз, если даты одинаковые
            Date date = new Date(tempCal.getTimeInMillis());

            Diary item = new Diary();
            item.setDate(date.toString());
            barsList.add(item);
            // Шаг цикла - один день
            tempCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return barsList;
    }

    public void loadData() {
        // The SQL dates are re-read from the calendars, which checkDatesOrder may have swapped
        // during an earlier load.
        startSqlDate.setTime(startCalendar.getTimeInMillis());
        endSqlDate.setTime(endCalendar.getTimeInMillis());
        String start = startSqlDate.toString();
        String end = endSqlDate.toString();


        barsList = new ArrayList<>();
        // A missing id reads as 0, which matches neither branch below, so barsList stays empty and
        // the view gets no values.
        int graphicId = getArguments().getInt(bundleGraphicId);

        ArrayList<Measurement> measurements = new ArrayList<>();
        measurements.addAll(userDb.getMeasurements().getUsedMeasurements());
        Measurement defaultMeasurements = new Measurement();
        measurements.add(0, defaultMeasurements);
        String minHeader = languageResources.getString(R.string.minShort);
        barGraphicView.setMinHeader(minHeader);
        String maxHeader = languageResources.getString(R.string.maxShort);
        barGraphicView.setMaxHeader(maxHeader);
        String average = languageResources.getString(R.string.average);
        barGraphicView.setAverageHeader(average);

        // 102 - график воды
        if(graphicId == 102) {
            barsList.addAll(getWaterList(startCalendar, endCalendar));
            // toRecords reads calorie, so each day's water total is copied there from weight.
            for (int i = 0; i < barsList.size(); i++) {
                Diary diary = barsList.get(i);
                diary.setCalorie(diary.getWeight());
            }
            int barPositiveColor = ContextCompat.getColor(requireContext(), R.color.bar_water_color);
            int barNegativeColor = ContextCompat.getColor(requireContext(), R.color.bar_negative_color);
            barGraphicView.setBarColors(barPositiveColor, barNegativeColor);

            String defaultHeader = languageResources.getString(R.string.WaterLiter);
            barGraphicView.setValueUnit(defaultHeader);
            // Water is charted with a 0.001 scale under the liter header. The limits and grid step
            // are passed as raw values together with that same factor.
            barGraphicView.setScale(0.001f);
            barGraphicView.setDefaultMaxLimit(1000f, 0.001f);
            barGraphicView.setDefaultMinLimit(-1000f, 0.001f);
            barGraphicView.setLimitFlags(true, false);
            barGraphicView.setGridStep(200f, 0.001f);
            barGraphicView.setValuesIntegerType(false);
            barGraphicView.setGraphicValues(toRecords(barsList));
        }
        // 103 - график дефицита калорий
        else if(graphicId == 103){
            // Only dates are known at this point. The list is drawn at once, and LoadDeficitTask
            // fills in the calorie values afterwards.
            barsList.addAll(createEmptyList(startCalendar, endCalendar));

            int barPositiveColor = ContextCompat.getColor(requireContext(), R.color.bar_positive_color);
            int barNegativeColor = ContextCompat.getColor(requireContext(), R.color.bar_negative_color);
            barGraphicView.setBarColors(barPositiveColor, barNegativeColor);


            // Эти параметры можно вынести в размеры окна и загружать отсюда
            barGraphicView.setValueUnit("");
            barGraphicView.setScale(1);
            barGraphicView.setDefaultMaxLimit(600f, 1);
            barGraphicView.setDefaultMinLimit(-200f, 1);
            barGraphicView.setLimitFlags(true, true);
            barGraphicView.setGridStep(200f, 1);
            barGraphicView.setValuesIntegerType(true);
            barGraphicView.setGraphicValues(toRecords(barsList));

            // A new task starts on every call and reads barsList, which this call has just
            // replaced.
            deficitTask = new LoadDeficitTask(requireContext());
            deficitTask.execute();
        }
    }

    private void checkDatesOrder(Calendar startCalendar, Calendar endCalendar) {
        // Проверка даты. Иначе только в минус:
        long start = startCalendar.getTimeInMillis();
        long end = endCalendar.getTimeInMillis();
        // The times are swapped inside the caller's Calendar objects, so the change persists
        // beyond this call.
        if (start > end){
            startCalendar.setTimeInMillis(end);
            endCalendar.setTimeInMillis(start);
        }
    }


    private ArrayList<Diary> getWaterList(Calendar startCalendar, Calendar endCalendar) {
        // Builds the same midnight-to-end-day list as createEmptyList, but queries each date's
        // water entries and sums their weights into that day's entry.
        ArrayList<Diary> stapleList = new ArrayList<>();

        checkDatesOrder(startCalendar, endCalendar);
        String date;

        Calendar tempCal = Calendar.getInstance();
        tempCal.setTimeInMillis(startCalendar.getTimeInMillis());
        tempCal.set(Calendar.HOUR_OF_DAY, 0);
        tempCal.set(Calendar.MINUTE, 0);
        tempCal.set(Calendar.SECOND, 0);
        tempCal.set(Calendar.MILLISECOND, 0);
        // включаем не только первую и последнюю точку, но и все дни между ними
        while (tempCal.before(endCalendar) || tempCal.equals(endCalendar)) { // Цикл отработает минимум 1 раз, если даты одинаковые
            Date sqlDate = new Date(tempCal.getTimeInMillis());
            date = sqlDate.toString();
            Diary diary = new Diary();

            diary.setDate(date);

            // One query per day runs on the calling thread, so a long range costs one lookup per
            // date.
            ArrayList<Diary> diaries = userDb.getDiaries().getAllWater(date);
            getWaterSum(diary, diaries);

            stapleList.add(diary);
            // Шаг цикла - один день
            tempCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return stapleList;
    }

    // The view draws DiaryRecord bars: the date and, in carbs, the value held in calorie.
    private static ArrayList<DiaryRecord> toRecords(ArrayList<Diary> diaries) {
        // A fresh record list is built on each call, so the view receives the calorie values as
        // they stand at that moment.
        ArrayList<DiaryRecord> records = new ArrayList<>();
        for (Diary diary : diaries) {
            DiaryRecord record = new DiaryRecord();
            record.setDate(diary.getDate());
            record.setCarbs(diary.getCalorie());
            records.add(record);
        }
        return records;
    }

    public void getWaterSum(Diary diary, ArrayList<Diary> diaries) {
        // Adds every entry's weight onto the weight the target diary already holds. An empty list
        // leaves it unchanged.
        for(int i=0; i<diaries.size(); i++){
            Diary diary1 = diaries.get(i);
            int waterValue = diary.getWeight()+diary1.getWeight();
            diary.setWeight(waterValue);
        }
    }

    private class LoadDeficitTask extends AsyncTask<Void, Void, Void> {
        // барная диаграмма
        public Context context;

        public LoadDeficitTask(Context context) {
            this.context = context;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            Calendar tempCal = Calendar.getInstance();
            ArrayList<Diary> tempDiaries = new ArrayList<>();
            // The copy only changes the order; it holds the same Diary objects, so values set here
            // show up in barsList.
            tempDiaries.addAll(barsList);
            Collections.reverse(tempDiaries); // Идем с конца

            Date sqlDate;
            for (int i=0; i<tempDiaries.size(); i++) {
                Diary diary = tempDiaries.get(i);
                // Date.valueOf parses the yyyy-mm-dd text built earlier, giving local midnight of
                // that day as the DaySum time.
                sqlDate = Date.valueOf(diary.getDate());
                tempCal.setTimeInMillis(sqlDate.getTime());
                DaySum daySum = new DaySum();
                daySum.setTime(tempCal.getTimeInMillis());
                DaysListAdapter.collectDay(daySum, userDb);
                if(!daySum.isEmpty()) {
                    // A day with neither income nor expense takes the Google Fit expense instead
                    // of the deficit. A day that collectDay leaves empty gets 0.
                    if(daySum.getCalorieIncome()==0&&daySum.getCalorieExpense()==0){
                        diary.setCalorie(daySum.getCalorieExpenseGoogleFit());
                    }else {
                        diary.setCalorie(daySum.getCalorieDeficit());
                    }
                }else {
                    diary.setCalorie(0);
                }
                // Периодически рисуем
                if(i%2==0){
                    // Redraws after the 1st, 3rd, 5th day and so on (i = 0, 2, 4). onPostExecute
                    // redraws once more, so a last day at an odd index still appears.
                    publishProgress();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread and redraws the whole list, including days not yet computed.
            barGraphicView.setGraphicValues(toRecords(barsList));
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            barGraphicView.setGraphicValues(toRecords(barsList));
        }
    }
}

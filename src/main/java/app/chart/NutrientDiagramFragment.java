/*
 * Shows nutrient totals for a date range as a diagram. A new LoadTask runs on every resume and is
 * cancelled on pause. In the background, computeDays loads each calendar day's totals, keeps the
 * non-empty days, and folds them into dayTotals, with some fields summed and some averaged. On the
 * main thread, showResult shows either an empty state or the diagram: showGramDiagram for mode 0,
 * showPercentDiagram for mode 1. showExtraValue runs in both modes. The days and dayTotals fields
 * are written by the task and read by these display methods.
 */
package app.chart;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import adapter.DayTotalsAdapter;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.fragment.BaseThemeFragment;
import com.obvolix.caloriecount.view.DiagramView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.model.LocaleUtils;
import app.model.NutrientTotals;

public class NutrientDiagramFragment extends BaseThemeFragment {
    private TextView totalLabel;
    private Calendar startCalendar;
    private Calendar endCalendar;
    private Date startDate;
    private Date endDate;
    private DiagramView diagram;
    private ProgressBar progressBar;
    private View chartContainer;
    /**
     * Kept so that onPause can cancel the running load.
     */
    LoadTask loadTask;
    private String headerText="";
    private String footerText="";
    /**
     * Null until computeDays has run once; showResult reads its size to choose the empty state.
     */
    private ArrayList days=null;
    private DecimalFormat intFormat;
    private DecimalFormat twoDecimalFormat;
    private DecimalFormat oneDecimalFormat;
    /**
     * After computeDays, iron, calcium, vitaminC, energy, burned and the amounts hold sums over
     * the kept days. Protein, fat, carbs, sugar, fiber and sodium hold per-day averages.
     */
    private NutrientTotals dayTotals;

    public NutrientDiagramFragment() {
        // Required empty public constructor
    }

    /**
     * diagram.mode selects the diagram in showResult: 0 for grams, 1 for percent. Any other value
     * shows neither diagram, but the extra value is still shown.
     */
    public static NutrientDiagramFragment newInstance(long startTime, long endTime,
                                                      int listPosition, int diagramMode) {
        final Bundle args = new Bundle();
        final NutrientDiagramFragment fragment = new NutrientDiagramFragment();
        args.putLong("start.time", startTime);
        args.putLong("end.time", endTime);
        args.putInt("graphic.id", listPosition);
        args.putInt("diagram.mode", diagramMode);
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
        // The '.' separator keeps every number on screen in the same format in any locale.
        DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();
        decimalSymbols.setDecimalSeparator('.');
        intFormat = new DecimalFormat("0", decimalSymbols);
        oneDecimalFormat = new DecimalFormat("0.0", decimalSymbols);
        twoDecimalFormat = new DecimalFormat("0.00", decimalSymbols);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        long startTime = getArguments().getLong("start.time", startCalendar.getTimeInMillis());
        long endTime = getArguments().getLong("end.time", endCalendar.getTimeInMillis());
        startCalendar.setTimeInMillis(startTime);
        endCalendar.setTimeInMillis(endTime);
        startDate = new Date(startTime);
        endDate = new Date(endTime);
        View view = inflater.inflate(R.layout.a0, container, false);
        bindLabels(view);
        diagram = (DiagramView)view.findViewById(R.id.j3);
        progressBar = (ProgressBar)view.findViewById(R.id.G9);
        // The indeterminate spinner stays visible, and the diagram views stay hidden, until the
        // task's result is shown.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        progressBar.setProgress(50);
        progressBar.setIndeterminate(true);
        this.totalLabel = (TextView)view.findViewById(R.id.V0);
        this.chartContainer = view.findViewById(R.id.S6);
        diagram.setVisibility(View.GONE);
        totalLabel.setVisibility(View.GONE);
        this.chartContainer.setVisibility(View.GONE);
        ((View)view.findViewById(R.id.A1)).setVisibility(View.GONE);
        String dateDivider = this.languageResources.getString(R.string.g2);
        // The header shows start and end as day.month.year, in the language read from the
        // database, with the localized divider between them.
        Locale locale = new Locale(LocaleUtils.getLanguage2(userDb));
        java.text.DateFormat dateFormat = new java.text.SimpleDateFormat("dd.MM.yyyy", locale);
        String headerTitle = dateFormat.format(startCalendar.getTime()) + " " + dateDivider + " " + dateFormat.format(endCalendar.getTime());
        ((TextView)view.findViewById(R.id.P8)).setText(headerTitle);
        makeClickable(view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel(false) lets a running doInBackground finish, but AsyncTask then skips
        // onPostExecute, so nothing is drawn into a paused fragment.
        if (this.loadTask != null) this.loadTask.cancel(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh task is needed each time because an AsyncTask can run only once; this also
        // reloads the data when the fragment comes back.
        loadTask = new LoadTask();
        loadTask.execute();
    }

    /**
     * Sets the localized section titles. R.id.V0 is also totalLabel, and showResult changes its
     * visibility later.
     */
    private void bindLabels(View view) {
        TextView sectionDuration = (TextView)view.findViewById(R.id.c0);
        sectionDuration.setText(this.languageResources.getString(R.string.Q2));
        TextView diaryTitle = (TextView)view.findViewById(R.id.t);
        diaryTitle.setText(this.languageResources.getString(R.string.B1));
        TextView sectionPeriod = (TextView)view.findViewById(R.id.v0);
        sectionPeriod.setText(this.languageResources.getString(R.string.b4));
        TextView diaryTitle1 = (TextView)view.findViewById(R.id.K);
        diaryTitle1.setText(this.languageResources.getString(R.string.W));
        TextView diaryTitle2 = (TextView)view.findViewById(R.id.B0);
        diaryTitle2.setText(this.languageResources.getString(R.string.u));
        TextView sectionAverage = (TextView)view.findViewById(R.id.V7);
        sectionAverage.setText(this.languageResources.getString(R.string.z2));
        TextView energyTitle = (TextView)view.findViewById(R.id.V0);
        energyTitle.setText(this.languageResources.getString(R.string.W0));

    }

    /**
     * Runs computeDays off the main thread and draws the result on it. The work is split into
     * loadInBackground and showResult.
     */
    private class LoadTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showResult(aVoid);
        }

        protected Void loadInBackground(Void... params) {
            computeDays();
            return null;
        }

        /**
         * getView() can be null once the fragment's view is gone, so both branches check it. days
         * is non-null here because computeDays has just run.
         */
        protected void showResult(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.INVISIBLE);
            View view = getView();
            if (days.size() == 0 && view != null) {
                (view.findViewById(R.id.j3)).setVisibility(View.GONE);
                (view.findViewById(R.id.V0)).setVisibility(View.GONE);
                (view.findViewById(R.id.S6)).setVisibility(View.GONE);
                ((View)view.findViewById(R.id.N7)).setVisibility(View.VISIBLE);
                (view.findViewById(R.id.A1)).setVisibility(View.GONE);
            }
            else if (view != null) {
                (view.findViewById(R.id.j3)).setVisibility(View.VISIBLE);
                (view.findViewById(R.id.V0)).setVisibility(View.VISIBLE);
                (view.findViewById(R.id.S6)).setVisibility(View.VISIBLE);
                (view.findViewById(R.id.N7)).setVisibility(View.GONE);
                (view.findViewById(R.id.A1)).setVisibility(View.VISIBLE);
                // Mode 0 draws energy-based grams against the burned total; mode 1 draws plain
                // shares of the three sums.
                int diagramMode = getArguments().getInt("diagram.mode", 0);
                if (diagramMode == 0) {
                    showGramDiagram(view);
                }
                else if (diagramMode == 1) {
                    showPercentDiagram(view);
                }
                showExtraValue(view);
            }
        }
    }

    /**
     * Shows the shares of the iron, calcium and vitaminC sums. Sums of 50, 30 and 20 give 50.0 %,
     * 30.0 % and 20.0 %. If all three are zero, every share is NaN.
     */
    private void showPercentDiagram(View view) {
        diagram.setVisibility(View.VISIBLE);
        totalLabel.setVisibility(View.VISIBLE);
        chartContainer.setVisibility(View.VISIBLE);
        int dayCount = days.size();
        float total = (dayTotals.getIron() + dayTotals.getCalcium() + dayTotals.getVitaminC());
        float proteinPercent = (float)(dayTotals.getIron()*100)/total;
        float fatPercent = (float)(dayTotals.getCalcium()*100)/total;
        float carbsPercent = (float)(dayTotals.getVitaminC()*100)/total;
        diagram = (DiagramView)view.findViewById(R.id.j3);
        diagram.setProteinPercent(proteinPercent);
        diagram.setFatPercent(fatPercent);
        diagram.setUglevodPercent(carbsPercent);
        diagram.setGreyPercent(0);
        ((TextView)view.findViewById(R.id.b0)).setText(oneDecimalFormat.format(proteinPercent)+" %");
        ((TextView)view.findViewById(R.id.s)).setText(oneDecimalFormat.format(fatPercent)+" %");
        ((TextView)view.findViewById(R.id.u0)).setText(oneDecimalFormat.format(carbsPercent)+" %");
        TextView proteinView = (TextView)view.findViewById(R.id.d0);
        String percent=this.languageResources.getString(R.string.K1);
        // Divides each sum by the number of kept days and compares the result with the matching
        // average from computeDays. An iron sum of 300 over 3 days gives 100.0; against a protein
        // average of 90, the text turns to R.color.V.
        float proteinLast = (float)dayTotals.getIron()/(float)dayCount;
        proteinView.setText(oneDecimalFormat.format(proteinLast)+" "+percent);
        if ((float)dayTotals.getIron()/(float)dayCount > (float)dayTotals.getProtein()) {
            proteinView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.V));
        }

        TextView fatView = (TextView)view.findViewById(R.id.u);
        float fatLast = (float)dayTotals.getCalcium()/(float)dayCount;
        fatView.setText(oneDecimalFormat.format(fatLast)+" "+percent);
        if ((float)dayTotals.getCalcium()/(float)dayCount > (float)dayTotals.getFat()) {
            fatView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.V));
        }
        TextView carbsView = (TextView)view.findViewById(R.id.w0);
        float carbsLast = (float)dayTotals.getVitaminC()/(float)dayCount;
        carbsView.setText(oneDecimalFormat.format(carbsLast)+" "+percent);
        if ((float)dayTotals.getVitaminC()/(float)dayCount > (float)dayTotals.getCarbs()) {
            carbsView.setTextColor(ContextCompat.getColor(this.requireContext(), R.color.V));
        }
        ((TextView)view.findViewById(R.id.Z7)).setText(oneDecimalFormat.format(dayTotals.getProtein())+" "+percent);
        ((TextView)view.findViewById(R.id.Q7)).setText(oneDecimalFormat.format(dayTotals.getFat())+" "+percent);
        ((TextView)view.findViewById(R.id.d8)).setText(oneDecimalFormat.format(dayTotals.getCarbs())+" "+percent);
        ((TextView)view.findViewById(R.id.B0)).setText(this.languageResources.getString(R.string.Q0));

    }

    /**
     * Fills days with the non-empty daily totals in the range and builds dayTotals from them.
     */
    private void computeDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startCalendar.getTimeInMillis());
        int daysCount=0;
        //сначала определим количество дней в периоде
        for (int i=0; i < 5000; i++) {
            if ((calendar.get(Calendar.DAY_OF_YEAR)==(this.endCalendar.get(Calendar.DAY_OF_YEAR)))&&(calendar.get(Calendar.YEAR)==(this.endCalendar.get(Calendar.YEAR)))) {
                daysCount=i+1;
                break;
            }
            daysCount=i+1;
            calendar.add(Calendar.DATE,1);
        }
        //засим для каждого дня в списке создадим запись, сохранив итоги и количество блюд в дневнике
        days = new ArrayList();
        // Starts again from the start day. Days with no entries are skipped, so days.size() counts
        // days with data, not calendar days.
        calendar.setTimeInMillis(startCalendar.getTimeInMillis());
        for (int i=0; i<daysCount; i++) {
            NutrientTotals totals = new NutrientTotals();
            totals.setTimestamp(calendar.getTimeInMillis());
            DayTotalsAdapter.updateDayTotals(totals, userDb);
            if (!totals.isEmpty()) {
                //если за день дневник не пуст, то добавляем его в список дневных итогов за период
                days.add(totals);
            }
            calendar.add(Calendar.DATE,1);
        }

        dayTotals = new NutrientTotals();
        // These three are summed locally and stored only as averages, because the stored fields
        // are overwritten at the end.
        float sugar = 0;
        float sodium = 0;
        float fiber = 0;
        for (int d=0; d<days.size(); d++) {
            NutrientTotals day = (NutrientTotals)this.days.get(d);
            dayTotals.addServings(day.getServings());
            dayTotals.addEnergy(day.getEnergy());
            dayTotals.addNetEnergy(day.computeNetEnergy());
            dayTotals.addBurned(day.getBurned());
            dayTotals.addBaseAmount(day.getTotalAmount());

            dayTotals.addIron(day.getIron());
            dayTotals.addCalcium(day.getCalcium());
            dayTotals.addVitaminC(day.getVitaminC());

            dayTotals.addProtein(day.getProtein());
            dayTotals.addFat(day.getFat());
            dayTotals.addCarbs(day.getCarbs());

            sugar += day.getSugar();
            fiber += day.getFiber();
            sodium += day.getSodium();
        }
        // If no day has data, these divisions are 0/0 and give NaN; showResult then shows the
        // empty state instead of reading them. The iron, calcium, vitaminC, energy and burned
        // figures stay as sums.
        dayTotals.setSugar(sugar/(float)days.size());
        dayTotals.setFiber(fiber/(float)days.size());
        dayTotals.setSodium(sodium/(float)days.size());
        dayTotals.setProtein(dayTotals.getProtein()/(float)days.size());
        dayTotals.setFat(dayTotals.getFat()/(float)days.size());
        dayTotals.setCarbsTotal(dayTotals.getCarbs()/(float)days.size());
    }

    /**
     * Converts the iron, calcium and vitaminC sums into burned amounts using factors from the
     * dimen resources, and scales them against the burned total. Each row shows per-day figures
     * next to gram values built from the averaged sugar, fiber and sodium.
     */
    private void showGramDiagram(View view) {
        float burnedTotal = 0;
        this.diagram.setVisibility(View.VISIBLE);
        totalLabel.setVisibility(View.VISIBLE);
        chartContainer.setVisibility(View.VISIBLE);
        int dayCount = days.size();
        // The averaged sugar, fiber and sodium are treated as per-100 values of this combined
        // amount. For example, 2000 with sugar 5 gives 100.
        double consumedAmount = dayTotals.getEnergy()+dayTotals.getTotalAmount();
        float sugar = dayTotals.getSugar();
        float fiber = dayTotals.getFiber();
        float sodium = dayTotals.getSodium();

        TypedValue factor = new TypedValue();
        getLanguageResources().getValue(R.dimen.c, factor, true);
        float ironFactor = factor.getFloat();
        getLanguageResources().getValue(R.dimen.a, factor, true);
        float calciumFactor = factor.getFloat();
        getLanguageResources().getValue(R.dimen.e, factor, true);
        float vitaminFactor = factor.getFloat();

        double sugarGram = (double)consumedAmount*(double)sugar/100.0;
        double fiberGram = (double)consumedAmount*(double)fiber/100.0;
        double sodiumGram = (double)consumedAmount*(double)sodium/100.0;

        float proteinBurned = dayTotals.getIron()*ironFactor;
        float fatBurned = dayTotals.getCalcium()*calciumFactor;
        float carbsBurned = dayTotals.getVitaminC()*vitaminFactor;
        float total = proteinBurned + fatBurned + carbsBurned;
        // carbsPercent holds the share of proteinBurned, and proteinPercent holds the share of
        // carbsBurned. With 400, 300 and 300, the total is 1000, carbsPercent is 40, fatPercent is
        // 30 and proteinPercent is 30.
        float checkTotal = proteinBurned * 100.0F;
        float carbsPercent = checkTotal / total;

        checkTotal = fatBurned * 100.0F;
        float fatPercent = checkTotal / total;

        checkTotal = carbsBurned * 100.0F;
        float proteinPercent = checkTotal / total;
        burnedTotal = dayTotals.getBurned();
        // When the three amounts reach the burned total, they are scaled down to it while keeping
        // their shares: with a burned total of 800, the figures above become 320, 240 and 240, and
        // no grey slice is drawn.
        if (total >= burnedTotal) {
            proteinBurned = burnedTotal * carbsPercent / 100.0F;
            fatBurned = burnedTotal * fatPercent / 100.0F;
            carbsBurned = burnedTotal * proteinPercent / 100.0F;
            diagram.setProteinPercent(carbsPercent);
            diagram.setFatPercent(fatPercent);
            diagram.setUglevodPercent(proteinPercent);
            diagram.setGreyPercent(0);
        } else if (total < burnedTotal) {
            carbsPercent =  proteinBurned * 100.0F / burnedTotal;
            fatPercent =  fatBurned * 100.0F / burnedTotal;
            proteinPercent =  carbsBurned * 100.0F / burnedTotal;
            this.diagram.setProteinPercent(carbsPercent);
            this.diagram.setFatPercent(fatPercent);
            this.diagram.setUglevodPercent(proteinPercent);
            int x = 100;
            float grey = (float)(x -carbsPercent - fatPercent - proteinPercent);
            // A grey share of 1 % or less is drawn as zero, but the grey rows below still appear
            // for any positive share.
            if (grey > 1.0F) {
                this.diagram.setGreyPercent(grey);
            } else {
                this.diagram.setGreyPercent(0);
            }

            if (grey > 0.0F) {
                (view.findViewById(R.id.o0)).setVisibility(View.GONE);
                (view.findViewById(R.id.w)).setVisibility(View.VISIBLE);
                ((TextView)view.findViewById(R.id.x)).setText(oneDecimalFormat.format(grey) + " %");
                ((TextView)view.findViewById(R.id.y)).setText(intFormat.format((burnedTotal - proteinBurned - fatBurned - carbsBurned )/(float)dayCount));
            }
        } else {
            // neither comparison holds when the total is not a number
            carbsBurned = 0;
            // With a NaN total, the rows below show zero amounts while the percent labels still
            // show NaN.
            proteinBurned = 0;
            fatBurned = 0;
        }

        ((TextView)view.findViewById(R.id.b0)).setText(oneDecimalFormat.format(carbsPercent)+" %");
        ((TextView)view.findViewById(R.id.s)).setText(oneDecimalFormat.format(fatPercent)+" %");
        ((TextView)view.findViewById(R.id.u0)).setText(oneDecimalFormat.format(proteinPercent)+" %");
        TextView proteinView = (TextView)view.findViewById(R.id.d0);

        // Each amount is shown per day and is coloured R.color.V when it is above the matching
        // gram value per day.
        proteinView.setText(intFormat.format(proteinBurned/(float)dayCount));
        if (proteinBurned/(float)dayCount > (double)sugarGram/(double)dayCount) {
            proteinView.setTextColor(ContextCompat.getColor(requireContext(), R.color.V));
        }

        TextView fatView = (TextView)view.findViewById(R.id.u);
        fatView.setText(intFormat.format(fatBurned/(float)dayCount));
        if (fatBurned/(float)dayCount > (double)fiberGram/(double)dayCount) {
            fatView.setTextColor(ContextCompat.getColor(requireContext(), R.color.V));
        }

        TextView carbsView = (TextView)view.findViewById(R.id.w0);
        carbsView.setText(intFormat.format(carbsBurned/(float)dayCount));
        if (carbsBurned/(float)dayCount > (double)sodiumGram/(double)dayCount) {
            carbsView.setTextColor(ContextCompat.getColor(requireContext(), R.color.V));
        }

        ((TextView)view.findViewById(R.id.Z7)).setText(intFormat.format((double)sugarGram/(double)dayCount));
        ((TextView)view.findViewById(R.id.Q7)).setText(intFormat.format((double)fiberGram/(double)dayCount));
        ((TextView)view.findViewById(R.id.d8)).setText(intFormat.format((double)sodiumGram/(double)dayCount));
    }

    /**
     * Shows the per-serving burned figure to two decimals only when it is above zero, and
     * otherwise hides both the label and the value.
     */
    private void showExtraValue(View view) {
        TextView extra = (TextView) view.findViewById(R.id.B1);
        TextView caloriePerGram = (TextView) view.findViewById(R.id.C1);
        if (dayTotals.getBurnedPerServing() > 0) {
            extra.setVisibility(View.VISIBLE);
            extra.setText(languageResources.getString(R.string.b1));
            caloriePerGram.setText(this.twoDecimalFormat.format(dayTotals.getBurnedPerServing()));
            caloriePerGram.setVisibility(View.VISIBLE);
        } else {
            extra.setVisibility(View.GONE);
            caloriePerGram.setVisibility(View.GONE);
        }
    }
}

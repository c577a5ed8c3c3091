/*
 * Shows average daily macronutrient figures for a date period as a diagram and a table of values.
 * newInstance stores the period and the mode in the arguments. onCreateView formats the period
 * label and hides the diagram behind an indeterminate progress bar. Each onResume starts
 * LoadDataTask: its background step, loadData, fills daysList and totalDays, and its UI step reads
 * them to show either the no-data view or one of two renderings chosen by mode, then calls
 * setSharedFields. daysList and totalDays are only meaningful after loadData has finished, so
 * every set* method relies on being called from onPostExecute.
 */
package com.obvolix.caloriecount.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.adapter.DaysListAdapter;
import com.obvolix.caloriecount.objects.DaySum;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.view.DiagramView;
import com.obvolix.caloriecount.view.GraphicView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DiagramGraphicFragment extends BaseFragment {
	/**
	 * Selects setCalorieDiagram in onPostExecute. It is also the fallback when BUNDLE_MODE is
	 * absent, because the mode is read with default 0.
	 */
	public static final int MODE_CALORIE = 0;
	
	/**
	 * Selects setWeightDiagram. For any mode other than these two, the views are made visible but
	 * only setSharedFields fills values.
	 */
	public static final int MODE_WEIGHT = 1;
	
	public static final String TAG = "pointGraphicFragment";
	
	private static final String PREF_SHOW_ALL_POINTS = "pref.show.all.points";
	
	public static final String BUNDLE_MODE = "diagram.mode";
	
	public static final String BUNDLE_GRAPHIC_ID = "graphic.id";
	
	public static final String BUNDLE_START_TIME = "start.time";
	
	public static final String BUNDLE_END_TIME = "end.time";
	
    private GraphicView graphicView;
	
	private CheckBox checkShowAllPoints;
	
	private ArrayList<Diary> pointsList;
	
	private String weightCategory = "";
	
	private String measurementCategory = "";
	
	/**
	 * Formatters with zero, one and two decimals. onCreateView builds them with a fixed '.'
	 * separator, so output does not depend on the device locale's decimal mark.
	 */
	private DecimalFormat dec0, dec1, dec2;
	
	/**
	 * Holds the sums over daysList. The exception is the percent and gram norms, which loadData
	 * replaces with per-day averages.
	 */
	private DaySum totalDays;
	
	/**
	 * Null until loadData runs, then holds only the non-empty days. Its size is the divisor for
	 * every per-day average shown.
	 */
	private ArrayList<DaySum> daysList = null;
	
	private ProgressBar progressBar;
	
	private DiagramView diagramView;
	
	private TextView averageTitle;
	
	private View legend;
	
	private Calendar startCalendar, endCalendar;
	
	private Date startSqlDate, endSqlDate;
	
	/**
	 * The loader started by the latest onResume. onPause cancels it.
	 */
	LoadDataTask task;
	
	
	
	/**
	 * Packs the period bounds in milliseconds, the graphic id and the mode into arguments, so they
	 * are read back from getArguments() in onCreateView and onPostExecute.
	 */
	public static DiagramGraphicFragment newInstance(long startTime, long endTime, int graphicId, int mode) {
		Bundle arg = new Bundle();
		DiagramGraphicFragment frag = new DiagramGraphicFragment();
		arg.putLong(BUNDLE_START_TIME, startTime);
		arg.putLong(BUNDLE_END_TIME, endTime);
		arg.putInt(BUNDLE_GRAPHIC_ID, graphicId);
		arg.putInt(BUNDLE_MODE, mode);
		frag.setArguments(arg);
		return frag;
	}
	
	
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Fills label texts from languageResources. WeightLineEnergy gets the calorie caption here,
	 * and setWeightDiagram later overwrites it in weight mode.
	 */
	private void setStaticText(View view) {	
		TextView protein = (TextView)view.findViewById(R.id.ProteinTextEnergy);
		protein.setText(languageResources.getString(R.string.proteinHint));
		
		TextView fat = (TextView)view.findViewById(R.id.FatTextEnergy);
		fat.setText(languageResources.getString(R.string.fatHint));
		
		TextView uglevod = (TextView)view.findViewById(R.id.UglevodTextEnergy);
		uglevod.setText(languageResources.getString(R.string.uglevodHint));
		
		TextView percent = (TextView)view.findViewById(R.id.PercentLineEnergy);
		percent.setText(languageResources.getString(R.string.PercentLine));
		
		TextView weight = (TextView)view.findViewById(R.id.WeightLineEnergy);
		weight.setText(languageResources.getString(R.string.CalorieLine));
		
		TextView norma = (TextView)view.findViewById(R.id.normLineEnergy);
		norma.setText(languageResources.getString(R.string.normHeader));		
		
		TextView averageHint = (TextView)view.findViewById(R.id.averageTitle);
		averageHint.setText(languageResources.getString(R.string.averageValues));
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		DecimalFormatSymbols sym = new DecimalFormatSymbols();
		sym.setDecimalSeparator('.');
		dec0 = new DecimalFormat("0", sym);
		dec1 = new DecimalFormat("0.0", sym);
		dec2 = new DecimalFormat("0.00", sym);
		
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		
		long startTime, endTime;
		Bundle args = getArguments();
		// A missing bound falls back to the current time that the calendars were just created
		// with.
		startTime = args.getLong(BUNDLE_START_TIME, startCalendar.getTimeInMillis());
		endTime = args.getLong(BUNDLE_END_TIME, endCalendar.getTimeInMillis());
		
		startCalendar.setTimeInMillis(startTime);
		endCalendar.setTimeInMillis(endTime);
		startSqlDate = new java.sql.Date(startTime);
		endSqlDate   = new java.sql.Date(endTime);
		
		View rootView = inflater.inflate(R.layout.fragment_diagram_graphic, container, false);
		
		setStaticText(rootView);
		
		diagramView = (DiagramView)rootView.findViewById(R.id.diagramBGUenergy);
		progressBar = (ProgressBar)rootView.findViewById(R.id.progress);
		// The progress bar spins indeterminately until onPostExecute hides it. The max and
		// progress values have no visible effect while it is indeterminate.
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setMax(100);
		progressBar.setProgress(50);
		progressBar.setIndeterminate(true);
		
		averageTitle = (TextView)rootView.findViewById(R.id.averageTitle);
		legend = rootView.findViewById(R.id.legend);
		
		//Скрываем всё
		diagramView.setVisibility(View.GONE);
		averageTitle.setVisibility(View.GONE);
		legend.setVisibility(View.GONE);
		rootView.findViewById(R.id.calorieDensity).setVisibility(View.GONE);
		
		String longDash = languageResources.getString(R.string.longDash);
		
		Locale current = new Locale(Localizer.getLanguage(userDb));
		final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", current);
		// Builds the period label as start date, a space, the longDash string, a space and end
		// date, each date in dd.MM.yyyy form.
		final String dateText = format.format(startCalendar.getTime())
				+ " "
				+ longDash
				+ " "
				+ format.format(endCalendar.getTime());
		final TextView periodDate = (TextView) rootView.findViewById(R.id.periodDate);
		periodDate.setText(dateText);
		
		// Runs last, after the layout is fully set up and just before the view is returned.
		blockBackgroundClick(rootView);
		
		return rootView;
	}
	
	/**
	 * Runs on the background thread of LoadDataTask, so it only reads the database and fills
	 * fields and touches no views.
	 */
	private void loadData() {
		
		//Считаем количество дней в периоде (не более 5000)
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startCalendar.getTimeInMillis());
		int totleDays = 0;
		// Counts days inclusively by stepping one day at a time until day-of-year and year both
		// match the end. For example, the same start and end day gives 1, and three consecutive
		// days give 3. The 5000 cap ends the loop when the end is never reached, for example when
		// end precedes start.
		for (int i = 0; i < 5000; i ++) {
			if (calendar.get(Calendar.DAY_OF_YEAR) == endCalendar.get(Calendar.DAY_OF_YEAR) &&
					calendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
				totleDays = i + 1;
				break;
			}
			totleDays = i + 1;
			calendar.add(Calendar.DAY_OF_MONTH, 1); //Добавить день к календарю
		}
		
		daysList = new ArrayList<DaySum>();
		
		//Cобираем данные по дням в графике
		calendar.setTimeInMillis(startCalendar.getTimeInMillis());
		float proteinPercent, fatPercent, uglevodPercent;
		// Walks the same days again. collectDay fills each DaySum from userDb, and only non-empty
		// days are kept. A 7-day period with 4 filled days therefore gives daysList.size() of 4,
		// and averages are per filled day.
		for (int j = 0; j < totleDays; j++) {
			DaySum dm = new DaySum();
			dm.setTime(calendar.getTimeInMillis());
			DaysListAdapter.collectDay(dm, userDb);
			if (!dm.isEmpty()) {
				daysList.add(dm);
			}
			calendar.add(Calendar.DAY_OF_MONTH, 1); //Добавить день к календарю
		}
		
		//Суммируем
		totalDays = new DaySum();
		// The percent norms are summed into separate locals because they are averaged rather than
		// totalled. The gram norms are summed into totalDays first and divided afterwards.
		proteinPercent = fatPercent = uglevodPercent = 0;
		for (int i = 0; i < daysList.size(); i++) {
			DaySum dm = daysList.get(i);
			totalDays.addWeight(dm.getWeight());
			totalDays.addCalorieNorm(dm.getCalorieNorm());
			totalDays.addCalorieDeficit(dm.getCalorieDeficit());
			totalDays.addCalorieIncome(dm.getCalorieIncome());
			totalDays.addCalorieExpense(dm.getFullCalorieExpense());
			totalDays.addProtein(dm.getProtein());
			totalDays.addFat(dm.getFat());
			totalDays.addUglevod(dm.getUglevod());
			totalDays.addProteinWeightNorm(dm.getProteinWeightNorm());
			totalDays.addFatWeightNorm(dm.getFatWeightNorm());
			totalDays.addUglevodWeightNorm(dm.getUglevodWeightNorm());
			proteinPercent += dm.getProteinPercentNorm();
			fatPercent += dm.getFatPercentNorm();
			uglevodPercent += dm.getUglevodPercentNorm();
		}
		// Turns the summed norms into per-day averages. When daysList is empty, onPostExecute
		// takes the no-data branch, so these values are not displayed.
		totalDays.setProteinPercentNorm(proteinPercent/daysList.size());
		totalDays.setFatPercentNorm(fatPercent/daysList.size());
		totalDays.setUglevodPercentNorm(uglevodPercent/daysList.size());
		totalDays.setProteinWeightNorm(totalDays.getProteinWeightNorm()/daysList.size());
		totalDays.setFatWeightNorm(totalDays.getFatWeightNorm()/daysList.size());
		totalDays.setUglevodWeightNorm(totalDays.getUglevodWeightNorm()/daysList.size());
	}
	
	/**
	 * Converts the summed grams into calories and splits them either by their own total or by
	 * calorie income. It then writes per-day averages and norms, coloring each macro red when its
	 * per-day calories exceed its per-day norm.
	 */
	private void setCalorieDiagram(View rootView) {
		
		//Сделать значения видимыми
		diagramView.setVisibility(View.VISIBLE);
		averageTitle.setVisibility(View.VISIBLE);
		legend.setVisibility(View.VISIBLE);
		
		//Расчитываем проценты
		int daysCount = daysList.size();
		
		//Получаем нормы и дефициты
		float caloriesNorm = totalDays.getCalorieNorm() + totalDays.getFullCalorieExpense();
		float proteinPercentNorm = totalDays.getProteinPercentNorm();
		float fatPercentNorm = totalDays.getFatPercentNorm();
		float uglevodPercentNorm = totalDays.getUglevodPercentNorm();
		
		TypedValue tv = new TypedValue();
		getLanguageResources().getValue(R.dimen.protein_calorie, tv, true);
		// The per-gram calorie factors come from dimen resources rather than constants, so
		// changing them in resources changes every calorie figure here.
		float protein_calorie = tv.getFloat();
		getLanguageResources().getValue(R.dimen.fat_calorie, tv, true);
		float fat_calorie = tv.getFloat();
		getLanguageResources().getValue(R.dimen.uglevod_calorie, tv, true);
		float uglevod_calorie = tv.getFloat();
		
		// Norm calories come from each macro's average percent norm applied to the summed norm
		// plus summed expense. Dividing later by daysCount gives a per-day norm.
		float proteinCalNorma = (((float)proteinPercentNorm) * ((float)caloriesNorm))/100;
		float fatCalNorma = (((float)fatPercentNorm) * ((float)caloriesNorm))/100;
		float proteinCal = (float)totalDays.getProtein() * (float)protein_calorie; //Получили калории протеина
		float fatCal = (float)totalDays.getFat() * (float)fat_calorie; //Получили калории жиров
		float uglevodCal = (float)totalDays.getUglevod() * (float)uglevod_calorie; //Получили калории углеводов
		
		float sum_cal = (float)proteinCal + (float)fatCal + (float)uglevodCal; //Сумма калорий
		float proteinPercent = proteinCal * 100 / sum_cal; //Получили проценты протеина
		float fatPercent = fatCal * 100 / sum_cal; //Получили проценты жиров
		float uglevodPercent = uglevodCal * 100 / sum_cal; //Получили проценты углеводов
		float greyPercent = 0;
		
		float caloriesIncome = (float)totalDays.getCalorieIncome();
		float uglevodCalNorma = (((float)uglevodPercentNorm) * ((float)caloriesNorm))/100;
		
		//Если получилось что потребление выше калорийности составляется иная диаграмма
		if (sum_cal >= caloriesIncome) {
			proteinCal = totalDays.getCalorieIncome() * proteinPercent / 100;
			fatCal = totalDays.getCalorieIncome() * fatPercent / 100;
			uglevodCal = totalDays.getCalorieIncome() * uglevodPercent / 100;
			
			diagramView.setProteinPercent(proteinPercent);
			diagramView.setFatPercent(fatPercent);
			diagramView.setUglevodPercent(uglevodPercent);
			diagramView.setGreyPercent(0);
			
		} else if (sum_cal < totalDays.getCalorieIncome()) {
			proteinPercent = proteinCal * 100 / totalDays.getCalorieIncome();
			fatPercent = fatCal * 100 / totalDays.getCalorieIncome();
			uglevodPercent = uglevodCal * 100 / totalDays.getCalorieIncome();
			greyPercent = 100 - (float)proteinPercent - (float)fatPercent - (float)uglevodPercent;
			
			diagramView.setProteinPercent(proteinPercent);
			diagramView.setFatPercent(fatPercent);
			diagramView.setUglevodPercent(uglevodPercent);
			// A grey share of 1 percent or less is not drawn in the diagram, but the grey text
			// block below still appears for any share above 0.
			if (greyPercent > 1) {
				diagramView.setGreyPercent(greyPercent);
			} else {
				diagramView.setGreyPercent(0);
			}
			
			
			//Если есть неизрасходованные калории, их надо обязательно показать
			if (greyPercent > 0) {
				((LinearLayout)rootView.findViewById(R.id.TitleLayout)).setVisibility(View.GONE);
				((LinearLayout)rootView.findViewById(R.id.GreyEnergyLayout)).setVisibility(View.VISIBLE);
				((TextView)rootView.findViewById(R.id.GreyPercentEnergy)).setText(String.valueOf(dec1.format(greyPercent)) + " %");
				((TextView)rootView.findViewById(R.id.GreyWeightEnergy)).setText(String.valueOf(dec0.format((totalDays.getCalorieIncome() - proteinCal - fatCal - uglevodCal)/daysCount)));
			}
		} else {
			// Reached only when a compared value is NaN, because otherwise one of the >= or <
			// tests holds. In that case the displayed calories are zero.
			proteinCal = fatCal = uglevodCal = 0;
		}
		
		((TextView)rootView.findViewById(R.id.ProteinPercentEnergy)).setText(String.valueOf(dec1.format(proteinPercent)) + " %");
		((TextView)rootView.findViewById(R.id.FatPercentEnergy)).setText(String.valueOf(dec1.format(fatPercent)) + " %");
		((TextView)rootView.findViewById(R.id.UglevodPercentEnergy)).setText(String.valueOf(dec1.format(uglevodPercent)) + " %");
		
		TextView proteinWeight = (TextView)rootView.findViewById(R.id.ProteinWeightEnergy);
		// Shows per-day macro calories rounded to whole numbers. The comparison uses the same
		// per-day scale as the norm computed next.
		proteinWeight.setText(dec0.format((float)(proteinCal)/(float)daysCount));
		float proteinCalNormaWeight = (proteinCalNorma/(float)daysCount);
		if ((proteinCal/(float)daysCount) > proteinCalNormaWeight) {
			proteinWeight.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_norma_red));
		}
		
		TextView fatWeight = (TextView)rootView.findViewById(R.id.FatWeightEnergy);
		fatWeight.setText(dec0.format((float)(fatCal)/(float)daysCount));
		float fatCalNormaWeight = (fatCalNorma/(float)daysCount);
		if ((fatCal/(float)daysCount) > fatCalNormaWeight) {
			fatWeight.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_norma_red));
		}
		
		TextView uglevodWeight = (TextView)rootView.findViewById(R.id.UglevodWeightEnergy);
		uglevodWeight.setText(dec0.format((float)(uglevodCal)/(float)daysCount));
		float uglevodCalNormaWeight = (uglevodCalNorma/(float)daysCount);
		if ((uglevodCal/(float)daysCount) > uglevodCalNormaWeight) {
			uglevodWeight.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_norma_red));
		}
		
		((TextView)rootView.findViewById(R.id.normProteinEnergy)).setText(dec0.format(proteinCalNormaWeight));
		((TextView)rootView.findViewById(R.id.normFatEnergy)).setText(dec0.format(fatCalNormaWeight));
		((TextView)rootView.findViewById(R.id.normUglevodEnergy)).setText(dec0.format(uglevodCalNormaWeight));
	}
	
	/**
	 * Splits the summed grams by their own total, with no grey share. For example, 100, 50 and 200
	 * g give about 28.6, 14.3 and 57.1 percent. It then shows per-day grams against the gram norms
	 * that loadData already averaged.
	 */
	private void setWeightDiagram(View rootView) {
		
		//Сделать значения видимыми
		diagramView.setVisibility(View.VISIBLE);
		averageTitle.setVisibility(View.VISIBLE);
		legend.setVisibility(View.VISIBLE);
		
		//Расчитываем проценты
		int daysCount = daysList.size();
		float gramsSum = totalDays.getProtein() + totalDays.getFat() + totalDays.getUglevod();
		float proteinPercent = (float)totalDays.getProtein() * 100 / gramsSum; //Получили проценты протеина
		float fatPercent = (float)totalDays.getFat() * 100 / gramsSum; //Получили проценты жиров
		float uglevodPercent = (float)totalDays.getUglevod() * 100 / gramsSum; //Получили проценты углеводов
		float greyPercent = 0;
		
		//Далее всё как в первом случае
		diagramView = (DiagramView)rootView.findViewById(R.id.diagramBGUenergy);
		diagramView.setProteinPercent(proteinPercent);
		diagramView.setFatPercent(fatPercent);
		diagramView.setUglevodPercent(uglevodPercent);
		diagramView.setGreyPercent(greyPercent);
		
		((TextView)rootView.findViewById(R.id.ProteinPercentEnergy)).setText(String.valueOf(dec1.format(proteinPercent)) + " %");
		((TextView)rootView.findViewById(R.id.FatPercentEnergy)).setText(String.valueOf(dec1.format(fatPercent)) + " %");
		((TextView)rootView.findViewById(R.id.UglevodPercentEnergy)).setText(String.valueOf(dec1.format(uglevodPercent)) + " %");
		
		String g = languageResources.getString(R.string.g);
		
		TextView proteinWeight = (TextView)rootView.findViewById(R.id.ProteinWeightEnergy);
		proteinWeight.setText((dec1.format(((float)totalDays.getProtein()/(float)daysCount)) + " " + g));
		// The norm is already a per-day value after loadData, so the comparison is against the
		// total divided by daysCount.
		if (((float)totalDays.getProtein()/(float)daysCount) > totalDays.getProteinWeightNorm()) {
			proteinWeight.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_norma_red));
		}
		
		
		TextView fatWeight = (TextView)rootView.findViewById(R.id.FatWeightEnergy);
		fatWeight.setText((dec1.format(((float)totalDays.getFat()/(float)daysCount)) + " " + g));
		if (((float)totalDays.getFat()/(float)daysCount) > totalDays.getFatWeightNorm()) {
			fatWeight.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_norma_red));
		}
		
		TextView uglevodWeight = (TextView)rootView.findViewById(R.id.UglevodWeightEnergy);
		uglevodWeight.setText((dec1.format(((float)totalDays.getUglevod()/(float)daysCount)) + " " + g));
		if (((float)totalDays.getUglevod()/(float)daysCount) > totalDays.getUglevodWeightNorm()) {
			uglevodWeight.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_norma_red));
		}
		
		((TextView)rootView.findViewById(R.id.normProteinEnergy)).setText((dec1.format(totalDays.getProteinWeightNorm()) + " " + g));
		((TextView)rootView.findViewById(R.id.normFatEnergy)).setText((dec1.format(totalDays.getFatWeightNorm()) + " " + g));
		((TextView)rootView.findViewById(R.id.normUglevodEnergy)).setText((dec1.format(totalDays.getUglevodWeightNorm()) + " " + g));
		
		// Replaces the calorie column caption set by setStaticText with the weight caption.
		TextView dWeight = (TextView)rootView.findViewById(R.id.WeightLineEnergy);
		dWeight.setText(languageResources.getString(R.string.WeightLine));
	}
	
	/**
	 * Couples loadData, which runs off the main thread, with view updates in onPostExecute, which
	 * runs on the main thread after it.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... p1) {
			loadData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The progress bar is hidden even when the view is gone, since it is a field kept from
			// onCreateView.
			progressBar.setVisibility(View.INVISIBLE);
			
			View rootView = getView();
			
			// getView() is null once the fragment's view has been destroyed, and then nothing else
			// is touched.
			if (daysList.size() == 0 && rootView != null) {
				//Если нет заполненных дней
				rootView.findViewById(R.id.diagramBGUenergy).setVisibility(View.GONE);
				rootView.findViewById(R.id.averageTitle).setVisibility(View.GONE);
				rootView.findViewById(R.id.legend).setVisibility(View.GONE);
				rootView.findViewById(R.id.noFillDays).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.calorieDensity).setVisibility(View.GONE);
				
			} else if (rootView != null) {
				rootView.findViewById(R.id.diagramBGUenergy).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.averageTitle).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.legend).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.noFillDays).setVisibility(View.GONE);
				rootView.findViewById(R.id.calorieDensity).setVisibility(View.VISIBLE);
				
				// Reads the mode with default 0, so a missing argument renders the calorie
				// diagram.
				int mode = getArguments().getInt(BUNDLE_MODE, 0);
				//Строим графики в зависимости от режима использования
				if (mode == MODE_CALORIE) {
					setCalorieDiagram(rootView);
				} else if (mode == MODE_WEIGHT) {
					setWeightDiagram(rootView);
				}
				
				// Runs for every mode once data exists. The calorieDensity container was just made
				// visible, and setSharedFields decides whether its contents show.
				setSharedFields(rootView);
			}
			
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A fresh task is needed on every resume because an AsyncTask instance can be executed
		// only once. This also reloads the data each time the fragment returns to the foreground.
		task = new LoadDataTask();
		task.execute();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (task != null) {
			// cancel(false) does not interrupt loadData, but a cancelled AsyncTask calls
			// onCancelled instead of onPostExecute, so no views are updated after a pause.
			task.cancel(false);
		}
		
	}
	
	
	private void setSharedFields(View rootView) {
	    TextView calorieDensityHeader = (TextView)rootView.findViewById(R.id.calorieDensityHeader);
        TextView calorieDensity = (TextView)rootView.findViewById(R.id.calorieDensityValue);
        // The density header and value appear only for a positive density. Zero or negative hides
        // both, while the surrounding container stays as onPostExecute set it.
        if (totalDays.getCalorieDensity() > 0) {
            calorieDensityHeader.setVisibility(View.VISIBLE);
            calorieDensityHeader.setText(languageResources.getString(R.string.calorieDensity));
            calorieDensity.setText(dec2.format(totalDays.getCalorieDensity()));
            calorieDensity.setVisibility(View.VISIBLE);
        } else {
            calorieDensityHeader.setVisibility(View.GONE);
            calorieDensity.setVisibility(View.GONE);
        }
    }
}

/*
 * Lets the user choose a date range, a day order and name and ID fields, then builds one Day per
 * calendar day in that range and passes the list to an ExportTask on a new thread, which gets an
 * HTML file name built from the range. onCreateView derives the starting range from a stored day
 * count ending today and restores the three text fields, and onPause writes them back. onResume
 * refreshes the write-storage permission state and wires the buttons. Date choices come back
 * through onActivityResult, which updates dateStart or dateEnd and refreshes the labels.
 * createDayData builds a day's empty meal and training sections, and fillDayData fills a Day from
 * the user database.
 */
package com.obvolix.caloriecount.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.info.singleton.SingletonInfoDatabase;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.objects.Day;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.EatingItem;
import com.obvolix.caloriecount.objects.GoogleFitActivity;
import com.obvolix.caloriecount.objects.GoogleFitItem;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Meal;
import com.obvolix.caloriecount.objects.MealManager;
import com.obvolix.caloriecount.objects.TrainingItem;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

import unnamed.Assertions;
import unnamed.BaseFragment;
import unnamed.BundleUtils;
import androidx.core.content.ContextCompat;
import unnamed.DatePickerClickListener;
import unnamed.DaysOrderClickListener;
import unnamed.DialogClickListener;
import unnamed.EndDateClickListener;
import unnamed.ExportTask;
import androidx.core.app.ActivityCompat;
import unnamed.PreferenceColumns;
import unnamed.PreferenceEntry;
import unnamed.DateUtils;

public class ExportHtmlFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; most methods look up their widgets through it, so they
     * may only run after onCreateView has returned.
     */
    public View rooView;
    public final Handler handler = new Handler();
    public final String exportFileDefaultName = "CalorieDiary";
    /**
     * Last WRITE_EXTERNAL_STORAGE check result, set in onResume and onRequestPermissionsResult.
     * onClick reads it on versions below Q to decide whether to ask for permission instead of
     * exporting.
     */
    public int permissionWriteSdcardStatus = 0;
    public SingletonInfoDatabase infoDatabase;
    /**
     * Start and end of the inclusive export range; updateDateViews swaps them whenever the start
     * is later than the end.
     */
    public Calendar dateStart;
    public Calendar dateEnd;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat shortDateFormat;
    public final String fileExtension = ".html";
    public final String CATEGORY_SEPARATOR = "#%#";
    /**
     * Replaced on every createDayData call, so it holds the meals of the day built most recently.
     */
    public MealManager mealList;

    public ExportHtmlFragment() {
        // Gives the fragment a non-null, empty arguments Bundle from construction.
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DecimalFormatSymbols otherSymbols = BundleUtils.decimalSymbols(',');
        DecimalFormat decimalFormat = new DecimalFormat("0", otherSymbols);
        DecimalFormat decimalFormat1 = new DecimalFormat("0.0", otherSymbols);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rooView = inflater.inflate(R.layout.fragment_export_html, container, false);

        ((TextView)rooView.findViewById(R.id.deviceFolderName)).setText(resources.getString(R.string.deviceFolder));

        ((TextView)rooView.findViewById(R.id.startDateHeader)).setText(resources.getString(R.string.startDateHeader));

        ((TextView)rooView.findViewById(R.id.endDateHeader)).setText(resources.getString(R.string.endDateHeader));

        ((TextView)rooView.findViewById(R.id.daysOrderHint)).setText(resources.getString(R.string.daysOrder));

        ((TextView)rooView.findViewById(R.id.test)).setText(resources.getString(R.string.test));

        ((TextView)rooView.findViewById(R.id.firstNameHint)).setText(resources.getString(R.string.firstName));

        ((TextView)rooView.findViewById(R.id.secondNameHint)).setText(resources.getString(R.string.secondName));

        ((TextView)rooView.findViewById(R.id.idNameHint)).setText(resources.getString(R.string.idName));

        // Only this header takes the accent color; the other labels keep the layout's colors.
        TextView userDataHeaderText = rooView.findViewById(R.id.userDataHeader);
        userDataHeaderText.setText(resources.getString(R.string.userDataHeader));
        userDataHeaderText.setTextColor(getAccentColor());

        Context mContext = getContext();

        infoDatabase = SingletonInfoDatabase.getInstance(mContext);

        dateFormat = new SimpleDateFormat(
                "dd.MM.yyyy", Locale.getDefault());
        shortDateFormat = new SimpleDateFormat(
                "dd.MM", Locale.getDefault());

        // The range ends at the current moment, that is today.
        dateEnd = Calendar.getInstance();

        // Stored number of days to export, 7 when no valid value is saved.
        int defaultValue = loadIntPreference("pref.export.html.days.count", 7);

        // The count includes today, so the start moves back one day less: 7 gives 6, and the range
        // runs from six days ago through today. A count of 0 or below gives 0, so the range is
        // today alone.
        int daysBefore = defaultValue > 0 ? defaultValue - 1 : 0;

        dateStart = Calendar.getInstance();
        dateStart.add(Calendar.DAY_OF_YEAR, -daysBefore);

        String firstNameValue = loadStringPreference("html.first.name");
        ((EditText) rooView.findViewById(R.id.firstNameValue)).setText(firstNameValue);

        String secondNameValue = loadStringPreference("html.second.name");
        ((EditText) rooView.findViewById(R.id.secondNameValue)).setText(secondNameValue);

        String idNameValue = loadStringPreference("html.id.name");
        ((EditText) rooView.findViewById(R.id.idNameValue)).setText(idNameValue);

        // Needs dateStart, dateEnd and both date formats, so it has to come after they are set
        // above.
        updateFileLabels();

        ColoredImageButton lockButton = rooView.findViewById(R.id.lock);
        View testButton = rooView.findViewById(R.id.test);

        // Both buttons are hidden here, yet setupButtons still gives them click listeners.
        lockButton.setVisibility(View.INVISIBLE);
        testButton.setVisibility(View.INVISIBLE);

        applyTheme(rooView);

        return rooView;
    }

    /**
     * Reads the first Preferences row whose Type is "Integer" and Name matches. It returns
     * defaultValue when there is no row, when Value is null, or when Value is not an integer: "7"
     * gives 7, "7a" gives the default.
     */
    private int loadIntPreference(String name, int defaultValue) {
        Cursor cursor = userDatabase.getSettingsRepo().getOpenHelper().getReadableDatabase().query("Preferences",
                PreferenceColumns.ALL, "Type = ? AND Name = ?", new String[]{"Integer", name}, null, null, null);
        int value = defaultValue;
        if (cursor.moveToFirst()) {
            String prefValue = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
            Integer parsed = StringsKt.toIntOrNull(prefValue == null ? "" : prefValue);
            if (parsed != null) {
                value = parsed;
            }
        }
        cursor.close();
        return value;
    }

    /**
     * Same lookup as loadIntPreference but for Type "String"; a missing row or null Value yields
     * an empty string, so callers never get null.
     */
    private String loadStringPreference(String name) {
        Cursor cursor = userDatabase.getSettingsRepo().getOpenHelper().getReadableDatabase().query("Preferences",
                PreferenceColumns.ALL, "Type = ? AND Name = ?", new String[]{"String", name}, null, null, null);
        String value = "";
        if (cursor.moveToFirst()) {
            value = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
            if (value == null) {
                value = "";
            }
        }
        cursor.close();
        return value;
    }

    /**
     * Saves the three text fields under the same keys onCreateView reads, so the values reappear
     * the next time the view is created.
     */
    @Override
    public void onPause() {
        super.onPause();
        EditText firstNameValue = rooView.findViewById(R.id.firstNameValue);
        String firstNameString = firstNameValue.getText().toString();
        Log.w("FirstName", firstNameString);
        EditText secondNameValue = rooView.findViewById(R.id.secondNameValue);
        String secondNameString = secondNameValue.getText().toString();
        EditText idNameValue = rooView.findViewById(R.id.idNameValue);
        String idNameString = idNameValue.getText().toString();

        // Each entry is built with an empty default and then given the field's current text before
        // it is saved.
        PreferenceEntry firstNameEntry = new PreferenceEntry("html.first.name", "");
        firstNameEntry.setValue(firstNameString);
        userDatabase.getSettingsRepo().savePreferenceString(firstNameEntry);

        PreferenceEntry secondNameEntry = new PreferenceEntry("html.second.name", "");
        secondNameEntry.setValue(secondNameString);
        userDatabase.getSettingsRepo().savePreferenceString(secondNameEntry);

        PreferenceEntry idNameEntry = new PreferenceEntry("html.id.name", "");
        idNameEntry.setValue(idNameString);
        userDatabase.getSettingsRepo().savePreferenceString(idNameEntry);
    }

    @Override
    public void onResume() {
        super.onResume();

        ImageView sdcardImage = rooView.findViewById(R.id.sdcardIcon);

        // Checked on every resume, since the grant can change while the fragment is paused.
        permissionWriteSdcardStatus = ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Below Q, the header becomes the place to ask for permission, and the icon shows a lock
        // until permission is granted. From Q on, the plain icon is shown and the header gets no
        // listener here.
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            rooView.findViewById(R.id.headerLayout).setOnClickListener(this);
            if (permissionWriteSdcardStatus != PackageManager.PERMISSION_GRANTED) {
                sdcardImage.setImageResource(R.drawable.ic_sdcard_lock);
            } else {
                sdcardImage.setImageResource(R.drawable.ic_sdcard);
            }
        } else {
            sdcardImage.setImageResource(R.drawable.ic_sdcard);
        }

        // Button colors and listeners are set on each resume, and updateDateViews refreshes the
        // date and order labels.
        setupButtons(rooView);

        updateDateViews(rooView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 carries a new start date and 4 a new end date; if the "long.date" extra
        // is missing, the current value is kept.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                long dateMills = data.getLongExtra("long.date", dateStart.getTimeInMillis());
                dateStart.setTimeInMillis(dateMills);
                // updateDateViews may swap the two dates, so updateFileLabels runs after it and
                // the file name follows the ordered range.
                updateDateViews(rooView);
                updateFileLabels();
            } else if (requestCode == 4) {
                long dateMills = data.getLongExtra("long.date", dateEnd.getTimeInMillis());
                dateEnd.setTimeInMillis(dateMills);
                updateDateViews(rooView);
                updateFileLabels();
            }
        }
    }

    /**
     * Keeps start no later than end by swapping their millisecond values; a start of 10.05 and an
     * end of 03.05 become 03.05 to 10.05. It then shows both dates and rebuilds the click
     * listeners on every call.
     */
    public final void updateDateViews(View viewHeader) {

        long mills1 = dateStart.getTimeInMillis();
        long mills2 = dateEnd.getTimeInMillis();

        if (mills1 > mills2) {
            dateStart.setTimeInMillis(mills2);
            dateEnd.setTimeInMillis(mills1);
        }

        String date1 = dateFormat.format(dateStart.getTimeInMillis());
        TextView textFrom = viewHeader.findViewById(R.id.startDateValue);
        textFrom.setText(date1);
        viewHeader.findViewById(R.id.startDate).setOnClickListener(new DatePickerClickListener(this));

        String date2 = dateFormat.format(dateEnd.getTimeInMillis());
        TextView textTo = viewHeader.findViewById(R.id.endDateValue);
        textTo.setText(date2);
        viewHeader.findViewById(R.id.endDate).setOnClickListener(new EndDateClickListener(this));

        final String[] sqlOrder = resources.getStringArray(R.array.orders);
        TextView daysOrder = viewHeader.findViewById(R.id.daysOrderValue);

        // The stored order index defaults to 1, and % 2 picks one of the first two entries of
        // R.array.orders: a stored 3 shows entry 1, a stored 2 shows entry 0.
        int orderIndex = loadIntPreference("pref.html.sort.order", 1);
        daysOrder.setText(sqlOrder[orderIndex % 2]);

        DaysOrderClickListener listenerOrder = new DaysOrderClickListener(this);
        viewHeader.findViewById(R.id.daysOrder).setOnClickListener(listenerOrder);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The header asks for permission only below Q, and only while it is not granted.
        if (id == R.id.headerLayout) {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && permissionWriteSdcardStatus != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            }
        } else if (id == R.id.confirm) {
            // Below Q without permission, tapping confirm only asks for permission; no export
            // starts, so the user must tap again after granting. After each export is started,
            // export type 1 is saved.
            if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (permissionWriteSdcardStatus != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                } else {
                    exportRange(dateStart, dateEnd);
                    userDatabase.getSettingsRepo().saveExportType(1);
                }
            } else {
                exportRange(dateStart, dateEnd);
                userDatabase.getSettingsRepo().saveExportType(1);
            }
        } else if (id == R.id.lock) {
            // The lock button only shows a message and starts no export.
            String message = resources.getString(R.string.subscriptionMessageHtmlExport);
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.test) {
            // Earliest diary day of the last 60 days that has a meal name with a category separator
            String[] selectionArgs = new String[1];
            // The limit is 60 days back, and java.sql.Date.toString writes it as yyyy-mm-dd, the
            // same text form used for the Date column in the string comparison. Sorting by Date
            // makes the first row the earliest match.
            Calendar sinceDate = Calendar.getInstance();
            sinceDate.add(Calendar.DAY_OF_YEAR, -60);
            selectionArgs[0] = new Date(sinceDate.getTimeInMillis()).toString();
            Cursor cursor = userDatabase.getReadableDatabase()
                    .query("Diary", new String[]{"Date"}, "Date > ? AND Priem_pishy LIKE '%#_#%'", selectionArgs, null, null, "Date");
            // Starts as the current moment, so when no row matches, today is the day exported.
            Calendar firstCategoryDate = Calendar.getInstance();
            if (cursor.moveToFirst()) {
                java.util.Date date = Date.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("Date")));
                firstCategoryDate.setTimeInMillis(date.getTime());
            }
            cursor.close();
            Calendar dateStart1stCategory = Calendar.getInstance();
            dateStart1stCategory.setTimeInMillis(firstCategoryDate.getTimeInMillis());

            if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (permissionWriteSdcardStatus != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                } else {
                    // Start and end are the same day here, so exportRange builds exactly one Day.
                    exportRange(dateStart1stCategory, dateStart1stCategory);
                    userDatabase.getSettingsRepo().saveExportType(1);
                }
            } else {
                exportRange(dateStart1stCategory, dateStart1stCategory);
                userDatabase.getSettingsRepo().saveExportType(1);
            }
        }
    }

    /**
     * The folder label is fixed text naming the Download folder in internal memory; the file label
     * comes from buildFileName.
     */
    public final void updateFileLabels() {

        ((TextView)rooView.findViewById(R.id.deviceFolderName)).setTextColor(getAccentColor());

        TextView reportFolderText = rooView.findViewById(R.id.folderName);
        String folderInfo = resources.getString(R.string.folderColon)
                + " Download " + resources.getString(R.string.internalMemory);
        reportFolderText.setText(folderInfo);

        String reportFileName = buildFileName();
        TextView reportFileText = rooView.findViewById(R.id.fileName);
        String text = resources.getString(R.string.fileColon) + " " + reportFileName;
        reportFileText.setText(text);
    }

    /**
     * Uses the dateStart and dateEnd fields, not any method parameters. A range from 03.05 to
     * 10.05 gives "CalorieDiary_03.05_10.05.html".
     */
    public final String buildFileName() {
        String date1 = shortDateFormat.format(dateStart.getTimeInMillis());
        String date2 = shortDateFormat.format(dateEnd.getTimeInMillis());

        StringBuilder builder = new StringBuilder();

        builder.append(exportFileDefaultName).append("_").append(date1).append("_").append(date2).append(fileExtension);

        // When both ends fall on one day, the builder is cleared and refilled with one date only,
        // for example "CalorieDiary_03.05.html".
        if(DateUtils.isSameDay(dateStart, dateEnd)) {
            builder.delete(0, builder.length());
            builder.append(exportFileDefaultName).append("_").append(date1).append(fileExtension);
        }

        return builder.toString();
    }

    public final void exportRange(Calendar dateStart, Calendar dateEnd) {
        // Shows the progress views and hides the confirm button; the same views are handed to
        // ExportTask below.
        ProgressBar progressBar = rooView.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        TextView textProgress = rooView.findViewById(R.id.daysLeft);
        textProgress.setVisibility(View.VISIBLE);
        ColoredImageButton confirmButton = rooView.findViewById(R.id.confirm);
        confirmButton.setVisibility(View.INVISIBLE);

        String fileName = buildFileName();

        EditText firstNameValue = rooView.findViewById(R.id.firstNameValue);
        String firstNameString = firstNameValue.getText().toString();
        EditText secondNameValue = rooView.findViewById(R.id.secondNameValue);
        String secondNameString = secondNameValue.getText().toString();
        EditText idNameValue = rooView.findViewById(R.id.idNameValue);
        String idNameString = idNameValue.getText().toString();

        // Joins first name, one space, second name, four spaces and the ID; with empty fields,
        // only the separators remain.
        String userInfoString = firstNameString + " " + secondNameString + "    " + idNameString;

        rooView.invalidate();

        ArrayList<Day> entryList = new ArrayList<>();

        // Copies the start into a new Calendar, so stepping through the days below never moves the
        // caller's Calendar.
        final Calendar startDate = Calendar.getInstance();
        final long startMills = dateStart.getTimeInMillis();
        startDate.setTimeInMillis(startMills);

        // Builds one Day for each date before the end date's day; the end day is added after the
        // loop, so the range is inclusive. From 03.05 to 05.05, the loop builds 03.05 and 04.05,
        // and 05.05 follows. If the start is on or after the end day, the loop runs zero times and
        // one Day is built.
        while (!DateUtils.isSameOrAfterDay(startDate, dateEnd)) {
            Day data = createDayData(startDate);
            startDate.add(Calendar.DAY_OF_YEAR, 1);
            entryList.add(data);
        }

        Day data = createDayData(startDate);

        entryList.add(data);

        // The Days are created here on the calling thread, since createDayData uses
        // getLayoutInflater. Only the task itself runs on the new thread started below.
        ExportTask task = new ExportTask(this, textProgress, entryList, fileName, userInfoString, progressBar, confirmButton, 0);

        new Thread(task).start();
    }

    /**
     * The day's millis are turned into java.sql.Date text (yyyy-mm-dd), and that string is the
     * date key for every diary, norm and Google Fit query below.
     */
    public final void fillDayData(Day dayData) {
        final long dateMills = dayData.getTime();
        Date date = new Date(dateMills);
        String dateString = date.toString();
        SingletonUserDatabase userDb = getUserDb();

        // The user's energy factors fill the norm first. The calorie norm and its percents are
        // then replaced with the values stored in the diary for this date.
        dayData.setProteinEnegry((float) userDb.getPreferences().getProteinEnergy());
        dayData.setFatEnergy((float) userDb.getPreferences().getFatEnergy());
        dayData.setUglevodEnergy((float) userDb.getPreferences().getUglevodEnergy());

        // The norm saved for this date supplies the calorie norm and the three percents that
        // follow.
        Diary normDiary = userDb.getDiaries().getSavedCalorieNorm(dateString);

        // set norm values
        dayData.setCalorieNorm(normDiary.getUserCalorie());
        dayData.setProteinNormPercent(normDiary.getProtein());
        dayData.setFatNormPercent(normDiary.getFat());
        dayData.setUglevodNormPercent(normDiary.getUglevod());

        List<EatingItem> entries = dayData.getEatings();

        // Each eating section is reset and then analyzes the diary rows stored under its name for
        // this date. The reset means a Day filled twice does not count its rows twice.
        for (int j=0; j<entries.size(); j++) {
            EatingItem entry = entries.get(j);
            entry.reset();
            String title = entry.getName();
            ArrayList<Diary> list = new ArrayList<>();
            List<Diary> diaryList = userDb.getDiaries().getMeal(title, dateString);
            list.addAll(diaryList);
            entry.analyzeList(list);
            // The label stays the shown name createDayData set, not the name part of the key.
        }


        // The training section is built from the rows of the three activity names read below,
        // joined into one list before analysis.
        TrainingItem dayActivity = dayData.getTraining();
        ArrayList<Diary> commonInfo = new ArrayList<>();
        List<Diary> entityList1 = userDb.getDiaries().getMeal("Физическая нагрузка", dateString);
        commonInfo.addAll(entityList1);
        List<Diary> entityList2 = userDb.getDiaries().getMeal("Силовое упражнение", dateString);
        commonInfo.addAll(entityList2);
        List<Diary> entityList3 = userDb.getDiaries().getMeal("Шагомер", dateString);
        commonInfo.addAll(entityList3);
        dayActivity.reset();
        dayActivity.analyzeList(commonInfo);



        GoogleFitItem trainingSession = dayData.getGoogleFit();


        // Google Fit activities for the date are paired with the activity table in the user's
        // language from Localizer.
        ArrayList<GoogleFitActivity> trainingEntries = userDb.getGoogleFits().getValids(dateString);

        String training = Localizer.getLanguage(userDb);

        trainingSession.reset();
        trainingSession.setActivities(trainingEntries, infoDatabase.getGoogleFitTable().getActivities(training));

        Diary entityCarbs = new Diary();
        entityCarbs.setDate(date.toString());
        // The eaten-calories value is read from the calorie field of this special diary row.
        entityCarbs.setEating("Свои полученные калории");
        // The lookup is keyed by this row's date and eating name.
        Diary eatenEntity = userDb.getDiaries().getIncomeCalorie(entityCarbs);

        float dayCarbs = eatenEntity.getCalorie();
        dayData.setCalorieIncomeCustom(dayCarbs);

        Diary entityCarbsSpent = new Diary();
        entityCarbsSpent.setDate(date.toString());
        // The spent-calories value likewise comes from the calorie field of this row.
        entityCarbsSpent.setEating("Свои потраченные калории");
        Diary spentEntity = userDb.getDiaries().getExpenseCalorie(entityCarbsSpent);

        // Read the same way as the eaten calories above, from the expense row for the same date.
        float daySpentCarbs = spentEntity.getCalorie();
        dayData.setCalorieExpenseCustom(daySpentCarbs);

        // This runs last, after the norm, meals, activity, training and calorie fields are all
        // set. The day's water is summed from the water rows the meals hold.
        dayData.collectTotals();
    }

    /**
     * Builds a Day whose eating sections follow the meal order, with ids 0 to n-1, plus one
     * training section with id 0. The values stay empty until fillDayData fills them.
     */
    public final Day createDayData(Calendar startDate) {
        final long currentMills = startDate.getTimeInMillis();

        String dateString = new Date(currentMills).toString();

        ArrayList<Meal> filterList = new ArrayList<>();

        // Starts from every stored meal before adding the date's extra meals.
        filterList.addAll(getUserDb().getMeals().getAll());

        // Adds the meals recorded on this date that are not in the meal list, so every diary
        // meal gets an entry.
        getUserDb().getEatings().getEatings(dateString, filterList);

        mealList = new MealManager(filterList);

        // The day's sections take their labels from the localized resources.
        Day data = new Day(hostContext());

        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < mealList.getMeals().size(); i++) {
            names.add(mealList.getMeals().get(i).getDiaryName());
            ids.add(i);
        }
        // setEatings gets names and ids in the same order, and the loop below sets visible names
        // by that same index.
        data.setEatings(names, ids, getLayoutInflater());
        for (int i = 0; i < names.size(); i++) {
            data.getEatings().get(i).setVisibleName(mealList.getMeals().get(i).getVisibleName());
        }

        // fillDayData reads this time back through getTime to build its date key.
        data.setTime(startDate.getTimeInMillis());
        String trainingName = resources.getString(R.string.SportName);
        data.setTraining(trainingName, 0, getLayoutInflater());

        return data;
    }


    /**
     * When the system says a rationale should be shown, a dialog explains the need and its OK
     * button goes to DialogClickListener with 2; the method then returns without requesting.
     * Otherwise it requests the permission with code 1, which onRequestPermissionsResult handles.
     */
    public final void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            AlertDialog.Builder alertDialogBuilder =
                    new AlertDialog.Builder(requireContext());

            alertDialogBuilder.setMessage(
                    resources.getString(R.string.needPermissionWrite));
            alertDialogBuilder.setPositiveButton(
                    "OK", new DialogClickListener(this, 2));
            alertDialogBuilder.setNegativeButton(
                    resources.getString(R.string.Cancel), null);

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return;
        }

        requestPermissions(
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Acts only on request code 1, and the loop stops at the shorter of the two arrays. A grant
     * updates the status, icon and buttons but starts no export.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(
                requestCode, permissions, grantResults);

        if (requestCode == 1) {

            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length) {
                    break;
                }

                String permission = permissions[i];
                int status = grantResults[i];

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && status == PackageManager.PERMISSION_GRANTED) {
                    permissionWriteSdcardStatus = status;

                    View viewRoot = getView();
                    // The view can be gone by the time the result arrives; in that case the update
                    // is skipped.
                    if (viewRoot == null) {
                        return;
                    }

                    ImageView imageView = viewRoot.findViewById(R.id.sdcardIcon);
                    imageView.setImageResource(R.drawable.ic_sdcard);

                    setupButtons(viewRoot);
                }
            }
        }
    }

    /**
     * The confirm button uses the accent color with white text. The lock button uses gold with the
     * same default and pressed color, so pressing it shows no highlight.
     */
    public final void setupButtons(View viewRoot) {
        ColoredImageButton confirmButton = viewRoot.findViewById(R.id.confirm);
        ColoredImageButton lockButton = viewRoot.findViewById(R.id.lock);

        int confirmImageColor = getAccentColor();
        int textConfirmColor = ContextCompat.getColor(requireContext(), R.color.text_white);
        int pressedConfirmColor = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed);
        confirmButton.setImageColor(confirmImageColor);
        confirmButton.setButtonColors(textConfirmColor, pressedConfirmColor);

        int lockImageColor = ContextCompat.getColor(requireContext(), R.color.gold);
        int lockDefaultColor = ContextCompat.getColor(requireContext(), R.color.transparent_white_background);
        int lockPressedColor = lockDefaultColor;
        lockButton.setImageColor(lockImageColor);
        lockButton.setDefaultButtonColor(lockDefaultColor);
        lockButton.setPressedButtonColor(lockPressedColor);

        confirmButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);

        // The test button gets a listener even though onCreateView hid it.
        viewRoot.findViewById(R.id.test).setOnClickListener(this);
    }

    /**
     * Stores the day count that onCreateView reads: it updates the row by Name and inserts a new
     * one when no row was changed. Saving 14 makes the next range start 13 days before today.
     */
    public final void savePrefExportDays(int daysCount) {
        String[] whereArgs = {"pref.export.html.days.count"};
        ContentValues values = new ContentValues();
        values.put("Name", "pref.export.html.days.count");
        values.put("Type", "Integer");
        values.put("Value", String.valueOf(daysCount));
        values.put("Action", Integer.valueOf(1));
        SQLiteDatabase writableDatabase = userDatabase.getSettingsRepo().getOpenHelper().getWritableDatabase();
        if (writableDatabase.update("Preferences", values, "Name = ?", whereArgs) == 0) {
            writableDatabase.insert("Preferences", null, values);
        }
    }
}

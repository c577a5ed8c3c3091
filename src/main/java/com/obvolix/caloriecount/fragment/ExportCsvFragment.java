/*
 * Lets the user pick a date range and exports the diary for those days as a semicolon-separated
 * CSV file in the Downloads folder. onCreateView sets the range from a saved day count, and
 * onActivityResult and setupDatePickers keep the range in order and the labels current. onClick
 * runs exportCsv at once from Android Q on; below Q it runs only once storage write permission is
 * granted. exportCsv first builds one Day per calendar day from the user database, then opens the
 * output and passes each Day to writeDay, which appends its rows and reports failure through the
 * shared writeFailed flag. After a full write the number of days is saved, so the next opening
 * shows a span of the same length.
 */
package com.obvolix.caloriecount.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.info.singleton.SingletonInfoDatabase;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.objects.Day;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.EatingItem;
import com.obvolix.caloriecount.objects.GoogleFitItem;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.Meal;
import com.obvolix.caloriecount.objects.MealManager;
import com.obvolix.caloriecount.objects.TrainingItem;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kotlin.text.StringsKt;

import unnamed.LocaleUtils;
import unnamed.NutritionDao;
import unnamed.PreferenceColumns;
import unnamed.FormatUtils;
import unnamed.InfoDatabaseHelper;
import unnamed.StartDateClickListener;
import unnamed.EndDateClickListener;
import unnamed.DialogClickListener;
import androidx.core.app.ActivityCompat;
import unnamed.DateUtils;
import unnamed.BaseFragment;
import androidx.core.content.ContextCompat;

/**
 * startDate, endDate and rootView are first set in onCreateView, so onActivityResult,
 * buildFileName, updateFolderLabels and exportCsv depend on the view having been created.
 */
public class ExportCsvFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Starts as granted and is refreshed from the real permission check in each onResume;
     * onRequestPermissionsResult only ever sets it to granted.
     */
    public int permissionState = PackageManager.PERMISSION_GRANTED;

    public final String fileBaseName = "CalorieDiary";
    public final String fileExtension = ".csv";

    public Calendar startDate;
    public Calendar endDate;
    public View rootView;

    public SimpleDateFormat dateFormat;
    public SimpleDateFormat shortDateFormat;

    public InfoDatabaseHelper exporter;
    public MealManager dayList;
    public DecimalFormat integerFormat;
    public DecimalFormat decimalFormat;
    public final String fieldSeparator = "#%#";
    /**
     * Reset before the write loop and set by writeDay when an append throws, because writeDay
     * catches its own IOException and cannot report failure any other way.
     */
    private boolean writeFailed;

    public ExportCsvFragment() {
        super();
        Bundle arguments = new Bundle();
        setArguments(arguments);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results change the range. Code 3 carries the new start and code 4 the new
        // end, and a missing "long.date" extra keeps the current value. setupDatePickers runs
        // before updateFolderLabels so that a reversed range is swapped before the file name is
        // rebuilt.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                long time = data.getLongExtra("long.date", startDate.getTimeInMillis());
                startDate.setTimeInMillis(time);
                setupDatePickers(rootView);
                updateFolderLabels();
            } else if (requestCode == 4) {
                long time = data.getLongExtra("long.date", endDate.getTimeInMillis());
                endDate.setTimeInMillis(time);
                setupDatePickers(rootView);
                updateFolderLabels();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.headerLayout) {
            // Below Q, writing to the public Downloads folder needs WRITE_EXTERNAL_STORAGE, so the
            // header tap only asks for it there; the MediaStore path used from Q on asks for
            // nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (permissionState != PackageManager.PERMISSION_GRANTED)
                    requestStoragePermission();
            }
        } else if (viewId == R.id.confirm) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Without permission the tap only requests it, so the export needs a second tap
                // after the grant. saveExportType(0) runs once exportCsv returns, even after a
                // failed write, because exportCsv catches its own errors.
                if (permissionState != PackageManager.PERMISSION_GRANTED)
                    requestStoragePermission();
                else {
                    exportCsv();
                    userDatabase.getSettingsRepo().saveExportType(0);
                }
            } else {
                exportCsv();
                userDatabase.getSettingsRepo().saveExportType(0);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both formats use a comma as the decimal mark: decimalFormat writes 12.34 as "12,3" and
        // integerFormat writes 1234.6 as "1235".
        DecimalFormatSymbols symbols = FormatUtils.decimalSymbols(',');
        integerFormat = new DecimalFormat("0", symbols);
        decimalFormat = new DecimalFormat("0.0", symbols);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_export_csv, container, false);

        // Labels
        ((TextView) rootView.findViewById(R.id.deviceFolderName)).setText(resources.getString(R.string.deviceFolder));
        ((TextView) rootView.findViewById(R.id.startDateHeader)).setText(resources.getString(R.string.startDateHeader));
        ((TextView) rootView.findViewById(R.id.endDateHeader)).setText(resources.getString(R.string.endDateHeader));

        Context context = requireContext();

        exporter = InfoDatabaseHelper.pool.getInstance(context);

        // Date formatter
        String userLang = LocaleUtils.getLanguage(userDatabase);
        Locale locale = new Locale(userLang);

        // Full dates in labels and CSV rows use the user's chosen language; the short form used in
        // file names uses the device locale.
        dateFormat = new SimpleDateFormat("dd.MM.yyyy", locale);
        shortDateFormat = new SimpleDateFormat("dd.MM", Locale.getDefault());

        // Date range
        endDate = Calendar.getInstance();

        // Start date: saved days count, 7 days by default
        int lastDays = 7;
        // The saved count is kept in the Preferences table under Type "Integer" and Name
        // "pref.export.csv.days.count". A null or non-numeric value leaves the default of 7.
        NutritionDao repository = userDatabase.getSettingsRepo();
        String[] selectionArgs = {"Integer", "pref.export.csv.days.count"};
        Cursor cursor = repository.getOpenHelper().getReadableDatabase()
                .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            String daysCount = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
            Integer count = StringsKt.toIntOrNull(daysCount == null ? "" : daysCount);
            if (count != null)
                lastDays = count;
        }
        cursor.close();
        // The count includes today, so the start moves back count minus one days: with 7, the
        // range is today and the six days before it. Zero or a negative count gives a one-day
        // range of today.
        if (lastDays <= 0) lastDays = 0;
        else lastDays = lastDays - 1;
        startDate = Calendar.getInstance();
        startDate.add(Calendar.DAY_OF_YEAR, -lastDays);
        // Needs startDate, endDate and rootView, so it runs only after all three are set.
        updateFolderLabels();

        applyTheme(rootView);

        return rootView;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 is the one requestStoragePermission uses. The loop stops at the shorter of the
        // two arrays. Only a grant changes anything; a denial leaves the locked icon set in
        // onResume.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length) break;

                String permission = permissions[i];
                int result = grantResults[i];
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && result == PackageManager.PERMISSION_GRANTED) {
                    permissionState = result;

                    View view = getView();
                    if (view == null) return;
                    ImageView iconView = view.findViewById(R.id.sdcardIcon);
                    iconView.setImageResource(R.drawable.ic_sdcard);
                    // Re-applies the confirm button colours and listener now that the export can
                    // proceed.
                    setupConfirmButton(view);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        ImageView iconView = rootView.findViewById(R.id.sdcardIcon);

        Context context = requireContext();
        // Checked on every resume, so a permission granted or revoked in system settings is picked
        // up. From Q on the value is still stored, but onClick does not read it.
        permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            View header = rootView.findViewById(R.id.headerLayout);
            // The header becomes tappable only below Q, the only case in which it has a permission
            // to ask for.
            header.setOnClickListener(this);

            if (permissionState != PackageManager.PERMISSION_GRANTED)
                iconView.setImageResource(R.drawable.ic_sdcard_lock);
            else
                iconView.setImageResource(R.drawable.ic_sdcard);
        } else {
            iconView.setImageResource(R.drawable.ic_sdcard);
        }

        setupConfirmButton(rootView);
        // Also swaps a reversed range and re-registers the date click listeners.
        setupDatePickers(rootView);
    }

    /**
     * Builds "CalorieDiary_<start dd.MM>_<end dd.MM>.csv", so a range from the 3rd to the 9th of
     * May gives "CalorieDiary_03.05_09.05.csv". When both ends fall on the same day it is
     * "CalorieDiary_03.05.csv". The year is not part of the name.
     */
    public final String buildFileName() {
        Long from = startDate.getTimeInMillis();
        Long to = endDate.getTimeInMillis();

        String startName = shortDateFormat.format(from);
        String endName = shortDateFormat.format(to);

        StringBuilder builder;

        builder = new StringBuilder();
        builder.append(fileBaseName)
                .append("_")
                .append(startName)
                .append("_")
                .append(endName)
                .append(fileExtension);
        String fileName = builder.toString();

        if (DateUtils.isSameDay(startDate, endDate)) {
            fileName = fileBaseName + "_" + startName + fileExtension;
        }

        return fileName;
    }

    /**
     * Builds every Day in memory first and opens the output only after all database reads are
     * done. It then writes a byte order mark and one writeDay block per day, closes the streams,
     * shows a toast and saves the day count. Exceptions are printed and not rethrown.
     */
    public final void exportCsv() {
        String fileName = buildFileName();

        FileOutputStream outputStream = null;
        OutputStreamWriter writer = null;

        long start = startDate.getTimeInMillis();
        long end = endDate.getTimeInMillis();

        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);

        ArrayList<Day> bundles = new ArrayList<>();

        // Save data from chosen days
        Calendar endDay = Calendar.getInstance();
        endDay.setTimeInMillis(end);
        // The stop mark is one day past the end, so the end day is included in the loop. With
        // start and end on the same day the loop runs once, and each step moves forward one day
        // from the start's time of day. Days are compared by calendar day, so a start at an earlier
        // time of day than the end does not add the day after the end.
        endDay.add(Calendar.DAY_OF_YEAR, 1);

        while (!DateUtils.isSameOrAfterDay(day, endDay)) {
            // java.sql.Date.toString gives the day in yyyy-mm-dd form in the default time zone,
            // and that string is the key for every per-day query below.
            long dayTime = day.getTimeInMillis();
            Date date = new Date(dayTime);
            String dateString = date.toString();

            SingletonUserDatabase userDb = getUserDb();
            // A copy of all meals goes with the date to getEatings, and the result is wrapped in
            // dayList, which the group-naming loop below reads by position.
            ArrayList<Meal> entries = userDb.getMeals().getAll();

            ArrayList<Meal> ratingList = new ArrayList<>(entries);
            userDb.getEatings().getEatings(dateString, ratingList);
            dayList = new MealManager(ratingList);

            // Food data
            Day dayData = new Day(hostContext());
            ArrayList<String> mealNames = new ArrayList<>();
            ArrayList<Integer> mealIds = new ArrayList<>();
            // One eating group per meal, with the group id equal to the meal's position, so group
            // pos matches dayList meal pos later.
            for (int m = 0; m < dayList.getMeals().size(); m++) {
                mealNames.add(dayList.getMeals().get(m).getDiaryName());
                mealIds.add(m);
            }
            dayData.setEatings(mealNames, mealIds, getLayoutInflater());
            dayData.setTime(day.getTimeInMillis());

            // Header
            String dayHeader = resources.getString(R.string.SportName);
            // The sport group takes its header from the SportName string; writeDay writes that
            // header as the second column of every sport row.
            dayData.setTraining(dayHeader, 0, getLayoutInflater());

            long dayTimeMillis = dayData.getTime();
            Date date2 = new Date(dayTimeMillis);
            // setTime was given this same millisecond value, so the key string comes out as
            // before.
            dateString = date2.toString();

            // The Norm: the user's energy factors, then the calorie norm and its percents stored
            // in the diary for this date
            dayData.setProteinEnegry((float) userDb.getPreferences().getProteinEnergy());
            dayData.setFatEnergy((float) userDb.getPreferences().getFatEnergy());
            dayData.setUglevodEnergy((float) userDb.getPreferences().getUglevodEnergy());

            // Meal and totals info
            Diary total = userDb.getDiaries().getSavedCalorieNorm(dateString);
            dayData.setCalorieNorm(total.getUserCalorie());
            dayData.setProteinNormPercent(total.getProtein());
            dayData.setFatNormPercent(total.getFat());
            dayData.setUglevodNormPercent(total.getUglevod());

            ArrayList<EatingItem> expandables = dayData.getEatings();
            for (int pos = 0; pos < expandables.size(); pos++) {
                EatingItem expandable = expandables.get(pos);
                // Each group is cleared, then filled from the diary rows stored under its meal's
                // diary name for this date.
                expandable.reset();

                String dishName = expandable.getName();
                ArrayList<Diary> newList = new ArrayList<>();
                newList.addAll(userDb.getDiaries().getMeal(dishName, dateString));
                expandable.analyzeList(newList);

                // The group is named as the user sees the meal (alias, else locale name), not by
                // the name part of its "#%#" diary key.
                expandable.setVisibleName(dayList.getMeals().get(pos).getVisibleName());
            }

            // Sport data
            TrainingItem sportGroup = dayData.getTraining();
            ArrayList<Diary> physList = new ArrayList<>();
            // The three sport diary names are queried in turn and merged into one list. writeDay
            // matches the same three names again to choose each row's layout.
            physList.addAll(userDb.getDiaries().getMeal("Физическая нагрузка", dateString));
            physList.addAll(userDb.getDiaries().getMeal("Силовое упражнение", dateString));
            physList.addAll(userDb.getDiaries().getMeal("Шагомер", dateString));
            sportGroup.reset();
            sportGroup.analyzeList(physList);

            // Totals: the day's Google Fit activities
            GoogleFitItem daySums = dayData.getGoogleFit();

            // Result: Google Fit items
            String language = Localizer.getLanguage(userDb);
            // Activity names come from the info database, in the user's language.
            daySums.reset();
            daySums.setActivities(userDb.getGoogleFits().getValids(dateString),
                    SingletonInfoDatabase.getInstance(requireContext()).getGoogleFitTable().getActivities(language));

            // Totals: BGU Income
            Diary income = new Diary();
            income.setDate(dateString);
            income.setEating("Свои полученные калории");
            // The day's income and expense totals are read from the calorie field of the returned
            // item.
            float incomeTotal = userDb.getDiaries().getIncomeCalorie(income).getCalorie();
            dayData.setCalorieIncomeCustom(incomeTotal);

            // Totals: BGU Expense
            Diary expense = new Diary();
            expense.setDate(dateString);
            expense.setEating("Свои потраченные калории");
            float expenseTotal = userDb.getDiaries().getExpenseCalorie(expense).getCalorie();
            dayData.setCalorieExpenseCustom(expenseTotal);

            // The day's water is summed from the water rows the meals hold.
            dayData.collectTotals();
            // The day advances before the bundle is stored. The bundle keeps its own copy of the
            // time.
            day.add(Calendar.DAY_OF_YEAR, 1); // Next day

            // bundles holds the whole range, so a long range keeps every Day in memory until
            // writing ends.
            bundles.add(dayData);
        }

        try {
            ContentResolver resolver;
            ContentValues values;
            Uri contentUri = null;

            // From Q on, the file goes through MediaStore Downloads. Any entry with the same
            // display name is deleted first, so the new insert takes that name.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

                Context context = requireContext();
                resolver = context.getContentResolver();
                values = new ContentValues();

                values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);

                contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                resolver.delete(contentUri,
                        MediaStore.Downloads.DISPLAY_NAME + " = ?",
                        new String[]{fileName});

                Uri fileUri = resolver.insert(contentUri, values);
                outputStream = (FileOutputStream) resolver.openOutputStream(fileUri);
            } else {

                NutritionDao dao = userDatabase.getSettingsRepo();

                String importPath = "";
                String[] selectionArgs = {"String", "import.path"};
                Cursor cursor = dao.getOpenHelper().getReadableDatabase()
                        .query("Preferences", PreferenceColumns.PROJECTION, "Type = ? AND Name = ?", selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    String storedPath = cursor.getString(cursor.getColumnIndexOrThrow("Value"));
                    if (storedPath == null) {
                        storedPath = "";
                    }
                    if (storedPath.length() != 0) {
                        importPath = storedPath;
                    }
                }
                cursor.close();
                File importLocation = new File(importPath);

                // Below Q, the file goes straight into the public Downloads directory, the folder
                // updateFolderLabels shows. The false flag truncates an earlier export with the
                // same name.
                File downloadfolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File exportFile = new File(downloadfolder, fileName);

                outputStream = new FileOutputStream(exportFile, false);
            }

            String csvCharset = "UTF-8";
            Charset charset = Charset.forName(csvCharset);
            CharsetEncoder encoder = charset.newEncoder();
            // Encodes the output as UTF-8; the leading U+FEFF written next marks it as UTF-8 for
            // readers that look for one.
            writer = new OutputStreamWriter(outputStream, encoder);

            // Byte order mark
            String header = "\uFEFF";
            writer.write(header);

            String lineEndSys = System.getProperty("line.separator");

            writeFailed = false;
            // A flag set by writeDay turns into an IOException naming the day index, which skips
            // the toast and the saved count.
            for (int i = 0; i < bundles.size(); i++) {
                Day bundle = bundles.get(i);
                writeDay(bundle, writer);
                if (writeFailed) throw new IOException("Writing day " + i + " failed");
            }

            // The streams are closed here and again in the finally block, which also covers a
            // failed write. If any write fails, the exception is printed, and neither the toast
            // nor the saved day count happens.
            writer.flush();
            writer.close();
            outputStream.flush();
            outputStream.close();

            Context context = requireContext();
            String message = resources.getString(R.string.toastDriveExportDone);
            int duration = Toast.LENGTH_LONG;

            Toast toast = Toast.makeText(context, message, duration);
            toast.show();

            int daysCount = bundles.size();
            // The number of Day objects equals the days in the range, ends included. onCreateView
            // subtracts one when restoring it, so the next opening shows a span of the same length
            // ending today.
            saveDaysCount(daysCount);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
            closeQuietly(outputStream);
        }
    }

    /**
     * Returns null unchanged, so the row builder then appends the text "null". Only a value
     * containing ';' is quoted, with inner quotes doubled: a;b"c becomes "a;b""c".
     */
    static String csvField(String value) {
        if (value == null || value.indexOf(';') < 0) {
            return value;
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    /**
     * Skips null and prints a close error instead of throwing, so the second close in exportCsv's
     * finally block cannot replace an exception already caught.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one day's rows in this order: food rows group by group, then sport rows, then water,
     * income and expense. Every row has eight fields (date, group, name, protein, fat, uglevod,
     * weight, calories), each followed by ';', and ends with the system line separator.
     */
    public final void writeDay(Day bundle, OutputStreamWriter writer) {
        String lineEnd = System.getProperty("line.separator");

        ArrayList<EatingItem> expandables = bundle.getEatings();
        Diary item;
        EatingItem expandable;
        ArrayList<Diary> items;
        TrainingItem sportGroup;
        ArrayList<Diary> physList;
        String name;

        int i;
        int j;

        try {
            for (i = 0; i < expandables.size(); i++) {
                expandable = expandables.get(i);
                items = expandable.getProductList();

                for (j = 0; j < items.size(); j++) {
                    item = items.get(j);

                    StringBuilder builder = new StringBuilder();

                    // Food rows keep the group's visible name and the product's own values. The
                    // weight is appended as is, without decimalFormat.
                    builder
                            .append(dateFormat.format(bundle.getTime())).append(";")
                            .append(csvField(expandable.getVisibleName())).append(";")
                            .append(csvField(item.getName())).append(";")
                            .append(decimalFormat.format(item.getProtein())).append(";")
                            .append(decimalFormat.format(item.getFat())).append(";")
                            .append(decimalFormat.format(item.getUglevod())).append(";")
                            .append(item.getWeight()).append(";")
                            .append(decimalFormat.format(item.getCalorie())).append(";")
                            .append(lineEnd);

                    writer.append(builder.toString());
                }
            }

            // Sports entries
            int portions;

            sportGroup = bundle.getTraining();
            physList = sportGroup.getSportList();
            String sportName = sportGroup.getHeaderName();
            for (i = 0; i < physList.size(); i++) {
                item = physList.get(i);

                StringBuilder builder = new StringBuilder();

                // Sport calories are negated, so 150 spent becomes "-150,0". An item whose eating
                // name matches none of the three branches leaves the builder empty, and nothing is
                // written for it.
                if (item.getEating().equals("Физическая нагрузка")) {
                    builder
                            .append(dateFormat.format(bundle.getTime())).append(";")
                            .append(sportName).append(";")
                            .append(csvField(item.getName())).append(";")
                            .append(";")
                            .append(";")
                            .append(";")
                            .append(Integer.toString(item.getWeight())).append(";")
                            .append(decimalFormat.format(-item.getCalorie())).append(";")
                            .append(lineEnd);
                } else if (item.getEating().equals("Силовое упражнение")) {
                    // The weight field holds two numbers: the quotient by 10000 and the remainder,
                    // so 30012 gives reps 3 and dumbbellWeight 12. These go in the uglevod and
                    // weight columns, and the protein column stays empty.
                    portions = item.getWeight();
                    int reps = portions / 10000;
                    int dumbbellWeight = portions % 10000;
                    // The lifted weight of a strength entry (kept in its uglevod field) is written in
                    // the fats column.
                    float weightPerDumbbell = item.getUglevod();

                    builder
                            .append(dateFormat.format(bundle.getTime())).append(";")
                            .append(sportName).append(";")
                            .append(csvField(item.getName())).append(";")
                            .append(";")
                            .append(decimalFormat.format(weightPerDumbbell)).append(";")
                            .append(Integer.toString(reps)).append(";")
                            .append(Integer.toString(dumbbellWeight)).append(";")
                            .append(decimalFormat.format(-item.getCalorie())).append(";")
                            .append(lineEnd);
                } else if (item.getEating().equals("Шагомер")) {
                    // Pedometer rows take their name from the sportStepName string and put the
                    // weight field's value in the weight column.
                    portions = item.getWeight();
                    String stepsName = resources.getString(R.string.sportStepName);

                    builder
                            .append(dateFormat.format(bundle.getTime())).append(";")
                            .append(sportName).append(";")
                            .append(stepsName).append(";")
                            .append(";")
                            .append(";")
                            .append(";")
                            .append(Integer.toString(portions)).append(";")
                            .append(decimalFormat.format(-item.getCalorie())).append(";")
                            .append(lineEnd);
                }

                writer.append(builder.toString());
            }

            // Water
            int waterCount = bundle.getWater();
            // Water is written only when positive, with the amount in the weight column and "0"
            // calories.
            if (waterCount > 0) {
                portions = waterCount;

                name = resources.getString(R.string.Water);

                StringBuilder builder = new StringBuilder();
                builder
                        .append(dateFormat.format(bundle.getTime())).append(";")
                        .append(name).append(";")
                        .append(";")
                        .append(";")
                        .append(";")
                        .append(";")
                        .append(Integer.toString(portions)).append(";")
                        .append("0").append(";")
                        .append(lineEnd);

                writer.append(builder.toString());
            }

            // Income BGU
            float bguIncome = bundle.getCalorieIncomeCustom();
            // Income is rounded to a whole number, so 250.6 becomes "251". Zero or negative totals
            // are not written.
            if (bguIncome > 0) {
                name = resources.getString(R.string.totalBguIncome);

                StringBuilder builder = new StringBuilder();
                builder
                        .append(dateFormat.format(bundle.getTime())).append(";")
                        .append(name).append(";")
                        .append(";")
                        .append(";")
                        .append(";")
                        .append(";")
                        .append(";")
                        .append(integerFormat.format(bguIncome)).append(";")
                        .append(lineEnd);
                writer.append(builder.toString());
            }

            // Expense BGU
            float bguExpense = bundle.getCalorieExpenseCustom();
            // Expense is negated after the same rounding, so 300 becomes "-300", and it also skips
            // zero or negative totals.
            if (bguExpense > 0) {
                name = resources.getString(R.string.totalBguExpense);

                StringBuilder builder = new StringBuilder();
                builder
                        .append(dateFormat.format(bundle.getTime())).append(";")
                        .append(name).append(";")
                        .append(";")
                        .append(";")
                        .append(";")
                        .append(";")
                        .append(";")
                        .append(integerFormat.format(-bguExpense)).append(";")
                        .append(lineEnd);
                writer.append(builder.toString());
            }
        } catch (IOException e) {
            // An append failure ends the rest of this day's rows, and the flag tells exportCsv to
            // stop.
            e.printStackTrace();
            writeFailed = true;
        }
    }

    /**
     * When a rationale should be shown, a dialog appears whose OK button passes this fragment and
     * code 1 to DialogClickListener. Otherwise permission is asked for directly with code 1, the
     * code onRequestPermissionsResult checks.
     */
    public final void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Context context = requireContext();
            String message = resources.getString(R.string.needPermissionWrite);
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogClickListener(this, 1))
                    .setNegativeButton(resources.getString(R.string.Cancel), null)
                    .create();
            dialog.show();
        } else {
            String[] permissions = new String[1];
            permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestPermissions(permissions, 1);
        }
    }

    /**
     * Updates the row by Name and inserts one only when no row was updated, so repeated saves keep
     * a single row. The Type "Integer" matches what onCreateView queries for.
     */
    public final void saveDaysCount(int daysCount) {
        NutritionDao repository = userDatabase.getSettingsRepo();
        String name = "pref.export.csv.days.count";
        String type = "Integer";
        String value = String.valueOf(daysCount);
        int action = 1;
        String[] whereArgs = {name};
        ContentValues values = new ContentValues();
        values.put("Name", name);
        values.put("Type", type);
        values.put("Value", value);
        values.put("Action", Integer.valueOf(action));
        SQLiteDatabase db = repository.getOpenHelper().getWritableDatabase();
        // Insert the preference when there is no row to update
        if (db.update("Preferences", values, "Name = ?", whereArgs) == 0) {
            db.insert("Preferences", null, values);
        }
    }

    /**
     * Colours the icon with the theme colour and passes the pressed and grey colours to the
     * button. The listener is set again on each call.
     */
    public final void setupConfirmButton(View rootView) {

        ColoredImageButton confirmButton = rootView.findViewById(R.id.confirm);
        int defaultColor = themeColor();
        Context context = requireContext();
        int pressedColor = ContextCompat.getColor(context, R.color.text_white);

        int isEnabled = ContextCompat.getColor(context, R.color.grey_icon_background_pressed);

        confirmButton.setImageColor(defaultColor);
        confirmButton.setButtonColors(pressedColor, isEnabled);

        confirmButton.setOnClickListener(this);
    }

    /**
     * Swaps the ends when the start lies after the end, for example after the end is picked before
     * the start, so every caller sees an ordered range. Labels use dateFormat, and new click
     * listeners are set on each call.
     */
    public final void setupDatePickers(View rootView) {
        long start = startDate.getTimeInMillis();
        long end = endDate.getTimeInMillis();

        if (start > end) {
            startDate.setTimeInMillis(end);
            endDate.setTimeInMillis(start);
        }

        String date;
        TextView label;

        start = startDate.getTimeInMillis();
        date = dateFormat.format(start);
        label = rootView.findViewById(R.id.startDateValue);
        label.setText(date);
        rootView.findViewById(R.id.startDate).setOnClickListener(new StartDateClickListener(this));

        end = endDate.getTimeInMillis();
        date = dateFormat.format(end);
        label = rootView.findViewById(R.id.endDateValue);
        label.setText(date);
        rootView.findViewById(R.id.endDate).setOnClickListener(new EndDateClickListener(this));
    }

    public final void updateFolderLabels() {

        // Runs after each date change, and uses the same buildFileName as exportCsv, so the shown
        // file name always matches the one written.
        int folderColor = themeColor();

        TextView folderLabel = rootView.findViewById(R.id.deviceFolderName);
        folderLabel.setTextColor(folderColor);

        // Папка: Download
        String folderTitle = resources.getString(R.string.folderColon);
        TextView folderView = rootView.findViewById(R.id.folderName);
        folderView.setText(folderTitle + " " + "Download");

        // Файл: filename
        String fileTitle = resources.getString(R.string.fileColon);
        TextView fileView = rootView.findViewById(R.id.fileName);
        String fileName = buildFileName();
        fileView.setText(fileTitle + " " + fileName);
    }
}

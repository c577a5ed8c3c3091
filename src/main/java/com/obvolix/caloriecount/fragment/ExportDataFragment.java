/*
 * Exports the user's diary for a chosen date range to a file, as semicolon-separated CSV or as
 * HTML depending on the mode argument. onCreateView sets up the number and date formats, the
 * default seven-day range and the folder path. onResume rebinds the storage icon, buttons, date
 * pickers and subscription notice. Date pickers and the folder chooser report back through
 * onActivityResult, which updates the range or re-reads the path. On export, initDay and
 * collectDay build one Day per calendar date from the shared UserDBAdapter, and all days are then
 * written in one pass to a UTF-8 file that starts with a BOM.
 */
package com.obvolix.caloriecount.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.activities.OpenFileActivity;
import com.obvolix.caloriecount.database.UserDBAdapter;
import com.obvolix.caloriecount.dialog.AnyDatePickerDF;
import com.obvolix.caloriecount.objects.Day;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.EatingItem;
import com.obvolix.caloriecount.objects.HtmlPrinter;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.TrainingItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ExportDataFragment   extends Fragment implements
        View.OnClickListener {

    public static final String TAG = "export.data.fragment";
    /**
     * Preference key for the chosen export folder; an empty value means fall back to the Downloads
     * folder on external storage.
     */
    public static final String PREFS_PATH = "import.path";
    /**
     * Argument key read by setSubscriptionMessage; a missing key counts as no subscription.
     */
    public static final String BUNDLE_SUBSCRIPTION = "subscription";

    /**
     * Argument key selecting CSV or HTML output; a missing key means CSV, and a value matching
     * neither constant makes the export button do nothing.
     */
    public static final String BUNDLE_FRAGMENT_MODE = "fragment.mode";
    public static final int FRAGMENT_MODE_CSV = 0;      //CSV
    public static final int FRAGMENT_MODE_HTML = 1;     //HTML
    /**
     * Root view inflated in onCreateView; the helper methods look up their widgets under it.
     */
    private View v;
    /**
     * Fetched from the application object by getDatabase during onCreateView; every day-building
     * query goes through it.
     */
    private UserDBAdapter userDb;
    private int interfaceColor;
    /**
     * Interface colour with the white_blind colour alpha-blended over it, computed in
     * getInterfaceColor.
     */
    private int lightInerfaceColor;
    /**
     * Formats as dd.MM.yyyy in the app's language; it is created in onCreateView and serves the
     * date labels, the file name and the CSV date column.
     */
    private SimpleDateFormat simpleDateFormatY;
    /**
     * Inclusive export range; setDates swaps the two bounds whenever start is later than end.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Folder path shown in the UI and passed to getExportFolder as the fallback when the
     * preference is absent.
     */
    private String importPath = "";

    /**
     * Both formats use a comma as the decimal separator, which does not clash with the ';' field
     * separator of the CSV rows.
     */
    private DecimalFormat dec0;
    private DecimalFormat dec1;

    /**
     * Request codes that tell apart the permission result, the folder chooser result and the two
     * date picker results.
     */
    private static final int REQUEST_PERMISSION_WRITE_STORAGE = 1;
    private static final int REQUEST_OPEN_FILE_ACTIVITY = 2;
    private static final int REQUEST_START_DATE = 3;
    private static final int REQUEST_END_DATE = 4;

    /**
     * Starts as granted but is re-read by setDeviceIcon on every resume and set again when a grant
     * arrives; onClick and setButtons decide from it.
     */
    private int hasWriteStoragePermission = PackageManager.PERMISSION_GRANTED;
    private SharedPreferences prefs;
    private boolean fileExists = false;
    /**
     * Base file name; the full name is base, underscore, start date, underscore, end date and
     * extension, with both dates formatted as dd.MM.yyyy.
     */
    private String diaryFileName = "CalorieDiary";
    private String measurementsFileName = "CalorieMeasurements";
    private String fileExtensionCsv = ".csv";
    private String fileExtensionHtml = ".html";
    /**
     * Eating names can carry this separator; collectDay shows only the text before its first
     * occurrence.
     */
    private String separator1 = "#%#";
    private String separator2 = "#!#";

    private boolean haveSubscription = false;
    /**
     * printDayCsv cannot throw, so it stores its IOException here; exportCsvFile clears this
     * before the write loop and rethrows it afterwards so the failure reaches its catch block and
     * toast.
     */
    private IOException csvWriteError = null;

    /**
     * Attaching an empty Bundle makes getArguments non-null, so callers can add keys to it and the
     * getBoolean and getInt calls with defaults work without a null check.
     */
    public ExportDataFragment() {
        // Required empty public constructor
        Bundle args = new Bundle();
        setArguments(args);
    }

    /**
     * Returns a fragment with empty arguments, so the mode is CSV and the subscription flag is
     * false until keys are put into them.
     */
    public static ExportDataFragment newInstance() {
        ExportDataFragment fragment = new ExportDataFragment();
        return fragment;
    }

    /**
     * Reads the interface colour from preferences, falling back to the background_green3 resource,
     * then blends white_blind over it channel by channel using white_blind's alpha.
     */
    private void getInterfaceColor(SharedPreferences prefs) {
        int defaultInterfaceColor = ContextCompat.getColor(getContext(), R.color.background_green3);
        interfaceColor = prefs.getInt("interface.color", defaultInterfaceColor);

        int destR = Color.red(interfaceColor);
        int destG = Color.green(interfaceColor);
        int destB = Color.blue(interfaceColor);

        int srcA = Color.alpha(ContextCompat.getColor(getContext(), R.color.white_blind));
        // Integer division gives whole percent before scaling: an alpha of 128 gives 12800 / 255 =
        // 50, so the factor is 0.5.
        float srcApercent = (float)(srcA * 100 / 255) / 100;
        int srcR = Color.red(ContextCompat.getColor(getContext(), R.color.white_blind));
        int srcG = Color.green(ContextCompat.getColor(getContext(), R.color.white_blind));
        int srcB = Color.blue(ContextCompat.getColor(getContext(), R.color.white_blind));

        // Source-over blend per channel, truncated by the cast: with a factor of 0.5, a source of
        // 255 and a destination of 0 give 127.
        destR = (int)(srcR * srcApercent + destR * (1 - srcApercent));
        destG = (int)(srcG * srcApercent + destG * (1 - srcApercent));
        destB = (int)(srcB * srcApercent + destB * (1 - srcApercent));
        lightInerfaceColor = Color.rgb(destR, destG, destB);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes the default locale's symbols but forces the decimal separator to a comma; dec1
        // formats 12.34 as "12,3" and dec0 formats 1234.6 as "1235".
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator(',');
        dec0 = new DecimalFormat("0", decSymbol);
        dec1 = new DecimalFormat("0.0", decSymbol);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_export_data, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        getInterfaceColor(prefs);

        String datePatternYear = "dd.MM.yyyy";
        // Locale built from the language code returned by Localizer, so month and day text follows
        // the app language rather than the device default.
        Locale locale = new Locale(Localizer.getLanguage(getContext()));

        simpleDateFormatY = new SimpleDateFormat(datePatternYear, locale);

        // Default range is today back to six days earlier; both ends keep the current time of day,
        // which dayRange ignores.
        endCalendar = Calendar.getInstance();
        startCalendar = Calendar.getInstance();
        startCalendar.add(Calendar.DAY_OF_YEAR, -6);

        // An empty preference is replaced for display by the Downloads folder on external storage;
        // getExportFolder resolves the folder again at export time.
        importPath = prefs.getString(PREFS_PATH, "");
        if (importPath.equals("")) {
            File sdcardPath = Environment.getExternalStorageDirectory();
            File downloadFolder = new File(sdcardPath, Environment.DIRECTORY_DOWNLOADS);
            importPath = downloadFolder.getPath();
        }

        final TextView filePath = (TextView)v.findViewById(R.id.filePath);
        filePath.setText(importPath);

        final TextView tv = (TextView)v.findViewById(R.id.deviceFolderName);
        tv.setTextColor(interfaceColor);

        // Needs the fragment to be attached, since getDatabase reaches the application through
        // getActivity.
        getDatabase();

        // A click listener makes the root view clickable, so touches on empty areas are consumed
        // here instead of reaching views behind the fragment.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return v;
    }

    @Override
    public void onResume() {
        // Everything is rebound on each resume because the permission can change while the
        // fragment is in the background. setDeviceIcon must run before setButtons, since it
        // refreshes the permission flag that setButtons reads.
        super.onResume();

        setDeviceIcon(v);
        setMessageLine(v);
        setButtons(v);
        setDates(v);
        setSubscriptionMessage(v);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled chooser or picker leaves the path and
        // the range unchanged.
        if (resultCode == Activity.RESULT_OK) {
            //если вернулся результат после запроса выбора файла или папки
            if (requestCode == REQUEST_OPEN_FILE_ACTIVITY) {
                // The chosen folder is taken from the PREFS_PATH preference, not from the result
                // intent, with the same Downloads fallback as onCreateView.
                importPath = prefs.getString(PREFS_PATH, "");
                if (importPath.equals("")) {
                    File sdcardPath = Environment.getExternalStorageDirectory();
                    File downloadFolder = new File(sdcardPath, Environment.DIRECTORY_DOWNLOADS);
                    importPath = downloadFolder.getPath();
                }

                final TextView tv = (TextView) v.findViewById(R.id.filePath);
                tv.setText(importPath);
                setMessageLine(v);
                setButtons(v);
            } else if (requestCode == REQUEST_START_DATE) {
                // The picker returns the date under "long.date"; when that extra is absent the
                // current bound is kept.
                long time = data.getLongExtra("long.date", startCalendar.getTimeInMillis());
                startCalendar.setTimeInMillis(time);
                // setDates also swaps the bounds when the newly picked start is later than the
                // end.
                setDates(v);
            } else if (requestCode == REQUEST_END_DATE) {
                long time = data.getLongExtra("long.date", endCalendar.getTimeInMillis());
                endCalendar.setTimeInMillis(time);
                setDates(v);
            }
        }
    }

    /**
     * The header gets a click listener only while permission is missing; once permission is
     * granted, a header click reaches onClick but its branch does nothing.
     */
    private void setDeviceIcon(View v) {
        ImageView sdcardIcon = (ImageView)v.findViewById(R.id.sdcardIcon);

        hasWriteStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            sdcardIcon.setImageResource(R.drawable.ic_sdcard_lock);
            View headerLayout = v.findViewById(R.id.headerLayout);
            headerLayout.setOnClickListener(this);
        } else {
            sdcardIcon.setImageResource(R.drawable.ic_sdcard);
        }
    }

    /**
     * Always hides the file message line.
     */
    private void setMessageLine(View v) {
        TextView textNote = (TextView)v.findViewById(R.id.fileMessage);
        textNote.setVisibility(View.GONE);
    }

    /**
     * The notice shows only in HTML mode without a subscription and is hidden in CSV mode; its
     * text is always the HTML-export message, and its empty click listener keeps taps from passing
     * through.
     */
    private void setSubscriptionMessage(View v) {
        haveSubscription = getArguments().getBoolean(BUNDLE_SUBSCRIPTION, false);
        int fragmentMode = getArguments().getInt(BUNDLE_FRAGMENT_MODE, FRAGMENT_MODE_CSV);

        View messageLayout = v.findViewById(R.id.subscriptionMessageLayout);
        TextView tvMessage = (TextView)messageLayout.findViewById(R.id.subscriptionMessage);

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        tvMessage.setText(getText(R.string.subscriptionMessageHtmlExport));

        if (fragmentMode == FRAGMENT_MODE_HTML) {
            if (haveSubscription) {
                messageLayout.setVisibility(View.GONE);
            } else {
                messageLayout.setVisibility(View.VISIBLE);
            }
        } else if (fragmentMode == FRAGMENT_MODE_CSV) {
            messageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Folder, header and export clicks each check the permission first; without it, every one of
     * them starts the permission request instead of its action.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.folderButton) {
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissionWriteStorage();
            } else {
                Intent intent = new Intent(getContext(), OpenFileActivity.class);
                startActivityForResult(intent, REQUEST_OPEN_FILE_ACTIVITY);
            }
        } else if (id == R.id.headerLayout) {
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissionWriteStorage();
            }
        } else if (id == R.id.exportButton) {
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissionWriteStorage();
            } else {
                // Mode is read at click time from the arguments, so a value matching neither
                // constant writes nothing.
                int fragmentMode = getArguments().getInt(BUNDLE_FRAGMENT_MODE, FRAGMENT_MODE_CSV);
                if (fragmentMode == FRAGMENT_MODE_CSV) {
                    exportCsvFile();
                } else if (fragmentMode == FRAGMENT_MODE_HTML) {
                    exportHtmlFile();
                }
            }
        }
    }

    /**
     * When Android reports that a rationale should be shown, a dialog explains the need and OK
     * starts the request, while Cancel only dismisses it. Calling the fragment's
     * requestPermissions sends the answer to this fragment's onRequestPermissionsResult.
     */
    private void requestPermissionWriteStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(getContext()).setMessage(getString(R.string.needPermissionWrite))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_STORAGE);
                        }
                    })
                    .setNegativeButton(getString(R.string.Cancel), null)
                    .create()
                    .show();
        } else {
            requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_STORAGE);
        }
    }

    /**
     * Walks both arrays up to the shorter length and reacts only to a granted write-storage entry;
     * a denial leaves the icon, buttons and flag unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_WRITE_STORAGE) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult == PackageManager.PERMISSION_GRANTED) {
                    hasWriteStoragePermission = grantResult;
                    // With the view already destroyed, only the flag is stored; the next onResume
                    // redraws the icon and buttons from it.
                    View v = getView();
                    if (v == null) {
                        return;
                    }
                    ImageView sdcardIcon = (ImageView)v.findViewById(R.id.sdcardIcon);
                    sdcardIcon.setImageResource(R.drawable.ic_sdcard);
                    setMessageLine(v);
                    setButtons(v);
                }
            }
        }
    }

    /**
     * Listeners are attached again on every call, and both buttons are enabled only while write
     * permission is granted.
     */
    private void setButtons(View v) {
        Button exportButton = (Button) v.findViewById(R.id.exportButton);
        Button folderButton = (Button) v.findViewById(R.id.folderButton);
        exportButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);

        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            exportButton.setEnabled(false);
            folderButton.setEnabled(false);
        } else {
            exportButton.setEnabled(true);
            folderButton.setEnabled(true);
        }
    }

    /**
     * Swapping keeps start no later than end, comparing full timestamps including time of day, so
     * picking a start after the end exchanges the two bounds before they are shown.
     */
    private void setDates(View v) {

        long startTime = startCalendar.getTimeInMillis();
        long endTime = endCalendar.getTimeInMillis();
        if (startTime > endTime) {
            startCalendar.setTimeInMillis(endTime);
            endCalendar.setTimeInMillis(startTime);
        }

        TextView startDateValue = (TextView) v.findViewById(R.id.startDateValue);
        startDateValue.setText(simpleDateFormatY.format(startCalendar.getTimeInMillis()));

        View startDateView = v.findViewById(R.id.startDate);
        // Each picker receives its current bound and this fragment as target with its own request
        // code, so its result arrives in onActivityResult tagged as a start or end date.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnyDatePickerDF anyDatePickerDF = AnyDatePickerDF.newInstance();
                Bundle args = anyDatePickerDF.getArguments();
                args.putLong("long.date", startCalendar.getTimeInMillis());
                anyDatePickerDF.setTargetFragment(ExportDataFragment.this, REQUEST_START_DATE);
                anyDatePickerDF.show(getFragmentManager(), "any.date.picker.dialog.fragment");
            }
        });

        TextView endDateValue = (TextView) v.findViewById(R.id.endDateValue);
        endDateValue.setText(simpleDateFormatY.format(endCalendar.getTimeInMillis()));

        View endDateView = v.findViewById(R.id.endDate);
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnyDatePickerDF anyDatePickerDF = AnyDatePickerDF.newInstance();
                Bundle args = anyDatePickerDF.getArguments();
                args.putLong("long.date", endCalendar.getTimeInMillis());
                anyDatePickerDF.setTargetFragment(ExportDataFragment.this, REQUEST_END_DATE);
                anyDatePickerDF.show(getFragmentManager(), "any.date.picker.dialog.fragment");
            }
        });
    }

    /**
     * The preference wins over the argument, which is used only when the key is absent. An empty
     * path means the public Downloads directory. A missing folder is created, and if mkdirs fails
     * the public Downloads directory is used instead.
     */
    private File getExportFolder(String importPath) {
        File exportFolder = new File(prefs.getString(PREFS_PATH, importPath));
        if (exportFolder.getPath().equals("")) {
            exportFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!exportFolder.exists()) {
                exportFolder.mkdirs();

                exportFolder.getFreeSpace();
            }
        } else if (!exportFolder.exists()) {
            boolean inMakedDirs = exportFolder.mkdirs();
            if (!inMakedDirs) {
                exportFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                if (!exportFolder.exists()) {
                    exportFolder.mkdirs();
                }
            }
        }

        return exportFolder;
    }

    /**
     * The cast requires the hosting application to be CalorieCount; the adapter it returns is
     * shared by all database reads in this fragment.
     */
    private void getDatabase() {
        CalorieCount calorieApp = ((CalorieCount)getActivity().getApplication());
        userDb = calorieApp.getUserDatabase();
    }

    //получаем список активных приемов пищи
    private ArrayList<String> getEatingsList(String sqlDate, UserDBAdapter userDb){
        // The "eatingsList" preference holds eating IDs joined by this separator; empty pieces are
        // dropped, so "a#!##!#b" gives [a, b].
        String separator2 = "#!#";
        ArrayList<String> eatingsIdList = new ArrayList<>();
        String eatingsAll = prefs.getString("eatingsList", "");
        String[] eatingsID = eatingsAll.split(separator2);
        for (String anEatingsID : eatingsID) {
            if (!anEatingsID.isEmpty()) {
                eatingsIdList.add(anEatingsID);
            }
        }

        // The list goes to the eating table together with the date and is then returned; the
        // call's return value is not used, so any result comes back only through the list itself.
        userDb.getEatingTable().getEatingsList(sqlDate, eatingsIdList);
        return eatingsIdList;
    }

    /**
     * Returns the positions 0 to n-1 of the given names, without looking at the names themselves;
     * three names give [0, 1, 2].
     */
    private ArrayList<Integer> getEatingIds(ArrayList<String> eatingNames) {
        ArrayList<Integer> eatingIds = new ArrayList<>();

        for (int i = 0; i < eatingNames.size(); i++) {
            eatingIds.add(i);
        }

        return eatingIds;
    }

    /**
     * All days are built in memory before the file is opened, and the file is opened with append
     * false, so an existing file of the same name is replaced.
     */
    private void exportCsvFile() {
        String startDateString = simpleDateFormatY.format(startCalendar.getTimeInMillis());
        String endDateString = simpleDateFormatY.format(endCalendar.getTimeInMillis());
        String diaryFullName = diaryFileName + "_" + startDateString + "_" + endDateString + fileExtensionCsv;
        File exportFolder = getExportFolder(importPath);

        long startTime = startCalendar.getTimeInMillis();
        // With the default range (now minus 6 days to now) this gives 6, and the loop below exports
        // 7 days including both ends.
        int dayRange = dayRange();

        ArrayList<Day> days = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        // The bound is inclusive, so one more day is built than dayRange returns.
        for (int i = 0; i <= dayRange; i++) {
            Day day = initDay(calendar);
            collectDay(day);
            // The calendar moves forward only after the day is built, so the i-th Day holds the
            // start date plus i days.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            days.add(day);
        }

        File diaryExportFile = new File(exportFolder, diaryFullName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(diaryExportFile, false);
            // An encoder obtained from newEncoder reports unmappable input instead of replacing
            // it, so such text surfaces as an IOException.
            OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8").newEncoder());

            final char BOM = 0xFEFF;
            // U+FEFF encodes as the UTF-8 byte order mark at the start of the file, marking the
            // file as UTF-8 for programs that read it.
            streamWriter.write(BOM);

            final String newLine = System.getProperty("line.separator");

            csvWriteError = null;
            for (int i = 0; i < days.size(); i++) {
                Day day = days.get(i);
                printDayCsv(day, streamWriter);
            }
            // Rethrowing sends a write failure from any day to the IOException handler, so the
            // success toast is skipped.
            if (csvWriteError != null) {
                throw csvWriteError;
            }
            streamWriter.flush();
            streamWriter.close();
            outputStream.flush();
            outputStream.close();

            String message = getString(R.string.toastDriveExportDone);
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } finally {
            // Closing again in finally releases the file handle when an exception skipped the
            // close calls above.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Builds an empty Day with one eating slot per name from getEatingsList for that date, plus a
     * single training slot named SportName with id 0. java.sql.Date.toString gives the yyyy-mm-dd
     * text that is used as the date key in the queries.
     */
    private Day initDay(Calendar calendar) {
        Date sqlDate = new Date(calendar.getTimeInMillis());

        ArrayList<String> names = getEatingsList(sqlDate.toString(), userDb);
        ArrayList<Integer> ids = getEatingIds(names);

        Day day = new Day(getContext());
        day.setEatings(names, ids, getLayoutInflater());
        day.setTime(calendar.getTimeInMillis());
        String sportName = getString(R.string.SportName);
        day.setTraining(sportName, 0, getLayoutInflater());

        return day;
    }

    /**
     * Fills a Day for its date: energy factors come from dimen resources, the calorie and nutrient
     * norms from the diary table, then the eatings, the training and the free income and expense
     * calories are filled in. collectTotals runs last, after every part has been filled.
     */
    private void collectDay(Day day) {
        Date sqlDate = new Date(day.getTime());

        TypedValue outValue = new TypedValue();
        // Resolves each dimen with the resolveRefs flag set, then reads it as a float.
        getResources().getValue(R.dimen.protein_calorie, outValue, true);
        float protNorm = outValue.getFloat();
        getResources().getValue(R.dimen.fat_calorie, outValue, true);
        float fatNorm = outValue.getFloat();
        getResources().getValue(R.dimen.uglevod_calorie, outValue, true);
        float uglevodNorm = outValue.getFloat();

        day.setProteinEnegry(protNorm);
        day.setFatEnergy(fatNorm);
        day.setUglevodEnergy(uglevodNorm);

        String categoryUserCalorie = getString(R.string.CategoryDiaryNormaCalorie);

        Diary diaryLine = userDb.getDiaryTable().getUserCalorieNormAdjust(categoryUserCalorie, sqlDate.toString());
        int calorieNorm = diaryLine.getUserCalorie();
        float proteinNormPercent = diaryLine.getProtein();
        float fatNormPercent = diaryLine.getFat();
        float uglevodNormPercent = diaryLine.getUglevod();

        day.setCalorieNorm(calorieNorm);
        day.setProteinNormPercent(proteinNormPercent);
        day.setFatNormPercent(fatNormPercent);
        day.setUglevodNormPercent(uglevodNormPercent);

        //collect eatings
        ArrayList<EatingItem> eatings = day.getEatings();
        for (int i = 0; i < eatings.size(); i++) {
            EatingItem eating = eatings.get(i);
            // Each eating is reset before analyzeList fills it from the diary rows stored under
            // its name for this date.
            eating.reset();
            ArrayList<Diary> productList = new ArrayList<>();
            productList.addAll(userDb.getDiaryTable().getEating(eating.getName(), sqlDate.toString()));
            eating.analyzeList(productList);

            String eatingName = eating.getName();
            // "Breakfast#%#x" gives the visible name "Breakfast". A name without the separator is
            // used whole. A name that starts with the separator gives an empty first part, so the
            // visible name is left as it was.
            String[] temp = eatingName.split(separator1);
            if (temp.length > 0) {
                if (!temp[0].isEmpty()) {
                    eating.setVisibleName(temp[0]);
                }
            }
        }

        //collect training
        TrainingItem trainingItem = day.getTraining();
        ArrayList<Diary> sportList = new ArrayList<>();
        String sportCategory = getString(R.string.CategorySport);
        // Cardio and strength entries are stored as two categories and merged into one list for
        // the single training item.
        sportList.addAll(userDb.getDiaryTable().getEating(sportCategory, sqlDate.toString()));
        String powerSportCategory = getString(R.string.CategoryPowerSport);
        sportList.addAll(userDb.getDiaryTable().getEating(powerSportCategory, sqlDate.toString()));
        trainingItem.analyzeList(sportList);

        //collect custom calories
        String categoryDiaryIncomeCalorie = getString(R.string.CategoryFreeIncomeCalorie);
        String categoryDiaryExpenseCalorie = getString(R.string.CategoryFreeExpenseCalorie);

        // Fresh Diary objects keyed by date and category are used for the income and expense
        // queries.
        Diary diary = new Diary();
        diary.setDate(sqlDate.toString());
        diary.setEating(categoryDiaryIncomeCalorie);
        day.setCalorieIncomeCustom(userDb.getDiaryTable().getIncomeCalorie(diary).getCalorie());
        diary = new Diary();
        diary.setDate(sqlDate.toString());
        diary.setEating(categoryDiaryExpenseCalorie);
        day.setCalorieExpenseCustom(userDb.getDiaryTable().getExpenseCalorie(diary).getCalorie());

        day.collectTotals();

    }

    /**
     * Each row has eight ';'-terminated fields: date, group, name, protein, fat, carbs, weight and
     * calories. Food rows come first, then training, water, free income and free expense. An
     * IOException stops the rest of this day and is stored in csvWriteError.
     */
    private void printDayCsv(Day day, OutputStreamWriter streamWriter) {
        final String newLine = System.getProperty("line.separator");
        ArrayList<EatingItem> eatings = day.getEatings();
        try {
            for (int i = 0; i < eatings.size(); i++) {
                EatingItem eating = eatings.get(i);
                ArrayList<Diary> productList = eating.getProductList();

                for (int j = 0; j < productList.size(); j++) {
                    Diary diary = productList.get(j);
                    StringBuilder sBuilder = new StringBuilder();
                    sBuilder.append(simpleDateFormatY.format(day.getTime()));
                    sBuilder.append(";");
                    // Eating and product names go through csvField; the training and exercise
                    // names below are written as they are.
                    sBuilder.append(ExportCsvFragment.csvField(eating.getVisibleName()));
                    sBuilder.append(";");
                    sBuilder.append(ExportCsvFragment.csvField(diary.getName()));
                    sBuilder.append(";");
                    sBuilder.append(dec1.format(diary.getProtein()));
                    sBuilder.append(";");
                    sBuilder.append(dec1.format(diary.getFat()));
                    sBuilder.append(";");
                    sBuilder.append(dec1.format(diary.getUglevod()));
                    sBuilder.append(";");
                    sBuilder.append(Integer.toString(diary.getWeight()));
                    sBuilder.append(";");
                    sBuilder.append(dec1.format(diary.getCalorie()));
                    sBuilder.append(";");
                    sBuilder.append(newLine);
                    streamWriter.append(sBuilder.toString());
                }
            }

            String sportCategory = getString(R.string.CategorySport);
            String powerSportCategory = getString(R.string.CategoryPowerSport);
            TrainingItem trainingItem = day.getTraining();
            ArrayList<Diary> sportList = trainingItem.getSportList();
            for (int i = 0; i < sportList.size(); i++) {
                Diary diary = sportList.get(i);
                StringBuilder sBuilder = new StringBuilder();
                // Cardio rows leave the protein, fat and carbs fields empty and write calories
                // negated, because they are burned.
                if (diary.getEating().equals(sportCategory)) {
                    sBuilder.append(simpleDateFormatY.format(day.getTime()));
                    sBuilder.append(";");
                    sBuilder.append(trainingItem.getName());
                    sBuilder.append(";");
                    sBuilder.append(diary.getName());
                    sBuilder.append(";");
                    sBuilder.append(";");
                    sBuilder.append(";");
                    sBuilder.append(";");
                    sBuilder.append(Integer.toString(diary.getWeight()));
                    sBuilder.append(";");
                    sBuilder.append(dec1.format(-diary.getCalorie()));
                    sBuilder.append(";");
                    sBuilder.append(newLine);
                    streamWriter.append(sBuilder.toString());
                } else if (diary.getEating().equals(powerSportCategory)) {
                    // Sets and repeats are packed into the weight field as sets × 10000 + repeats,
                    // so 30012 gives 3 sets of 12; the lifted weight is read from the carbs field.
                    // The row places the lifted weight, sets and repeats in the fat, carbs and
                    // weight columns.
                    int sets = diary.getWeight() / 10000;
                    int repeats = diary.getWeight() % 10000;
                    float weight = diary.getUglevod();

                    sBuilder.append(simpleDateFormatY.format(day.getTime()));
                    sBuilder.append(";");
                    sBuilder.append(trainingItem.getName());
                    sBuilder.append(";");
                    sBuilder.append(diary.getName());
                    sBuilder.append(";");
                    sBuilder.append(";");
                    sBuilder.append(dec1.format(weight));
                    sBuilder.append(";");
                    sBuilder.append(Integer.toString(sets));
                    sBuilder.append(";");
                    sBuilder.append(Integer.toString(repeats));
                    sBuilder.append(";");
                    sBuilder.append(dec1.format(-diary.getCalorie()));
                    sBuilder.append(";");
                    sBuilder.append(newLine);
                    streamWriter.append(sBuilder.toString());
                }
            }

            int water = day.getWater();
            // Water is written only when positive, with the amount in the weight column and 0
            // calories.
            if (water > 0) {
                String waterHeader = getString(R.string.Water);
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append(simpleDateFormatY.format(day.getTime()));
                sBuilder.append(";");
                sBuilder.append(waterHeader);
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(Integer.toString(water));
                sBuilder.append(";");
                sBuilder.append("0");
                sBuilder.append(";");
                sBuilder.append(newLine);
                streamWriter.append(sBuilder.toString());
            }

            float incomeCalories = day.getCalorieIncomeCustom();
            // Free income and expense rows fill only the calorie column, as whole numbers via
            // dec0, and expense is negated; each row appears only when its value is above zero.
            if (incomeCalories > 0) {
                String waterHeader = getString(R.string.totalBguIncome);
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append(simpleDateFormatY.format(day.getTime()));
                sBuilder.append(";");
                sBuilder.append(waterHeader);
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(dec0.format(incomeCalories));
                sBuilder.append(";");
                sBuilder.append(newLine);
                streamWriter.append(sBuilder.toString());
            }

            float expenseCalories = day.getCalorieExpenseCustom();
            if (expenseCalories > 0) {
                String waterHeader = getString(R.string.totalBguExpense);
                StringBuilder sBuilder = new StringBuilder();
                sBuilder.append(simpleDateFormatY.format(day.getTime()));
                sBuilder.append(";");
                sBuilder.append(waterHeader);
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(";");
                sBuilder.append(dec0.format(-expenseCalories));
                sBuilder.append(";");
                sBuilder.append(newLine);
                streamWriter.append(sBuilder.toString());
            }

        } catch (IOException e) {
            e.printStackTrace();
            csvWriteError = e;
        }
    }

    /**
     * Days between the start and end dates, counted between local calendar dates, so the time of
     * day and daylight-saving shifts do not matter.
     */
    private int dayRange() {
        // Adding the zone and daylight offsets turns UTC milliseconds into local wall-clock
        // milliseconds before dividing by a day, so a start at 23:30 and an end at 00:10 the next
        // local day give 1.
        int oneDayInMilliseconds = 86400000;
        long startDay = (startCalendar.getTimeInMillis() + startCalendar.get(Calendar.ZONE_OFFSET) + startCalendar.get(Calendar.DST_OFFSET)) / oneDayInMilliseconds;
        long endDay = (endCalendar.getTimeInMillis() + endCalendar.get(Calendar.ZONE_OFFSET) + endCalendar.get(Calendar.DST_OFFSET)) / oneDayInMilliseconds;
        return (int)(endDay - startDay);
    }

    /**
     * Builds the days exactly as exportCsvFile does, then writes a single HTML document with the
     * same BOM, name pattern and toasts, but with the .html extension.
     */
    private void exportHtmlFile() {
        String startDateString = simpleDateFormatY.format(startCalendar.getTimeInMillis());
        String endDateString = simpleDateFormatY.format(endCalendar.getTimeInMillis());
        String diaryFullName = diaryFileName + "_" + startDateString + "_" + endDateString + fileExtensionHtml;
        File exportFolder = getExportFolder(importPath);

        long startTime = startCalendar.getTimeInMillis();
        int dayRange = dayRange();

        ArrayList<Day> days = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        for (int i = 0; i <= dayRange; i++) {
            Day day = initDay(calendar);
            collectDay(day);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            days.add(day);
        }

        File diaryExportFile = new File(exportFolder, diaryFullName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(diaryExportFile, false);
            OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8").newEncoder());

            char BOM = 0xFEFF;
            streamWriter.write(BOM);

            HtmlPrinter htmlPrinter = new HtmlPrinter();
            htmlPrinter.printFileStart(streamWriter);

            // Per day, HtmlPrinter writes the date, the calorie and nutrient norms, a spacer,
            // eatings, training, water, custom expense and custom income, then another spacer, in
            // that fixed order between printFileStart and printFileEnd.
            for (int i = 0; i < days.size(); i++) {
                Day day = days.get(i);
                htmlPrinter.printDate(day, streamWriter);
                htmlPrinter.printNorm(day, streamWriter);
                htmlPrinter.printNutrientNorm(day, streamWriter);
                htmlPrinter.printSpace(streamWriter);
                htmlPrinter.printEatings(day, streamWriter);
                htmlPrinter.printTraining(day, streamWriter);
                htmlPrinter.printWater(day, streamWriter);
                htmlPrinter.printCustomExpense(day, streamWriter);
                htmlPrinter.printCustomIncome(day, streamWriter);
                htmlPrinter.printSpace(streamWriter);
            }

            htmlPrinter.printFileEnd(streamWriter);

            streamWriter.flush();
            streamWriter.close();
            outputStream.flush();
            outputStream.close();

            String message = getString(R.string.toastDriveExportDone);
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void printDayHtml(Day day, OutputStreamWriter streamWriter) {

    }

}

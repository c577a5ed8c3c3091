/*
 * Lists saved copy/paste groups and pastes a chosen group into the diary of the day held in the
 * arguments. onCreateView reads that day and a reference "today" from the arguments, loads the
 * meals for that day, and fills the adapter from the copy-paste table. When a paste is clicked on
 * an eating group (type 0), an eating dialog opens and targets this fragment, and onActivityResult
 * then writes the group under the chosen eating. A sport group (type 1) is written straight away.
 * The activity toolbar title is stored in the arguments in setToolbar and put back in onDestroy.
 */
package com.obvolix.caloriecount.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.Toolbar;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.adapter.CopyPasteListAdapter;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.EatingDF;
import com.obvolix.caloriecount.objects.CopyPaste;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Localizer;
import com.obvolix.caloriecount.objects.MealManager;
import com.obvolix.caloriecount.view.CopyPasteListView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The adapter calls onDeleteClicked and onPasteClicked with the adapter position of the row whose
 * menu was used.
 */
public class CopyPasteFragment extends BaseFragment implements CopyPasteListAdapter.OnMenuClickListener {

    public static final String TAG = "copyPasteFragment";
    /**
     * Read in onCreateView with getLong, so a missing key gives 0 millis rather than an error.
     */
    public static final String BUNDLE_TIME_MILLISECONDS = "time.milliseconds";
    public static final String BUNDLE_TODAY_MILLISECONDS ="today.milliseconds";
    public static final String BUNDLE_EATING = "last.eating";
    public static final String BUNDLE_EATING_INDEX = "eating.index";
    /**
     * Written in onPasteClicked before the eating dialog opens, holding the position of the group
     * being pasted.
     */
    public static final String BUNDLE_SELECTED_POSITION = "selected.position";

    private String eating = "";

    public static final String BUNDLE_WEIGHT = "weight";
    public static final String BUNDLE_MODE = "use.mode";
    public static final int REQUEST_CREATE_PORTION = 1;
    public static final int REQUEST_EATING_DIALOG = 100;
    /**
     * Holds the toolbar title that setToolbar replaces, so resetToolbar can restore it when the
     * fragment is destroyed.
     */
    public static final String bundleOldTitle = "old.title";
    public static final String bundleInterfaceColor = "bundle.interface.color";

    /**
     * Built by loadMeals; onActivityResult uses it to turn the returned eating id into its visible
     * name.
     */
    private MealManager mealManager;
    private SimpleDateFormat simpleDateFormatM;
    private SimpleDateFormat simpleDateFormatY;
    private SimpleDateFormat simpleDateFormatHM;
    /**
     * calendar is the day being pasted into; today is only the reference for the relative label in
     * setDate.
     */
    private Calendar calendar;
    private Calendar today;
    private View rootView;

    private String[] eatingsID;
    private DecimalFormat dec1;

    private CopyPasteListAdapter copyPasteAdapter;
    private ArrayList<CopyPaste> list;


    /**
     * Arguments start empty, so the caller must add the time keys before the view is created, and
     * the bundle must exist because setToolbar writes into it.
     */
    public static CopyPasteFragment newInstance(){
        CopyPasteFragment fragment = new CopyPasteFragment();

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }


    public CopyPasteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A color passed in the arguments overrides the inherited interface color for this
        // fragment and its adapter.
        int interfaceColor = getArguments().getInt(bundleInterfaceColor, getInterfaceColor());
        setInterfaceColor(interfaceColor);

        rootView = inflater.inflate(R.layout.fragment_copypaste, container, false);

        // init
        Locale curLocale = new Locale(Localizer.getLanguage(userDb));


        // Both date formats use the same pattern, so setDate differs between its cases only by the
        // day-name prefix.
        simpleDateFormatM = new SimpleDateFormat("dd.MM.yyyy", curLocale);
        simpleDateFormatY = new SimpleDateFormat("dd.MM.yyyy", curLocale);
        simpleDateFormatHM = new SimpleDateFormat("HH:mm", curLocale);

        long l = getArguments().getLong(BUNDLE_TIME_MILLISECONDS);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);

        long longToday = getArguments().getLong(BUNDLE_TODAY_MILLISECONDS);
        today = Calendar.getInstance();
        today.setTimeInMillis(longToday);

        // Must run after calendar is set, because getDate inside loadMeals reads calendar.
        loadMeals();

        // Fixes the decimal separator to '.' whatever the locale, so 2.5 formats as "2.5".
        DecimalFormatSymbols symb = new DecimalFormatSymbols();
        symb.setDecimalSeparator('.');
        dec1 = new DecimalFormat("0.0", symb);

        //init data
        list = new ArrayList<>();

        list.addAll(userDb.getCopyPasteTable().getGroups());

        //setup adapter
        CopyPasteListView listView = (CopyPasteListView) rootView.findViewById(android.R.id.list);

        // add footer
        View footerView = new View(getActivity());
        // Converts dp to pixels, e.g. density 2.0 gives a 140 px footer and a 16 px header.
        float d = getLanguageResources().getDisplayMetrics().density;
        footerView.setMinimumHeight((int) (70 * d));
        footerView.setMinimumWidth((int) (70 * d));
        // The footer is non-selectable and carries an empty CopyPaste as its data, leaving 70 dp
        // of blank space under the last row.
        listView.addFooterView(footerView, new CopyPaste(), false);

        // add header
        View headerView = new View(getActivity());
        headerView.setMinimumHeight((int) (8 * d));
        headerView.setMinimumWidth((int) (8 * d));
        // The header adds an 8 dp gap above the first row and is also non-selectable.
        listView.addHeaderView(headerView, new CopyPaste(), false);

        copyPasteAdapter = new CopyPasteListAdapter(requireContext(), list, listView, languageResources);
        copyPasteAdapter.setMenuClickListener(this);

        copyPasteAdapter.setInterfaceColor(getInterfaceColor());

        // Shown instead of the list when the copy-paste table returned no groups.
        listView.setEmptyView((TextView) rootView.findViewById(android.R.id.empty));

        // toolbar
        setToolbar();

        blockBackgroundClick(rootView);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the activity or other fragments, then inflates through
        // languageContext so titles follow the app language, not the system one.
        menu.clear();
        new SupportMenuInflater(languageContext).inflate(R.menu.portion_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }


    private void setToolbar (){

        // The toolbar belongs to the activity, so its current title is saved before being
        // overwritten.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        //сохранение предыдущего title
        getArguments().putString(bundleOldTitle, toolbar.getTitle().toString());
        toolbar.setTitle(languageResources.getString(R.string.titleCopyPasteFragment));

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The cast works only while frame_by_frame is an animation-list drawable, and start() is
        // needed because it does not play on its own.
        toolbar.setNavigationIcon(R.drawable.frame_by_frame);
        AnimationDrawable animation = ((AnimationDrawable) toolbar.getNavigationIcon());
        animation.start();

        setDate();
    }

    private void setDate(){

        TextView dateText = (TextView)rootView.findViewById(R.id.dateText);
        dateText.setBackgroundColor(getInterfaceColor());

        Resources resources = languageResources;
        String[] days = resources.getStringArray(R.array.Days);
        // Day-of-year plus year comparison: with today on day 100, day 99 gives days[0], 100 gives
        // days[1], 101 gives days[2]. Across a year boundary the years differ, so only the plain
        // date is shown.
        int l = calendar.get(Calendar.DAY_OF_YEAR);
        int t = today.get(Calendar.DAY_OF_YEAR);

        if (l == t && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR))
            dateText.setText(days[1] + ": " + simpleDateFormatM.format(calendar.getTime()));

        else if (l == t + 1 && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR))
            dateText.setText(days[2] + ": " + simpleDateFormatM.format(calendar.getTime()));

        else if (l == t - 1 && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR))
            dateText.setText(days[0] + ": " + simpleDateFormatM.format(calendar.getTime()));

        else
            dateText.setText(simpleDateFormatY.format(calendar.getTime()));

    }


    /**
     * Restores the saved title (empty if none was stored) and swaps the animated icon back for the
     * navigation icon.
     */
    private void resetToolbar(){
        String oldTitle = getArguments().getString(bundleOldTitle, "");

        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        toolbar.setTitle(oldTitle);

        toolbar.setNavigationIcon(R.mipmap.navigation_action);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Sizes this fragment's background strip to the activity toolbar's height and colors it,
        // so the strip sits behind the toolbar.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        View toolbarBackground = rootView.findViewById(R.id.toolbarBackground);
        toolbarBackground.setBackgroundColor(getInterfaceColor());
        toolbarBackground.setMinimumHeight(toolbar.getHeight());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs in onDestroy, so the toolbar keeps this fragment's title for as long as the
        // fragment exists.
        resetToolbar();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled dialog leaves the diary unchanged.
        if (resultCode != Activity.RESULT_OK) return;

         if (requestCode == REQUEST_EATING_DIALOG){

            // Возвращённые данные
            String eating = intent.getStringExtra("eating.id");
            // The position round-trips through the dialog's arguments from onPasteClicked, and
            // defaults to 0 if missing. The date is computed again from calendar, in
            // java.sql.Date's yyyy-mm-dd form.
            int paste = intent.getIntExtra("bundle.copy.paste.item", 0);
            String date = new Date(calendar.getTimeInMillis()).toString();
            //запись в бд
            ArrayList<Diary> diaries =  ((CopyPaste)copyPasteAdapter.getItem(paste)).getGroupList();
            userDb.getDiaries().insertEating(eating, date, diaries);

            //обновление фрагмента
            getParentFragmentManager().setFragmentResult("day.fragment.copypaste.fragment", new Bundle());
            String nameEating = mealManager.get(eating).getVisibleName();
            String message = languageResources.getString(R.string.toastPastedEating) + " " + nameEating;
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    private void loadMeals(){
        String date = getDate();

        // Uses the database from the Application object, not the inherited userDb field.
        SingletonUserDatabase db = ((CalorieCount) getActivity().getApplication()).getUserDatabase();

        ArrayList meals = new ArrayList<>(db.getMeals().getAll());
        // Hands the meal list, together with the date, to the eatings table before MealManager
        // wraps it.
        db.getEatings().getEatings(date, meals);

        mealManager = new MealManager(meals);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = new SupportMenuInflater(languageContext);
        inflater.inflate(R.menu.portion_context_menu, menu);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        return super.onContextItemSelected(item);
    }

    @Override
    public void onDeleteClicked(int position) {
        CopyPaste portion = (CopyPaste) copyPasteAdapter.getItem(position);
        // Removes the group by its id from the copy-paste table.
        userDb.getCopyPasteTable().deleteGroup(portion.getGroupId());
    }

    @Override
    public void onPasteClicked(int position) {

        String date = getDate();

        CopyPaste copyPaste = (CopyPaste) copyPasteAdapter.getItem(position);

        // 0 - eating group, 1 - sport group
        if (copyPaste.getGroupType() == 0)
        {
            getArguments().putInt(BUNDLE_SELECTED_POSITION, position);
            EatingDF dialog = EatingDF.newInstance();
            Bundle args = dialog.getArguments();
            args.putInt("bundle.copy.paste.item", position);
            args.putString("sql.date", date);
            // Targeting this fragment with REQUEST_EATING_DIALOG routes the dialog's result to
            // onActivityResult above.
            dialog.setTargetFragment(CopyPasteFragment.this, REQUEST_EATING_DIALOG);
            dialog.show(getFragmentManager(), "eating.dialog.fragment");
        }
        else  if (copyPaste.getGroupType() == 1)
        {
            // Sport groups need no eating, so they are inserted for the date at once, and the same
            // refresh signal is sent.
            ArrayList<Diary> diaries = copyPaste.getGroupList();
            //запись в бд
            userDb.getDiaries().insertGroup(date, diaries);
            //обновление фрагмента
            getParentFragmentManager().setFragmentResult("day.fragment.copypaste.fragment", new Bundle());
            String nameSport = languageResources.getString(R.string.SportName);
            String message = languageResources.getString(R.string.toastPastedEating) + " " + nameSport;
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Formats the day as yyyy-mm-dd via java.sql.Date; this is the date string used for database
     * reads and inserts.
     */
    private String getDate(){
        return new Date(calendar.getTimeInMillis()).toString();
    }
}

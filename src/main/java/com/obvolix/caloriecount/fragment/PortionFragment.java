package com.obvolix.caloriecount.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.adapter.PortionListAdapter;
import com.obvolix.caloriecount.database.UserDBAdapter;
import com.obvolix.caloriecount.dialog.CreatePortionDF;
import com.obvolix.caloriecount.objects.Diary;
import com.obvolix.caloriecount.objects.Ingredient;
import com.obvolix.caloriecount.objects.Portion;
import com.obvolix.caloriecount.objects.Product;
import com.obvolix.caloriecount.objects.Rating;
import com.obvolix.caloriecount.view.PortionListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment for setting portion size.
 * supported modes for use:
 *
 * FROM DiaryFragment or any fragment where need setting product portion before to
 * add to the diary part.
 *
 * FROM RecipeActivity for setting portion for ingredient.
 *
 */
public class PortionFragment extends Fragment {
    public final static String TAG = "portionFragment";
    public final static String BUNDLE_PRODUCT = "product"; // Product product
    public final static String BUNDLE_SQL_DATE = "sql.date"; // sql date
    public final static String BUNDLE_WEIGHT = "weight"; // int weight
    public final static String BUNDLE_EATING = "last.eating"; // String eating code
    public final static String BUNDLE_EATING_INDEX = "eating.index"; // int eating page
    public final static String BUNDLE_EATINGS_LIST = "eatings.list"; // String[] eatings
    public final static String BUNDLE_OLD_TITLE = "old.title"; // String old title of view
    public final static String BUNDLE_MODE = "use.mode"; // integer of use mode, diary or recipe
    //modes of using of fragment
    public static int MODE_DIARY = 0;
    public static int MODE_RECIPE = 1;
    public final static int REQUEST_CREATE_PORTION = 1;
    private SharedPreferences prefs;
    private UserDBAdapter userDb;
    private Spinner spinner;
    private String[] eatingsID;
    private DecimalFormat dec1;
    private PortionListAdapter adapter;
    private ArrayList<Portion> list;
    private String eating = "";

    public PortionFragment() {
        // Required empty public constructor
    }

    /**
     * Return a new instance of PortionFragment class.
     * @return PortionFragment object
     */
    public static PortionFragment newInstance(Product product) {
        PortionFragment fragment = new PortionFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_PRODUCT, product);
        args.putInt(BUNDLE_MODE, MODE_DIARY); //default mode is diary
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Fragment has options menu for toolbar
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_portion, container, false);

        // Create a shared preference object for use it
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Change title of activity container for current fragment
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The current title is kept in the arguments bundle so onPause can put it back after this
        // fragment changes it.
        getArguments().putString(BUNDLE_OLD_TITLE, toolbar.getTitle().toString());
        toolbar.setTitle(R.string.titlePortionFragment);

        // Desimal formatter for double to one point
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();
        // The separator is forced to '.' so the calorie text does not depend on the device locale.
        decSymbol.setDecimalSeparator('.');
        dec1 = new DecimalFormat("0.0", decSymbol); // For double values

        // Initiate a database manager object
        CalorieCount calorieApp = (CalorieCount) getActivity().getApplication();
        userDb = calorieApp.getUserDatabase();

        // Get the product object established from parent fragment or activity
        final Product product = (Product) getArguments().getSerializable(BUNDLE_PRODUCT);

        // Set name of product and calorie by text views
        TextView textView = (TextView) rootView.findViewById(R.id.productName);
        textView.setText(product.getName());
        textView = (TextView) rootView.findViewById(R.id.productCalorie);
        textView.setText(dec1.format(product.getCalorie()));

        // Initiate adapter for portion list
        list = new ArrayList<>();
        adapter = new PortionListAdapter(getActivity(), list);

        // Add to list, portions that belong to product by database linking
        list.addAll(userDb.getPortionTable().getPortions(product));

        // Root view for view list of portions
        final PortionListView listView = (PortionListView) rootView.findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        // Set the empty view
        final TextView empty = (TextView) rootView.findViewById(android.R.id.empty);
        listView.setEmptyView(empty);

        // Set click listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Show or hide the additional item menu depending on the checked item

                int checked = listView.getCheckedItemPosition();
                int lastChecked = listView.getLastChecked();

                //Недоступно никакое меню
                if (checked != lastChecked && lastChecked < 0 && !listView.isBusy()) {
                    listView.setLastChecked(checked);
                    listView.setLastCheckedView(view);

                    listView.showItemMenu(); // Show additional menu
                    listView.setMenuClickListeners(); // Set menu buttons listeners
                } else if (checked == lastChecked && !listView.isBusy()) { //Доступно меню для данного итема и становимся на него
                    listView.setLastChecked(-1);
                    listView.setItemChecked(checked, false);

                    listView.hideItemMenu(); // Hide additional menu
                } else if (checked != lastChecked && lastChecked >= 0 && !listView.isBusy()) { //Ставим метку на другом итеме
                    listView.hideItemMenu();
                    listView.setLastChecked(checked);
                    listView.setLastCheckedView(view);

                    listView.showItemMenu();
                    listView.setMenuClickListeners(); // Set menu buttons listeners
                }
            }
        });

        //Register for context menu
        registerForContextMenu(listView);

        // Get button of bottom bar and set listener
        Button button = (Button) rootView.findViewById(R.id.button3);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment is removed with the slide animations, and then the back stack is
                // popped to return to the previous screen.
                getFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right, R.anim.slide_in_left, R.anim.slide_in_right).
                        remove(PortionFragment.this).commit();

                getFragmentManager().popBackStack();
            }
        });

        Button button2 = (Button) rootView.findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Integration mode detect
                int fragmentMode = getArguments().getInt(BUNDLE_MODE, MODE_DIARY);
                if (fragmentMode == MODE_DIARY) {
                    //Get the product object established from parent fragment or activity
                    Product product = (Product) getArguments().getSerializable(BUNDLE_PRODUCT);

                    int weight = 0;
                    for (int i = 0; i < list.size(); i++) {
                        Portion portion = list.get(i);
                        // Total weight is the sum of weight × count over all portions. For
                        // example, portions 30×2 and 100×1 give 160. Portions with count 0 add
                        // nothing.
                        weight = weight + portion.getWeight() * portion.getCount();
                    }

                    // Get the selected eating index of the spinner
                    int eatingIndex = spinner.getSelectedItemPosition();
                    // Get the portion eating time
                    String eating = eatingIndex >= 0 ? eatingsID[eatingIndex] : "";

                    // Put last eating, its index and weight to bundle
                    Bundle args = getArguments();
                    args.putString(BUNDLE_EATING, eating);
                    getArguments().putInt(BUNDLE_EATING_INDEX, eatingIndex);

                    args.putInt(BUNDLE_WEIGHT, weight);

                    //Get the sql date from filled bundle
                    String sqlDate = args.getString(BUNDLE_SQL_DATE);

                    // If the total weight is 0, nothing is inserted and the fragment stays open.
                    // Compare the recipe branch, which finishes anyway.
                    if (product != null && weight > 0 ) {

                        Diary pDiary = new Diary();
                        // Product values are scaled per 100 units of weight. For example, 250
                        // gives 2.5, so a product with calorie 40 is stored as 100.
                        float weight100 = (float)weight / 100.f;

                        pDiary.setDate(sqlDate);
                        pDiary.setEating(eating);
                        pDiary.setName(product.getName());
                        pDiary.setProtein(product.getProtein() * weight100);
                        pDiary.setFat(product.getFat() * weight100);
                        pDiary.setUglevod(product.getUglevod() * weight100);
                        pDiary.setWeight(weight);
                        pDiary.setCalorie(product.getCalorie() * weight100);

                        // put to diary table the product and obtain key of the inserted row
                        long diaryLine = userDb.getDiaryTable().insertProduct(pDiary); // with returning the record key

                        // Checking is eating really new that added to a database
                        ArrayList<String> eatingsInnerList = new ArrayList<>();
                        String separator2 = "#!#"; // The secondary separator
                        String eatingsInnerPref = prefs.getString("eatingsInner", "");
                        // Pieces of the "eatingsInner" preference are separated by "#!#". Empty
                        // pieces are dropped, so an empty or missing preference gives an empty
                        // list, and every eating counts as new.
                        String[] eatingsInner = eatingsInnerPref.split(separator2);

                        for (String anEatingsInner : eatingsInner) {
                            if (!anEatingsInner.isEmpty()) {
                                eatingsInnerList.add(anEatingsInner);
                            }
                        }

                        // The used eating is recorded only when it is not one of the entries in
                        // "eatingsInner".
                        if (!eatingsInnerList.contains(eating)) {
                            // This is the spinner position that was stored in the arguments at
                            // 222.
                            int index = args.getInt(BUNDLE_EATING_INDEX);
                            userDb.getEatingTable().insertUsedEating(pDiary, index);
                        }

                        //////////////////////// Save at shared preferences the last eating position
                        ////// Updating eating positioning
                        SimpleDateFormat sdfEatig = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = prefs.edit();

                        Calendar cal2 = Calendar.getInstance(Locale.getDefault());
                        // "lastdate" must be written with the same "dd.MM.yyyy" pattern that
                        // setLastEating parses. Otherwise the last eating is never restored.
                        editor.putString("lastdate", sdfEatig.format(cal2.getTime()));
                        editor.putString("lasteating", eating);
                        editor.apply();

                        //////////// Update the last used products list
                        java.sql.Date sqlDate2 = new java.sql.Date(cal2.getTimeInMillis());
                        userDb.getLastProductTable().insertLastProduct(product, sqlDate2.toString());

                        //////////// Update the ratings of product in use.
                        updateProductRating(product);

                        //////////// Result
                        // Return the inserted record key to the calling activity
                        Intent intent = new Intent();
                        // The caller reads the diary row key under "insert.index".
                        intent.putExtra("insert.index", diaryLine);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                } else if (fragmentMode == MODE_RECIPE) { //RecipeActivity integration mode

                    //Get the product object established from parent fragment or activity
                    Product product = (Product) getArguments().getSerializable(BUNDLE_PRODUCT);

                    int weight = 0;
                    for (int i = 0; i < list.size(); i++) {
                        Portion portion = list.get(i);
                        weight = weight + portion.getWeight() * portion.getCount();
                    }

                    // Any non-zero weight is accepted here. The activity is finished at 320 even
                    // when nothing was inserted.
                    if (product != null && weight != 0) {
                        Ingredient recipe = new Ingredient();
                        float weight100 = (float) weight / 100.f;

                        recipe.setName(product.getName());
                        recipe.setProtein(product.getProtein() * weight100);
                        recipe.setFat(product.getFat() * weight100);
                        recipe.setUglevod(product.getUglevod() * weight100);
                        recipe.setCalorie(product.getCalorie() * weight100);
                        recipe.setWeight(weight);

                        userDb.getRecipeTable().insertRecipeTempProduct(recipe);

                        //////////// Update the ratings of product in use.
                        updateProductRating(product);
                    }

                    //////////// Result
                    // Return the result to the calling activity
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });

        Button button1 = (Button) rootView.findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreatePortionDF createPortionDF = CreatePortionDF.newInstance(0);
                createPortionDF.setTargetFragment(PortionFragment.this, REQUEST_CREATE_PORTION);
                createPortionDF.show(getFragmentManager(), "createPortionDF");
            }
        });

        //////////////////////// Get a eatings parameters ///////////////
        //////////////////////////////////////////////////////////////////////////
        String separator1 = "#%#"; // The primary separator

        // Get stored data from arguments of the fragment
        eatingsID = getArguments().getStringArray(BUNDLE_EATINGS_LIST);

        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> rawList = new ArrayList<>();

        // Each eatingsID entry is split on "#%#", and the first piece is the name shown in the
        // spinner. Entries with an empty first piece are left out of the spinner and of eatingsID.
        for (String anEatingsID : eatingsID) {
            String[] temp = anEatingsID.split(separator1);

            if (temp.length > 0) {
                if (!temp[0].isEmpty()) {
                    list.add(temp[0]);
                    rawList.add(anEatingsID);
                }
            }
        }

        String[] eatings = list.toArray(new String[list.size()]);
        eatingsID = rawList.toArray(new String[rawList.size()]);

        ////////////////////// Spinner of eatings
        spinner = (Spinner) rootView.findViewById(R.id.eatingSpinner);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.eatings_spinner_item, eatings);
        spinnerAdapter.setDropDownViewResource(R.layout.eatings_spinner_item);
        spinner.setAdapter(spinnerAdapter);

        // Getting of last eating
        setLastEating();

        for (int i = 0; i < eatings.length; i++) {
            // The "lasteating" preference holds a whole eatingsID entry (saved from eatingsID at
            // 272), not the display name, so it is matched against eatingsID. Only the first match
            // is selected. With no match the spinner keeps its default position.
            if (eating.equals(eatingsID[i])) {
                spinner.setSelection(i);
                break;
            }
        }

        ////////// Hide the spinner in recipe mode
        //Integration mode detect
        int fragmentMode = getArguments().getInt(BUNDLE_MODE, MODE_DIARY);
        // The eating is only used in diary mode, so the spinner is hidden for recipes.
        if (fragmentMode == MODE_RECIPE) { //RecipeActivity integration mode
            spinner.setVisibility(View.GONE);
        }

        /////// Avoiding click transparent space to touch panel under
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);

        // The existing items are cleared so only the portion menu shows while this fragment is
        // active.
        menu.clear(); // Clear the menu before inflating
        inflater.inflate(R.menu.portion_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Old title restore
        String title = getArguments().getString(BUNDLE_OLD_TITLE, "");
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(title);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Add the portion created in the dialog to the database and the list
            if (requestCode == REQUEST_CREATE_PORTION) {
                CalorieCount calorieApp = (CalorieCount) getActivity().getApplication();
                UserDBAdapter userDb = calorieApp.getUserDatabase();

                // This tag must match the one used in show() at 332. The new portion's values are
                // read from the dialog's arguments.
                CreatePortionDF fragment = (CreatePortionDF) getFragmentManager().findFragmentByTag("createPortionDF");
                Bundle args = fragment.getArguments();

                // Get portion values from dialog that sended for create new portion
                String name = args.getString("portion.name");
                int weight = args.getInt("portion.weight");
                // A weight of zero or less is ignored, and no portion is created.
                if (weight > 0) {
                    Product product = (Product) getArguments().getSerializable(BUNDLE_PRODUCT);

                    //Create new portion
                    Portion portion = new Portion();
                    portion.setName(name);
                    portion.setWeight(weight);
                    userDb.getPortionTable().insertPortion(product, portion);

                    //Update list of portions by new
                    ArrayList<Portion> tempList = userDb.getPortionTable().getPortions(product);

                    //Install the portion count from the current list for equal items (by id)
                    for (int i = 0; i < tempList.size(); i++) {
                        Portion tempPortion = tempList.get(i);
                        for (int j = 0; j < list.size(); j++) {
                            Portion oldPortion = list.get(j);
                            if (tempPortion.getId() == oldPortion.getId()) {
                                tempPortion.setCount(oldPortion.getCount());
                                break;
                            }
                        }
                    }

                    // The list is updated in place because the adapter holds this same list
                    // object.
                    list.clear();
                    list.addAll(tempList);

                    //notify adapter by changing
                    adapter.notifyDataSetChanged();

                }

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        int eatingIndex = spinner.getSelectedItemPosition();
        // Get the portion eating time
        String eating = eatingIndex >= 0 ? eatingsID[eatingIndex] : "";

        outState.putString(BUNDLE_EATING, eating);
    }

    /**
     * Set field eating with the last saved eating if it was saved on the current day
     */
    private void setLastEating() {
        //------------ Get current date
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        //------------ Get a previous eating date
        Calendar calendarEating = Calendar.getInstance(Locale.getDefault());
        java.util.Date date = new java.util.Date();
        SimpleDateFormat sfdSaved = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        // The fallback string is used when no "lastdate" has been saved yet. It must follow the
        // same "dd.MM.yyyy" pattern as the saved value, or it goes to the ParseException branch.
        String eatingDate = prefs.getString("lastdate", "28.05.2012");

        try {
            date = sfdSaved.parse(eatingDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarEating.setTime(date);

        // The year and day of the year are compared. If the saved date could not be
        // parsed, date is still the current moment, so the saved eating is used.
        if (calendar.get(Calendar.YEAR) == calendarEating.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == calendarEating.get(Calendar.DAY_OF_YEAR)) {
            eating = prefs.getString("lasteating", "");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.portion_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.portion_delete_m:
                // Get the Product object it is associated with this view
                Product product = (Product) getArguments().getSerializable(BUNDLE_PRODUCT);

                // Delete selected portion
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                int position = info.position;
                Portion portion = (Portion) adapter.getItem(position);

                userDb.getPortionTable().deletePortion(portion);

                //Update list of portions by new
                ArrayList<Portion> tempList = userDb.getPortionTable().getPortions(product);

                //Install the portion count from the current list for equal items (by id)
                for (int i = 0; i < tempList.size(); i++) {
                    Portion tempPortion = tempList.get(i);
                    for (int j = 0; j < list.size(); j++) {
                        Portion oldPortion = list.get(j);
                        if (tempPortion.getId() == oldPortion.getId()) {
                            tempPortion.setCount(oldPortion.getCount());
                            break;
                        }
                    }
                }

                list.clear();
                list.addAll(tempList);

                //notify adapter by changing
                adapter.notifyDataSetChanged();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Updating of rating at database for product.
     * @param product that used to members updating.
     */
    private void updateProductRating(Product product) {

        // Create for transmitting data a rating object and fill by them
        Rating rating = new Rating();
        rating.setItemId(product.getId());
        rating.setDatabaseName(product.getDatabaseName());
        String category = getResources().getString(R.string.CategoryFood);
        rating.setCategory(category);
        // The rating is stored as the product's current rating plus one.
        rating.setRating(product.getRating() + 1);

        // do update product rating value in the rating table
        userDb.getRatingTable().updateRating(rating);
    }

}

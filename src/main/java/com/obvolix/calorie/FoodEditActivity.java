/*
 * Shows the products of the user's food database as a list with kcal values, filters it as the
 * user types, and lets a row be deleted or opened for editing. onCreate fills the shared data list
 * that the SimpleAdapter displays. Every query change starts a new SearchTask that builds a
 * replacement list off the UI thread, and its onPostExecute copies that list into data. A row tap
 * stores the row's id and opens the context menu, whose delete or edit action reads that id; after
 * a delete the search text is set again so a fresh SearchTask reloads the list.
 */
package com.obvolix.calorie;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FoodEditActivity extends Activity implements View.OnClickListener {
    public final String ATTRIBUTE_NAME_NAME = "name";
    public final String ATTRIBUTE_NAME_KKAL = "kkal";
    public final String ATTRIBUTE_NAME_ID = "id";
    private View viewToDelete;
    /**
     * The one list the SimpleAdapter was built with; it is changed in place and never reassigned,
     * so notifyDataSetChanged shows new rows. Each entry holds name, formatted kkal and product id
     * under the ATTRIBUTE_NAME keys.
     */
    public ArrayList< Map<String, Object> > data;
    /**
     * Scratch field used by onCreate and SearchTask; each row gets a new HashMap, so rows already
     * added are not overwritten.
     */
    public Map< String, Object > map;
    public SimpleAdapter sAdapter;
    public ListView foodListResult;
    public Cursor curs;
    public UserDBAdapter userDBAdapter;
    /**
     * from and to pair the name key with ProductName and the kkal key with KkalNumber in each list
     * row.
     */
    public String[] from = { ATTRIBUTE_NAME_NAME, ATTRIBUTE_NAME_KKAL };
    public int[] to = { R.id.ProductName,R.id.KkalNumber };
    public Cursor cursUser;
    public SearchView searchView;
    public SearchTask sTask;
    /**
     * Product id of the row last chosen for the context menu; set back to 0 after a delete.
     */
    private int id = 0;

    private DecimalFormat dec;
    private DecimalFormatSymbols formatSymbol;

    //Constructor
    public FoodEditActivity(){
        // One-decimal formatter with '.' as separator whatever the device locale, so 123.456f
        // shows as "123.5" and 7f as "7.0".
        dec=new DecimalFormat("0.0");
        formatSymbol=new DecimalFormatSymbols();
        formatSymbol.setDecimalSeparator('.');
        dec.setDecimalFormatSymbols(formatSymbol);
    }

    public AddEditProductDF addNewProductDF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created but not run, so the status checks in the query listeners always have an instance
        // to test.
        sTask = new SearchTask();
        setContentView(R.layout.activity_food_search);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) findViewById(R.id.SearchFood);
        searchView.setSubmitButtonEnabled(false);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        // Delegate for interact with the Database
        CalorieApp app = (CalorieApp)getApplication();
        userDBAdapter = app.getUserDatabase();

        foodListResult = (ListView) findViewById(R.id.FoodListResult); // Create the pointer for edit listview

        data = new ArrayList< Map<String, Object> >();   //Creating the data source
        addNewProductDF = new AddEditProductDF();

        // Initial fill with every product; with an empty cursor getCount is 0 and the loop body
        // never runs.
        curs = userDBAdapter.GetNamesAndCalories();
        curs.moveToFirst();
        for (int i=0;i<curs.getCount();i++) {
            map = new HashMap<String, Object>();
            map.put(ATTRIBUTE_NAME_NAME, curs.getString(curs.getColumnIndex("Name")));
            float calorieF = curs.getFloat(curs.getColumnIndex("Calorie"));
            map.put(ATTRIBUTE_NAME_KKAL, dec.format(calorieF) );
            map.put(ATTRIBUTE_NAME_ID, curs.getInt(curs.getColumnIndex("_id")) );
            data.add(map);
            curs.moveToNext();
        }
        curs.close();
        sAdapter = new SimpleAdapter(getApplicationContext(), data, R.layout.food_search_item,
        from, to);

        foodListResult = (ListView) findViewById(R.id.FoodListResult);

        registerForContextMenu(foodListResult);
        foodListResult.setAdapter(sAdapter);

        foodListResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes data because the adapter shows data's rows in the same order;
                // the id kept here is used when the chosen menu item carries no position.
                Map<String, Object> m = data.get(position);
                FoodEditActivity.this.id = (Integer)m.get(ATTRIBUTE_NAME_ID);
                TextView tv = (TextView)view.findViewById(R.id.ProductName);
                TextView tvKkal = (TextView)view.findViewById(R.id.KkalNumber);

                view.showContextMenu();
            }
        });

        // Restart the search on every query change or submit
        searchView.setOnQueryTextListener(
            new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    String searched = query.toLowerCase(Locale.getDefault());
                    // Only a running task is cancelled, and a new instance is needed because an
                    // AsyncTask executes once; a cancelled task gets onCancelled instead of
                    // onPostExecute, so its stale results never reach the list.
                    if(sTask.getStatus() == AsyncTask.Status.RUNNING)
                        sTask.cancel(true);
                    sTask = new SearchTask();
                    sTask.execute(searched);
                    return true;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    String searched = newText.toLowerCase(Locale.getDefault());
                    if(sTask.getStatus() == AsyncTask.Status.RUNNING)
                        sTask.cancel(true);
                    sTask = new SearchTask();
                    sTask.execute(searched);
                    return true;
                }
            }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // ResetDialog runs before show because the same dialog instance is also filled by
        // SetDialog for edits.
        switch (v.getId()) {
            case R.id.btnAddFood:
                addNewProductDF.ResetDialog();
                addNewProductDF.show(getFragmentManager(), "AddNewProductToBase");
                break;
            case R.id.btnAddExer:
                Intent intent = new Intent(this, AddNewRecipeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        viewToDelete = v;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.diaryday_context_menu, menu);
        // The shared menu layout is reused without its add item, which this screen has no handler
        // for.
        menu.removeItem(R.id.menu_add_data);
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The position from the menu info wins; when none is attached, the id stored by the
        // row-tap listener is used.
        if (info != null)
            id = (Integer) data.get(info.position).get(ATTRIBUTE_NAME_ID);
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // The id comes from the selected row and is reset to 0 after the delete.
                userDBAdapter.DeleteProduct(new String[]{Integer.toString(id)});
                id = 0;
                CharSequence query = searchView.getQuery();
                // Setting another text and then the saved query with submit true runs the query
                // listeners again with the original text, so a new SearchTask rebuilds data
                // without the deleted row.
                searchView.setQuery("####", true);
                searchView.setQuery(query, true);
                searchView.setActivated(false);
                foodListResult.requestFocus();
                break;
            case R.id.menu_edit:
                // Loads the full row by id; if nothing matches, the edit dialog is not shown.
                Cursor curs = userDBAdapter.GetByID(Integer.toString(id));

                curs.moveToFirst();
                if (curs.getCount() > 0) {
                    String name = curs.getString(curs.getColumnIndex("Name"));
                    float prot = curs.getFloat(curs.getColumnIndex("Protein"));
                    float fat = curs.getFloat(curs.getColumnIndex("Fat"));
                    float uglevod = curs.getFloat(curs.getColumnIndex("Uglevod"));
                    float calorie = curs.getFloat(curs.getColumnIndex("Calorie"));

                    addNewProductDF.SetDialog(id, name, prot, fat, uglevod, calorie);
                    addNewProductDF.show(getFragmentManager(), "EditProduct");
                }

                curs.close();
                sAdapter.notifyDataSetChanged();

                break;

        }
        return super.onContextItemSelected(item);
    }
    class SearchTask extends AsyncTask<String, Void, ArrayList<Map<String, Object>> > {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Map<String, Object>> doInBackground(String... params) {
            String searched = params[0].toLowerCase(Locale.getDefault());
            // Splits on runs of whitespace and non-word characters; a query of only separators
            // such as "##" yields no words, so neither branch below runs and the returned empty
            // list clears the display.
            String[] searchedSplit = searched.split("[\\s\\W]+");
            ArrayList< Map<String, Object> > dataTemp = new ArrayList< Map<String, Object> >();

            if( (searched.length() > 0) && (searchedSplit.length > 0) ) {
                dataTemp.clear();
                if(! isCancelled()) {
                    // Only the first word goes to the database; the loop below tests all words
                    // against each returned name.
                    Cursor cursUser = userDBAdapter.GetNameAndCalorieWith(searchedSplit[0]);
                    cursUser.moveToFirst();
                    // isCancelled is checked on every row, so a superseded search stops early.
                    for(int i = 0; (i < cursUser.getCount()) && (! isCancelled()); i++) {
                        String foodName = cursUser.getString(cursUser.getColumnIndex("Name"));
                        String foodNameLower = foodName.toLowerCase(Locale.getDefault());
                        String[] foodNameSplit = foodNameLower.split("[\\s\\W]+");
                        int coincided = 0;
                        // Count the search words that start some word of the food name
                        for (int j = 0; (j < searchedSplit.length) && (coincided <= searchedSplit.length); j++) {
                            for (int k = 0; (k < foodNameSplit.length) && (coincided <= searchedSplit.length); k++) {
                                boolean b = foodNameSplit[k].startsWith(searchedSplit[j]);
                                if (b) {
                                    coincided++;
                                    // Stops at the first matching name word, so each search word
                                    // counts at most once and coincided never exceeds the word
                                    // count.
                                    break;
                                }
                            }
                        }
                        // For "chick bre" the words are chick and bre; "Chicken breast, boiled"
                        // splits into chicken, breast, boiled, both words find a prefix, coincided
                        // is 2 and the row is kept, while "Chicken soup" reaches only 1 and is
                        // dropped.
                        if (coincided >= searchedSplit.length) {
                            map = new HashMap<String, Object>();
                            map.put(ATTRIBUTE_NAME_NAME, cursUser.getString(cursUser.getColumnIndex("Name")));
                            float calorieF = cursUser.getFloat(cursUser.getColumnIndex("Calorie"));
                            map.put(ATTRIBUTE_NAME_KKAL, dec.format(calorieF));
                            map.put(ATTRIBUTE_NAME_ID, cursUser.getInt(cursUser.getColumnIndex("_id")));
                            dataTemp.add(map);
                        }
                        cursUser.moveToNext();
                    }
                    cursUser.close();

                    // null marks a cancelled run, and onPostExecute leaves data untouched for
                    // null.
                    if (isCancelled())
                        dataTemp = null;
                } else {
                    dataTemp = null;
                }
            } else if (searched.length() == 0) {
                // An empty query restores the full list in the same form onCreate builds it.
                dataTemp.clear();
                Cursor curs = userDBAdapter.GetNamesAndCalories();
                curs.moveToFirst();
                for (int i = 0; i < curs.getCount(); i++) {
                    map = new HashMap<String, Object>();
                    map.put(ATTRIBUTE_NAME_NAME, curs.getString(curs.getColumnIndex("Name")));
                    float calorieF = curs.getFloat(curs.getColumnIndex("Calorie"));
                    map.put(ATTRIBUTE_NAME_KKAL, dec.format(calorieF));
                    map.put(ATTRIBUTE_NAME_ID, curs.getInt(curs.getColumnIndex("_id")));
                    dataTemp.add(map);
                    curs.moveToNext();
                }
                curs.close();
            }

            return dataTemp;
        }

        @Override
        protected void onPostExecute(ArrayList<Map<String, Object>> result) {
            super.onPostExecute(result);
            // Runs on the UI thread; copying into data instead of replacing it keeps the adapter
            // bound to the same list.
            if(result != null) {
                data.clear(); // Очищаем текущие данные
                data.addAll(result);
                sAdapter.notifyDataSetChanged();
            }
        }
    }

}

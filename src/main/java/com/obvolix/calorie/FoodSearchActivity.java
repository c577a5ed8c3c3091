/*
 * Searches the food and user databases as the user types and lists matching products with their
 * calories; tapping a product opens a dialog for weight and meal. Each query change cancels any
 * running SearchTask and starts a fresh one. The task's background pass merges both databases'
 * rows and keeps the names that match every typed word. Results come back on the UI thread and
 * replace the shared data list that backs the SimpleAdapter. Two buttons open an add-product
 * dialog or a recipe screen, and returning from the recipe screen repeats the current search so
 * new items show up.
 */
package com.obvolix.calorie;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class FoodSearchActivity extends Activity implements View.OnClickListener {

	public FoodDBAdapter foodDBAdapter;
	public UserDBAdapter userDBAdapter;
	public SimpleAdapter sAdapter;

	public final String ATTRIBUTE_NAME_NAME = "name";
	public final String ATTRIBUTE_NAME_KKAL = "kkal";
	public final String ATTRIBUTE_NAME_ID = "id";
	public String[] from = { ATTRIBUTE_NAME_NAME, ATTRIBUTE_NAME_KKAL };
	public int[] to = { R.id.ProductName, R.id.KkalNumber };
	/**
	 * Backing list of the SimpleAdapter; only onPostExecute replaces its contents, on the UI
	 * thread, followed by notifyDataSetChanged.
	 */
	public ArrayList<Map<String, Object>> data;
	public Map<String, Object> map;
	public SearchView searchView;
	public ListView foodListResult;
/**
 * Calories are shown with one decimal, and onCreate sets the separator to '.', so a value of 7
 * appears as "7.0" whatever the device locale.
 */
private DecimalFormat dec = new DecimalFormat("0.0");
	
	private DecimalFormatSymbols formatSymbol = new DecimalFormatSymbols ();

	public String sqlDateString;
	public Cursor cursMain;
	public Cursor cursUser;
	public MergeCursor mCursor;

	/**
	 * Current search; each query gets a new instance because an AsyncTask can be executed only
	 * once.
	 */
	public SearchTask sTask;

	public WeightAndPlaceDialogFragment wapDialogFragment;
	
	public AddNewProductDF addNewProductDF;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		formatSymbol.setDecimalSeparator('.');
	    dec.setDecimalFormatSymbols(formatSymbol);
		
		super.onCreate(savedInstanceState);

		sTask = new SearchTask();
		// The diary date comes in as an optional "Date" extra and is handed unchanged to the
		// weight dialog; without it the dialog receives null.
		if (getIntent().hasExtra("Date"))
			sqlDateString = getIntent().getExtras().getString("Date");
		setContentView(R.layout.activity_food_search);

		final SearchManager searchManager = 
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		
		searchView = (SearchView) findViewById(R.id.SearchFood);
		searchView.setSubmitButtonEnabled(false);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
		searchView.setIconifiedByDefault(false);
		

		CalorieApp app = (CalorieApp) getApplication();
		foodDBAdapter = app.getFoodDatabase();

		userDBAdapter = app.getUserDatabase();
		foodListResult = (ListView) findViewById(R.id.FoodListResult);
		data = new ArrayList<Map<String, Object>>();

		wapDialogFragment = new WeightAndPlaceDialogFragment();
		
		addNewProductDF = new AddNewProductDF();
		
		sAdapter = new SimpleAdapter(getApplicationContext(), data,
				R.layout.food_search_item, from, to);
		foodListResult = (ListView) findViewById(R.id.FoodListResult);
		foodListResult.setAdapter(sAdapter);
		foodListResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				int id;
				// The id is read from the data map at the clicked position, while name and
				// calories are taken from the row's views, so the dialog gets the formatted
				// calorie text.
				id = (Integer) data.get(arg2).get("id");

				TextView food = (TextView) arg1.findViewById(R.id.ProductName);
				TextView kkal = (TextView) arg1.findViewById(R.id.KkalNumber);

				wapDialogFragment.SetFoodName(food.getText());
				wapDialogFragment.SetCalorie(kkal.getText());
				wapDialogFragment.SetID(id);
				wapDialogFragment.SetSQLDate(sqlDateString);
				wapDialogFragment.show(getFragmentManager(), "WeightAndPlace");

			}

		});

		
		SearchView.OnQueryTextListener searchViewListener = new SearchView.OnQueryTextListener(){
			@Override
			public boolean onQueryTextSubmit(String text) {
				String searched = text.toLowerCase(Locale.getDefault());
				// Cancelling first keeps an older, slower query from overwriting the list after a
				// newer one, since a cancelled task does not run onPostExecute.
				if (sTask.getStatus() == AsyncTask.Status.RUNNING) {
					sTask.cancel(true);
				}
				sTask = new SearchTask();
				sTask.execute(searched);
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String text) {
				// Fires on every keystroke, so each character typed starts a new search.
				String searched = text.toLowerCase(Locale.getDefault());
				if (sTask.getStatus() == AsyncTask.Status.RUNNING) {
					sTask.cancel(true);
				}

				sTask = new SearchTask();
				sTask.execute(searched);
				return true;
			}

		};
		searchView.setOnQueryTextListener(searchViewListener);
	}
	@Override
	protected void onDestroy(){
	    super.onDestroy();
	}
	
	class SearchTask extends AsyncTask<String, Void, ArrayList<Map<String, Object>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected ArrayList<Map<String, Object>> doInBackground(
				String... arg0) {
			String searched = arg0[0].toLowerCase(Locale.getDefault());
			// Splitting on runs of whitespace and non-word characters turns "green-apple pie" into
			// ["green", "apple", "pie"].
			String[] searchedSplit = searched.split("[\\s\\W]+");
			ArrayList<Map<String, Object>> dataTemp = new ArrayList<Map<String, Object>>();
// Queries of two characters or fewer return null, which leaves the previous list on screen.
if ((searched.length() > 2) && (searchedSplit.length > 0))

{
dataTemp.clear();
if (!isCancelled())
{
	// The databases are filtered only by the first word; the remaining words are checked in memory
	// below.
	cursMain = foodDBAdapter.GetNameAndCalorieWith(searchedSplit[0]);
	if (!isCancelled())
	{
		cursUser = userDBAdapter.GetNameAndCalorieWith(searchedSplit[0]);
		// User-added products come first in the merged list, ahead of the main food database.
		Cursor[] cursorArray = {cursUser, cursMain};
		mCursor = new MergeCursor(cursorArray);
		mCursor.moveToFirst();
		for (int i = 0; (i < mCursor.getCount()) && (!isCancelled()); i++)
		{
			
			String[] foodNameSplit = mCursor.getString(mCursor.getColumnIndex("Name")).
					toLowerCase(Locale.getDefault()).split("[\\s\\W]+");
			
			// a product matches when every searched word is the start of some word of its name
			int coincided = 0;
			// Example: the search "gre app" against "Green apple juice" counts 2 and keeps the
			// row, while "Red apple" counts 1 and is dropped; the break leaves only the inner
			// loop, so each search word is counted at most once.
			for (int k = 0; ((k < searchedSplit.length) && (coincided <= searchedSplit.length)); k++)
			for (int j = 0; ((j < foodNameSplit.length) && (coincided <= searchedSplit.length)); j++)
			{
				if (foodNameSplit[j].startsWith(searchedSplit[k]))
				{
					coincided++;
					break;
				}
			}
			if (coincided >= searchedSplit.length)

			{	
				map = new HashMap<String, Object>();
				
				map.put(ATTRIBUTE_NAME_NAME,
						mCursor.getString(mCursor.getColumnIndex("Name")));
				float calorieF = mCursor.getFloat(mCursor.getColumnIndex("Calorie"));
				map.put(ATTRIBUTE_NAME_KKAL,dec.format(calorieF));
				map.put(ATTRIBUTE_NAME_ID,
						mCursor.getInt(mCursor.getColumnIndex("_id")));
				
				dataTemp.add(map);
			}
			mCursor.moveToNext();
		}
		// Closing the MergeCursor also closes both the user and main cursors it wraps.
		mCursor.close();
		if (isCancelled()){
			dataTemp = null;
		}
	}
	else
	{
		// Reached when the task is cancelled after the main query; the user query is skipped and
		// the result discarded.
		if (cursMain != null) cursMain.close();
		dataTemp = null;
	}
}
else dataTemp = null;

}
			return dataTemp;
		}

		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			super.onPostExecute(result);
			// A null result, from too short a query or a cancelled search, leaves the current list
			// untouched.
			if (result != null)
			{
				data.clear();
				data.addAll(result);
				sAdapter.notifyDataSetChanged();
			}
		}
	}	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddFood:
			addNewProductDF.show(getFragmentManager(), "AddNewProductToBase");
			break;
		case R.id.btnAddExer:
			
			Intent intent = new Intent(this, AddNewRecipeActivity.class);
			// Request code 3 is the value onActivityResult checks before repeating the search.
			startActivityForResult(intent, 3);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	// здесь пишем код, который будет выполнен после того, как отработает вторая активность
		if (requestCode == 3)
		{
			// re-submit the current query so the list shows the newly added items
			CharSequence textQuery = searchView.getQuery();
			// Setting a different text first makes the restored query count as a change, so the
			// listener starts a new SearchTask for the same words.
			searchView.setQuery("####", true);
			searchView.setQuery(textQuery, true);
			searchView.setActivated(false);
			foodListResult.requestFocus();
		}
	}
}

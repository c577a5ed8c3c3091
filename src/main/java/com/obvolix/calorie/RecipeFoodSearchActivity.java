/*
 * Filters products from the food and user databases as the user types in a SearchView, and lists
 * the matching names with their calorie values. Every query change cancels a running SearchTask
 * and starts a new one. The task queries both adapters by the first search word, merges the
 * cursors with user rows first, and keeps rows whose name words cover every search word by prefix.
 * onPostExecute then copies the list into the adapter's data on the UI thread. Tapping a row
 * passes the product name and id to a weight dialog, and btnAddFood opens a dialog for adding a
 * new product.
 */
package com.obvolix.calorie;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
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

public class RecipeFoodSearchActivity extends Activity implements View.OnClickListener{
	public ListView foodListResult;
	
	public SearchView searchView;
	private SimpleAdapter sAdapter;
	
	private SearchTask sTask;
	/**
	 * Backing list of sAdapter; onPostExecute only clears and refills it, never replaces it,
	 * because the adapter holds this same list.
	 */
	private ArrayList<Map<String, Object>> data;
	private Map<String, Object> map;
	private Cursor cursMain, cursUser;
	private MergeCursor mCursor;
	private FoodDBAdapter foodDBAdapter;
	private UserDBAdapter userDBAdapter;
	private ProductWeightDF productWeightDF;//Dialog with Weight
	private AddNewProductDFRecAct addNewProductDF;//Dialog for adding a new product
	
    private final String ATTRIBUTE_NAME_NAME = "name";
	private final String ATTRIBUTE_NAME_KKAL = "kkal";
	/**
	 * The id is stored in each row map but left out of from, so it is not displayed; the item
	 * click handler reads it back as an Integer.
	 */
	private final String ATTRIBUTE_NAME_ID = "id";
	
	private String[] from = {ATTRIBUTE_NAME_NAME, ATTRIBUTE_NAME_KKAL};
	private int[] to = {R.id.ProductName, R.id.KkalNumber};
	
	/**
	 * Calorie values are shown with one decimal place, e.g. 123.456 becomes 123.5.
	 */
	private DecimalFormat dec = new DecimalFormat("0.0");
	private DecimalFormatSymbols formatSymbol = new DecimalFormatSymbols();
	
	public RecipeFoodSearchActivity() {
		// Always use '.' as the decimal separator
		formatSymbol.setDecimalSeparator('.');
		dec.setDecimalFormatSymbols(formatSymbol);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		sTask = new SearchTask();
		setContentView(R.layout.activity_recipe_food_search);
		
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);// Поиск
		searchView = (SearchView) findViewById(R.id.SearchFood);// Поиск
		searchView.setSubmitButtonEnabled(false);// Без кнопки отправки запроса
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));// Будет производиться поиск
		searchView.setIconifiedByDefault(false);// Разворачиваем строку поиска
		
		CalorieApp app = ((CalorieApp)getApplication());
		foodDBAdapter = app.getFoodDatabase();
		userDBAdapter = app.getUserDatabase();
		
		foodListResult = (ListView)findViewById(R.id.FoodListResult);
		data = new ArrayList<Map<String, Object>>();
		productWeightDF = new ProductWeightDF();
		addNewProductDF = new AddNewProductDFRecAct();
		
		sAdapter = new SimpleAdapter(getApplicationContext(), data, R.layout.food_search_item, from, to);
		
		foodListResult = (ListView)findViewById(R.id.FoodListResult);
		foodListResult.setAdapter(sAdapter);
		
		foodListResult.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// arg2 is the clicked position, which indexes data directly because the
						// adapter was built on that list.
						int id = (Integer)data.get(arg2).get(ATTRIBUTE_NAME_ID);
						TextView food = (TextView)arg1.findViewById(R.id.ProductName);
						productWeightDF.SetFoodName(food.getText());
						productWeightDF.SetID(id);
						productWeightDF.show(getFragmentManager(),"RecipeProductWeight");
					}
				 }
			  );
		
		searchView.setOnQueryTextListener(
				new SearchView.OnQueryTextListener() {
					public boolean onQueryTextSubmit(String query) {
						String searched = query.toLowerCase(Locale.getDefault());
					    // Only a running task is cancelled; sTask is replaced either way, so the
					    // newest task's result is the one that fills the list.
					    if (sTask.getStatus() == AsyncTask.Status.RUNNING) {
							sTask.cancel(true);
					    }
					    sTask = new SearchTask();
					    sTask.execute(searched);
						return true;
					}
		
					public boolean onQueryTextChange(String newText) {
						String searched = newText.toLowerCase(Locale.getDefault());
					    if (sTask.getStatus() == AsyncTask.Status.RUNNING) {
					    	sTask.cancel(true);
					    }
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
	public void onClick(View arg0) {
		// Only btnAddFood is handled, by opening the add-product dialog; other view ids are
		// ignored.
		switch (arg0.getId()) {
			case R.id.btnAddFood:
				addNewProductDF.show(getFragmentManager(), "AddNewProductToBase");
				break;
			}
	}
	
	class SearchTask extends AsyncTask<String, Void, ArrayList<Map<String, Object>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected ArrayList<Map<String, Object>> doInBackground(String... params) {
			// Lowercased again and split on runs of whitespace and non-word characters, so "Chick,
			// bre" gives [chick, bre].
			String searched = params[0].toLowerCase(Locale.getDefault());
			String[] searchedSplit = searched.split("[\\s\\W]+");
			
			ArrayList< 	Map<String, Object>> dataTemp = new ArrayList<Map<String, Object>>();
			
			// Only queries of three or more characters are searched; a shorter one returns the
			// empty dataTemp, which clears the list in onPostExecute.
			if (searched.length() > 2 && searchedSplit.length > 0) {
				dataTemp.clear();
				if (isCancelled()) return null;
				// The database filter uses only the first word, and the remaining words are
				// checked in the loop below. Each isCancelled check closes the cursor already
				// opened before returning null.
				cursMain = foodDBAdapter.GetNameAndCalorieWith(searchedSplit[0]);
				if (isCancelled()) {
					cursMain.close();
					return null;
				}
				cursUser = userDBAdapter.GetNameAndCalorieWith(searchedSplit[0]);
				
				Cursor[] mSlaveCursorArray = { 
						cursUser,
			        	cursMain
				};			 
				// User rows come before main-database rows in the merged order, and therefore in
				// the results.
				mCursor = new MergeCursor(mSlaveCursorArray);
				
				mCursor.moveToFirst();
				for (int i = 0; i < mCursor.getCount(); i++){
					if (isCancelled()) {
						mCursor.close();
						return null;
					}
					String[] foodNameSplit = mCursor.getString(mCursor.getColumnIndex("Name")).toLowerCase(Locale.getDefault()).split("[\\s\\W]+");
					// Every search word must be a prefix of some word in the product name
					int coincided = 0; 
					// The inner break counts each search word at most once, so coincided reaches
					// searchedSplit.length only when every word matched. Example: [chick, bre]
					// against [chicken, breast, grilled] counts 2 and the row is kept, while
					// [chick, rice] counts 1 and the row is dropped.
					for (int j = 0; j < searchedSplit.length && coincided <= searchedSplit.length; j++){
						for (int k = 0; k < foodNameSplit.length && coincided <= searchedSplit.length; k++){
							if(foodNameSplit[k].startsWith(searchedSplit[j])){
								coincided = coincided + 1; 
								break;
							}
						}
					}
					if (coincided >= searchedSplit.length){
						// A new map is made for each kept row, so rows already added to dataTemp
						// are not overwritten.
						map = new HashMap<String, Object>();
						map.put(ATTRIBUTE_NAME_NAME, mCursor.getString(mCursor.getColumnIndex("Name")));
						
						float calorieF = mCursor.getFloat(mCursor.getColumnIndex("Calorie"));
						map.put(ATTRIBUTE_NAME_KKAL, dec.format(calorieF));
						map.put(ATTRIBUTE_NAME_ID, mCursor.getInt(mCursor.getColumnIndex("_id")));
						dataTemp.add(map);
					}
					mCursor.moveToNext();
				}
				mCursor.close();
				
				if (isCancelled()) return null;
			}
			
			return dataTemp;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Map<String, Object>> result) {
			super.onPostExecute(result);
			// A null result marks a cancelled search and leaves the current list as it is.
			if (result != null) {
				data.clear();
				data.addAll(result);
				sAdapter.notifyDataSetChanged();
			}
		}


	}	
}

/*
 * Shows every sport from the user database in a list, narrows it as the search text changes,
 * deletes an entry through a context menu, and opens a dialog to add a new sport. The list `data`
 * backs `sAdapter` and is filled once in `onCreate`. After that, each query change or submit
 * cancels any running `SearchTask` and starts a new one. The task rebuilds the matching rows off
 * the UI thread, and `onPostExecute` swaps them into `data` in place. A delete re-sends the
 * current query, so the same search path refreshes the list.
 */
package com.obvolix.calorie;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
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

public class SportEditActivity extends Activity implements View.OnClickListener{
	private View viewToDelete;
	public SearchView searchView;			//поле поиска упражнений
	public UserDBAdapter userDBAdapter;
	public ListView sportListResult;		//лист для показа результатов поиска упражнения
	/**
	 * The adapter holds this same list object, so results must be copied into it with clear/addAll
	 * rather than by assigning a new list.
	 */
	public ArrayList<Map<String, Object>> data;		//ArrayList for SimpleAdapter sAdapter
	public Map<String, Object> map;
	public SimpleAdapter sAdapter;
	public SearchTask sTask;
	public final String ATTRIBUTE_NAME_NAME = "name";
	public final String ATTRIBUTE_NAME_KKAL = "kkal";
	public final String ATTRIBUTE_NAME_ID = "id";
	
	/**
	 * Maps the display name and formatted calories of each row into the two text views of
	 * `food_search_item`; the id stays in the map only for lookups.
	 */
	public String[] from = {ATTRIBUTE_NAME_NAME, ATTRIBUTE_NAME_KKAL};

	public int[] to = {R.id.ProductName,  R.id.KkalNumber};
	
	public Cursor cursUser;
	public Cursor curs;
	public AddEditSportDF addEditSportDF;		//Диалог для добавления вида спорта к базе
	
	private int id = 0;		//Идентификатор выбранного упражнения
	private DecimalFormat dec = new DecimalFormat("0.0");
	private DecimalFormatSymbols formatSymbol = new DecimalFormatSymbols(); 
	
	{
		//Точка в качестве десятичного разделителя
		formatSymbol.setDecimalSeparator('.');
		// With the `0.0` pattern and a '.' separator, a calorie value of 7 shows as "7.0" whatever
		// the device locale.
		dec.setDecimalFormatSymbols(formatSymbol);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sTask = new SearchTask();
			
		setContentView(R.layout.activity_sport_search);
		//Работа с searchView
		SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) findViewById(R.id.SearchSport);
		searchView.setSubmitButtonEnabled(false);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);
		//Работа с базой пользователя
		CalorieApp app = (CalorieApp)getApplication();
		userDBAdapter = app.getUserDatabase();
		//Работа с listView
		sportListResult = (ListView)findViewById(R.id.SportListResult);
		data = new ArrayList<Map<String, Object>>();		//Создаём массив-адаптер и заполняем его данными с помощью сурсора
        addEditSportDF = new AddEditSportDF();
        
        // Initial fill with every sport, unfiltered; this is the same mapping the empty-query
        // branch of `SearchTask` produces.
        curs = userDBAdapter.GetAllSport();			//выбираем в сурсор все виды спорта
		curs.moveToFirst();
		for (int i = 0; i<curs.getCount(); ++i)
		{
			map = new HashMap<String, Object>();
			map.put(ATTRIBUTE_NAME_NAME,curs.getString(curs.getColumnIndex("Name")));
			float Calorie = curs.getFloat(curs.getColumnIndex("Calorie"));
			map.put(ATTRIBUTE_NAME_KKAL, dec.format(Calorie));
			map.put(ATTRIBUTE_NAME_ID, curs.getInt(curs.getColumnIndex(BaseColumns._ID)));
			data.add(map);
			curs.moveToNext();
		}
		curs.close();
        //Массив сформирован
        sAdapter = new SimpleAdapter(getApplicationContext(),
        		data, R.layout.food_search_item, from, to);
        
        sportListResult = (ListView)findViewById(R.id.SportListResult);
		registerForContextMenu(sportListResult);
        sportListResult.setAdapter(sAdapter);
	    
        sportListResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	@Override
			public void onItemClick(AdapterView<?> parent, View itemClicked, int position,
					long id) {
	    		TextView textView;
	    		Map<String, Object> m = data.get(position);
	    		// Stores the row's database id before opening the menu, so `onContextItemSelected`
	    		// knows which sport to delete.
	    		SportEditActivity.this.id = (Integer)m.get(ATTRIBUTE_NAME_ID);		//запоминаем id упражнения из таблицы БД
	    		
	    		textView = (TextView)itemClicked.findViewById(R.id.ProductName);
				textView = (TextView)itemClicked.findViewById(R.id.KkalNumber);
				itemClicked.showContextMenu();
			}
	    });
        
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
			@Override
			public boolean onQueryTextSubmit(String query) {
				String searched = query.toLowerCase(Locale.getDefault());
				// Only one search runs at a time: a still-running task is cancelled so its result
				// cannot overwrite a newer query's list.
				if(sTask.getStatus() == AsyncTask.Status.RUNNING){
					sTask.cancel(true);
				}
				sTask = new SearchTask();
				sTask.execute(searched);	
				return true;
			}
			@Override
			public boolean onQueryTextChange(String newText) {
				String searched = newText.toLowerCase(Locale.getDefault());
				if(sTask.getStatus() == AsyncTask.Status.RUNNING){
					sTask.cancel(true);
				}
				sTask = new SearchTask();
				sTask.execute(searched);
				return true;
			}

        });
	}
	
	/**
	 * Runs the query against all sports in the background and returns the rows to show, or null
	 * when the task was cancelled.
	 */
	class SearchTask extends AsyncTask<String, Void, ArrayList<Map<String, Object>>> 
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	@Override
	protected ArrayList<Map<String, Object>> doInBackground(String... params) {
		String searched = params[0].toLowerCase(Locale.getDefault());
		// Splits on runs of whitespace or non-word characters, so "run, fast" becomes the tokens
		// ["run", "fast"].
		String[] searchedSplit = searched.split("[\\s\\W]+");

		ArrayList<Map<String, Object>> dataTemp = new ArrayList<Map<String, Object>>();
		
		//Начало поиска
		if(searched.length() > 0 && searchedSplit.length > 0){
			dataTemp.clear();
			if(!isCancelled()){
				cursUser = userDBAdapter.GetAllSport();			//выбираем в сурсор все виды спорта пользователя
				cursUser.moveToFirst();
 		        for (int i = 0; i<cursUser.getCount(); ++i)
		    	{
		        	String[] foodNameSplit = cursUser.getString(cursUser.getColumnIndex
		        			("Name")).toLowerCase(Locale.getDefault()).split("[\\s\\W]+");
		    		int coincided = 0;		//количество полных совпадений 
		    		//начинаем проверку
		    		for(int j = 0; j < searchedSplit.length && coincided <= searchedSplit.length; ++j){
		    			for(int k = 0; k < foodNameSplit.length && coincided <= searchedSplit.length; ++k){
		    				if(foodNameSplit[k].startsWith(searchedSplit[j])){
		    					coincided++;
		    					break;
		    				}
		    			}
		    		}		//окончили проверку
		    		// Example: the tokens ["run", "fast"] against the name "Fast running" give
		    		// "run"→"running" and "fast"→"fast", so 2 >= 2 and the sport is listed.
		    		if(coincided >= searchedSplit.length){	//в этом случае упражнение попало в поиск
		    			map = new HashMap<String, Object>();
		    			map.put(ATTRIBUTE_NAME_NAME,cursUser.getString(cursUser.getColumnIndex
		    					("Name")));
		    			float Calorie = cursUser.getFloat(cursUser.getColumnIndex("Calorie"));
		    			map.put(ATTRIBUTE_NAME_KKAL, dec.format(Calorie));
		    			map.put(ATTRIBUTE_NAME_ID, cursUser.getInt(cursUser.getColumnIndex(BaseColumns._ID)));
		    			dataTemp.add(map);
		    		}
		    		cursUser.moveToNext();
		    	}
		    	cursUser.close();
		    	// A task cancelled mid-scan returns null, so `onPostExecute` leaves the current
		    	// list untouched.
		    	if(isCancelled()){
		    		dataTemp = null;
		    	}
		    	return dataTemp;
	    	}
			return null;
		} 
		//Конец
		//Начало фильтра
		else if(searched.length() == 0){
			dataTemp.clear();
			if(!isCancelled()){
				cursUser = userDBAdapter.GetAllSport();
				cursUser.moveToFirst();
		        for (int i = 0; i<cursUser.getCount(); ++i)
		    	{
		        	map = new HashMap<String, Object>();
		        	map.put(ATTRIBUTE_NAME_NAME,cursUser.getString(cursUser.getColumnIndex
		        			("Name")));
		        	float Calorie = cursUser.getFloat(cursUser.getColumnIndex("Calorie"));
		        	map.put(ATTRIBUTE_NAME_KKAL, dec.format(Calorie));
		        	map.put(ATTRIBUTE_NAME_ID, cursUser.getInt(cursUser.getColumnIndex(BaseColumns._ID)));
		        	dataTemp.add(map);
		        	cursUser.moveToNext();
		    	}
		        cursUser.close();
			}
			else{
				dataTemp = null;
			}
  			return dataTemp;
		}
		// Reached when the query is non-empty but splits into no tokens; the empty list returned
		// then clears the shown list.
		return dataTemp;
		//Конец фильтра
		}
	@Override
	protected void onPostExecute(ArrayList<Map<String, Object>> result){
		super.onPostExecute(result);
		// A null result keeps the previous rows; otherwise the shared list is refilled and the
		// adapter is told to redraw.
		if(result!=null){
			data.clear();
			data.addAll(result);
			sAdapter.notifyDataSetChanged();
		}
	}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btnAddExer:{
			// Opens the add-sport dialog under the tag "AddNewSportToBase".
			addEditSportDF.show(getFragmentManager(), "AddNewSportToBase");
			break;
		}
		default: {
			break;
			}
		}
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		viewToDelete = v;
		// A long press gives the row position here; a plain tap has already stored the id in the
		// click handler.
		if(menuInfo instanceof AdapterView.AdapterContextMenuInfo){
			id = (Integer)data.get(((AdapterView.AdapterContextMenuInfo)menuInfo).position).get(ATTRIBUTE_NAME_ID);
		}
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.diaryday_context_menu, menu);
		// Reuses the diary context menu without its add and edit entries.
		menu.removeItem(R.id.menu_add_data);
		menu.removeItem(R.id.menu_edit);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item){
		switch(item.getItemId()){
		case R.id.menu_delete:
			// Deletes the id saved when the menu was opened.
			userDBAdapter.DeleteSport(new String[]{Integer.toString(id)});
			id = 0;
			//Код для активации фильтра при удалении записи из базы
			CharSequence query = searchView.getQuery();
        	if(query.length() > 0){
        		searchView.setQuery(query, true);
        	}
        	else{
        		// Setting a placeholder and then the empty text makes the query text change twice
        		// and end empty, which reloads the full list through the empty-query branch.
        		searchView.setQuery("####", true);
        		searchView.setQuery("", true);
        	}
			break;
			}
		return super.onContextItemSelected(item);
	}
}

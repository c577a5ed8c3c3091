/*
 * Shows a searchable list of exercises built from two databases, with user-database rows placed
 * before food-database rows and each calorie value formatted to one decimal with a dot. Every
 * keystroke or submit closes the shared MergeCursor, queries both databases again, and refills the
 * shared data list in place. The adapter is backed by that list, so each rebuild ends with
 * notifyDataSetChanged. Tapping a row passes its shown name, calorie text, the date extra and the
 * row id to a minutes dialog, and the add-exercise button opens a second dialog.
 */
package com.obvolix.calorie;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SportSearchActivity extends Activity implements OnClickListener 
{
	/**
	 * Keys for each row map: from/to bind the name and kkal keys to the item views, while the id
	 * key is never displayed and is only read back when a row is tapped.
	 */
	private final String ATTRIBUTE_NAME_NAME = "name";
	private final String ATTRIBUTE_NAME_KKAL = "kkal";
	public final String ATTRIBUTE_NAME_ID = "id";

	public SearchView searchView;

	private FoodDBAdapter foodDBAdapter;
	private UserDBAdapter userDBAdapter;
	private Map<String, Object> map;
	public ArrayList<Map<String, Object>> data;
	public SimpleAdapter adapter;
	public ListView foodListResult;
	/**
	 * Holds the current merged cursor; each query callback closes it before building its
	 * replacement.
	 */
	private MergeCursor curs;
	String[] from = { ATTRIBUTE_NAME_NAME, ATTRIBUTE_NAME_KKAL };
	int[] to = { R.id.ProductName, R.id.KkalNumber };
	/**
	 * Rounds to one decimal place, so 12.34f is shown as "12.3" whatever the device locale.
	 */
	private DecimalFormat dec;
	private DecimalFormatSymbols formatSymbol;
	/**
	 * Stays null when the Intent carries no "Date" extra, and is then passed on to the dialog as
	 * null.
	 */
	private String sqlDateString;
	private SportMinutesDialogFragment smDialogFragment;
	private AddSportDF addSportDF;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		dec = new DecimalFormat("0.0");
		formatSymbol = new DecimalFormatSymbols();

		// Only accept the dot instead of system default
		formatSymbol.setDecimalSeparator('.');
		dec.setDecimalFormatSymbols(formatSymbol);

		if (getIntent().hasExtra("Date")) 
		{
			sqlDateString = getIntent().getExtras().getString("Date");
		}
		
		setContentView(R.layout.activity_sport_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) findViewById(R.id.SearchSport);
		searchView.setSubmitButtonEnabled(false);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);

		CalorieApp app = (CalorieApp) getApplication();
		foodDBAdapter = app.getFoodDatabase();
		userDBAdapter = app.getUserDatabase();
		addSportDF = new AddSportDF();
		foodListResult = (ListView) findViewById(R.id.SportListResult);
		data = new ArrayList<Map<String, Object>>();
		smDialogFragment = new SportMinutesDialogFragment();
		// Cursor order sets list order: every user-database exercise comes before every
		// food-database exercise.
		Cursor[] cursorArray = 
		{
				userDBAdapter.GetAllSport(), 
				foodDBAdapter.GetAllSport() 
		};
		curs = new MergeCursor(cursorArray);
		curs.moveToFirst();
		data.clear();
		curs.moveToFirst();
		// Reads the Name, Calorie and _id columns from each merged row; if both cursors are empty,
		// the list starts empty.
		for (int i = 0; i < curs.getCount(); i++) 
		{
			map = new HashMap<String, Object>();
			map.put(ATTRIBUTE_NAME_NAME, curs.getString(curs.getColumnIndex("Name")));
			float calorieF = curs.getFloat(curs.getColumnIndex("Calorie"));
			map.put(ATTRIBUTE_NAME_KKAL, dec.format(calorieF));
			map.put(ATTRIBUTE_NAME_ID, curs.getInt(curs.getColumnIndex("_id")));
			data.add(map);
			curs.moveToNext();
		}

		// Create adapter for the sport list
		adapter = new SimpleAdapter(getApplicationContext(), data,
				R.layout.food_search_item, from, 
				to);
		foodListResult.setAdapter(adapter);
		foodListResult.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) 
			{
				// arg2 is the tapped position, which indexes data directly because the adapter is
				// built on that same list.
				int id = (Integer) data.get(arg2)
						.get(ATTRIBUTE_NAME_ID);
				TextView food = (TextView)arg1.findViewById(R.id.ProductName);
				TextView kkal = (TextView)arg1.findViewById(R.id.KkalNumber);
				// The dialog gets the text already shown in the row, so the calorie arrives as the
				// formatted string, not the raw float.
				smDialogFragment.SetFoodName(food.getText());
				smDialogFragment.SetCalorie(kkal.getText());
				smDialogFragment.SetSQLDate(sqlDateString);
				smDialogFragment.SetID(id);
				smDialogFragment.show(getFragmentManager(), "SportMinutes");
			}
		});

		searchView.setOnQueryTextListener(new OnQueryTextListener()
		{

			@Override
			public boolean onQueryTextSubmit(String query)
			{
				// Splits on runs of spaces and punctuation, so "Fast-run" becomes ["fast", "run"].
				String[] searchedSplit = 
						query.toLowerCase(Locale.getDefault())
						.split("[\\s\\W]+");

				data.clear();
				// The old cursor is closed before a fresh pair of queries replaces it.
				curs.close();
				 Cursor[] cursorArray = 
				 {
					userDBAdapter.GetAllSport(),
					foodDBAdapter.GetAllSport() 
				};
				curs = new MergeCursor(cursorArray);
				curs.moveToFirst();
				// An empty query skips word matching and lists every row.
				if (query.length() > 0) 
				{

					for (int i = 0; i < curs.getCount(); i++) 
					{
						String[] foodNameSplit = 
								curs.getString(curs.getColumnIndex("Name"))
								.toLowerCase(Locale.getDefault())
								.split("[\\s\\W]+");
						// Count the search words that start some word of the name
						int coincided = 0;
						// The break lets each search word count at most once. For example, the
						// query "run fa" against "Running, fast" matches "run" to "running" and
						// "fa" to "fast", giving 2.
						for (int j = 0; j < searchedSplit.length && coincided <= searchedSplit.length; j++)
						{
							for (int k = 0; k < foodNameSplit.length && coincided <= searchedSplit.length; k++)
							{
								if (foodNameSplit[k].startsWith(searchedSplit[j]))
								{
									coincided++;
									break;
								}
							}
						}

						// Since coincided cannot exceed the number of search words, this keeps a
						// row only when every search word prefixes some word of its name; with the
						// query "walk", "Running, fast" scores 0 and is dropped.
						if (coincided >= searchedSplit.length) 
						{
							map = new HashMap<String, Object>();
							map.put(ATTRIBUTE_NAME_NAME,
									curs.getString(curs.getColumnIndex("Name")));
							float calorieF = curs.getFloat(curs.getColumnIndex("Calorie"));
							map.put(ATTRIBUTE_NAME_KKAL, dec.format(calorieF));
							map.put(ATTRIBUTE_NAME_ID, curs.getInt(curs.getColumnIndex("_id")));
							data.add(map);
						}
						curs.moveToNext();
					}	
				}
				else
				{
					for (int i = 0; i < curs.getCount(); i++)
					{
						map = new HashMap<String, Object>();
						map.put(ATTRIBUTE_NAME_NAME,
								curs.getString(curs.getColumnIndex("Name")));
						float calorieF = curs.getFloat(curs.getColumnIndex("Calorie"));
						map.put(ATTRIBUTE_NAME_KKAL, dec.format(calorieF));
						map.put(ATTRIBUTE_NAME_ID, curs.getInt(curs.getColumnIndex("_id")));
						data.add(map);
						curs.moveToNext();
					}
				}
				adapter.notifyDataSetChanged();
				// Returning true marks the submit as handled, so SearchView does not launch its
				// default search.
				return true;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) 
			{
				// An empty newText splits to a single empty string, and every name word starts
				// with "", so clearing the field lists all rows again.
				String[] searchedSplit = 
						newText.toLowerCase(Locale.getDefault())
						.split("[\\s\\W]+");
				curs.close();
				Cursor[] cursorArray =
				{ 
						userDBAdapter.GetAllSport(), 
						foodDBAdapter.GetAllSport() 
				};
				curs = new MergeCursor(cursorArray);
				curs.moveToFirst();
				data.clear();
				curs.moveToFirst();
				for (int i = 0; i < curs.getCount(); i++) 
				{
					String[] foodNameSplit = 
							curs.getString(curs.getColumnIndex("Name"))
							.toLowerCase(Locale.getDefault())
							.split("[\\s\\W]+");
					// Count the search words that start some word of the name
					int coincided = 0;
					for (int j = 0; j < searchedSplit.length && coincided <= searchedSplit.length; j++)
					{
						for (int k = 0; k < foodNameSplit.length && coincided <= searchedSplit.length; k++) 
						{
							if (foodNameSplit[k].startsWith(searchedSplit[j])) 
							{
								coincided++;
								break;
							}
						}
					}

					if (coincided >= searchedSplit.length) 
					{
						map = new HashMap<String, Object>();
						map.put(ATTRIBUTE_NAME_NAME,
								curs.getString(curs.getColumnIndex("Name")));
						float calorieF = curs
								.getFloat(curs.getColumnIndex("Calorie"));
						map.put(ATTRIBUTE_NAME_KKAL, dec.format(calorieF));
						map.put(ATTRIBUTE_NAME_ID,
								curs.getInt(curs.getColumnIndex("_id")));
						data.add(map);
					}
					curs.moveToNext();
				}
				// Without this notify, the ListView would keep drawing the rows from before the
				// rebuild.
				adapter.notifyDataSetChanged();											
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v) 
	{
		// Only the add-exercise button opens a dialog; any other view id is ignored.
		switch (v.getId()) 
		{
			case R.id.btnAddExer:
				addSportDF.show(getFragmentManager(), "addSportDF");
				break;
			default:
				break;
		}
	}

}

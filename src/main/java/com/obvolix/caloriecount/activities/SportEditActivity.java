/*
 * Lets the user browse, search, create, edit and delete their own sports. Each query change or
 * submit cancels any running SearchTask and starts a new one. The task fills userSportList in the
 * background, and onPostExecute copies that list into itemList, which backs the adapter. Create
 * and edit go through a CreateSportDF dialog tagged "createSportDF", whose mode (0 create, 1 edit)
 * onPositiveButtonClick uses to pick the save method. After any save or delete, the current query
 * is run again so the list reflects the database.
 */
package com.obvolix.caloriecount.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.SupportMenuInflater;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.adapter.SportListAdapter;
import com.obvolix.caloriecount.database.user.UserDatabase;
import com.obvolix.caloriecount.dialog.CreateSportDF;
import com.obvolix.caloriecount.dialog.FreeCalorieDF;
import com.obvolix.caloriecount.objects.Sport;
import com.obvolix.caloriecount.objects.SportStopwatch;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class SportEditActivity extends BaseActivity implements View.OnClickListener,
		FreeCalorieDF.OnButtonClickListener {

	/**
	 * Returned to the caller when the user picks exit, so the caller can tell it apart from
	 * RESULT_OK.
	 */
	private static final int RESULT_EXIT = RESULT_FIRST_USER;
	private LinearLayout layoutSearchResult;
	private SearchView searchView;
	private String[] splitedSearchString;
	/**
	 * Splits on runs of whitespace or non-word characters, so "Run,  fast" becomes "run" and
	 * "fast".
	 */
	String regularExpression = "[\\s\\W]+";
	/**
	 * Written by SearchTask on its background thread and read by onPostExecute on the UI thread
	 * after the task completes.
	 */
	private ArrayList<Sport> userSportList;
	private ArrayList<Sport> sportList;
	/**
	 * The adapter's backing list, so it must be cleared and refilled in place, never replaced, for
	 * notifyDataSetChanged to show the new rows.
	 */
	private ArrayList<Sport> itemList;
	private ArrayList<Sport> viewList;
	private DecimalFormatSymbols decSymbol;
	private DecimalFormat dec1;
	private UserDatabase userDb;
	private ListView sportListView = null;
	private SportListAdapter sportListAdapter = null;
	private SearchTask searchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_search);
		setToolbar(resources.getString(R.string.ActivitySportEditName));
		searchTask = new SearchTask();
		userSportList = new ArrayList<Sport>();
		sportList = new ArrayList<Sport>();
		viewList = new ArrayList<Sport>();
		itemList = new ArrayList<Sport>();
		userDb = ((CalorieCount) getApplication()).getUserDatabase();

		sportListView = (ListView) findViewById(R.id.sportList);
		// The adapter keeps this itemList instance, so every later refresh goes through it.
		sportListAdapter = new SportListAdapter(this, itemList);
		sportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {
				// Clicking a row opens the same menu as a long press, so delete and edit are
				// reachable with a tap.
				view.showContextMenu();
			}
		});
		sportListView.setAdapter(sportListAdapter);
		registerForContextMenu(sportListView);

		decSymbol = new DecimalFormatSymbols();
		decSymbol.setDecimalSeparator('.');
		// Uses a fixed '.' separator so calories print as, for example, 7 giving "7.0" whatever
		// the device locale is.
		dec1 = new DecimalFormat("0.0", decSymbol);

		layoutSearchResult = (LinearLayout) findViewById(R.id.SportList);
		layoutSearchResult.removeAllViews();
		layoutSearchResult.requestFocus();
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) findViewById(R.id.SportSearch);
		searchView.setBackgroundColor(getLightInterfaceColor());
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(false);
		searchView.setActivated(false);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// cancel(false) does not interrupt the thread. The old task stops at its next
				// isCancelled() check, and AsyncTask then skips its onPostExecute, so a stale
				// result cannot overwrite the new one.
				if (searchTask.getStatus() == AsyncTask.Status.RUNNING)
					searchTask.cancel(false);
				searchTask = new SearchTask();
				searchTask.execute(new String[]{query});
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (searchTask.getStatus() == AsyncTask.Status.RUNNING)
					searchTask.cancel(false);
				searchTask = new SearchTask();
				searchTask.execute(new String[]{newText});
				return true;
			}
		});

		searchTask = new SearchTask();
		// An empty query loads every sport, so the list is filled as soon as the screen opens.
		searchTask.execute(new String[]{""});

		View buttonLayout = findViewById(R.id.buttonLayout);
		buttonLayout.setBackgroundColor(getInterfaceColor());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.diary_m) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		if(item.getItemId() == R.id.exit_m) {
			setResult(RESULT_EXIT);
			finish();
			return true;
		}
		if(item.getItemId() == android.R.id.home) {
			// Home returns RESULT_OK with an empty Intent, while the diary item returns RESULT_OK
			// with no data.
			setResult(RESULT_OK, new Intent());
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.SportLine) {
			view.showContextMenu();
		} else if (viewId == R.id.ButtonAddNewSport) {
			CreateSportDF dialog = new CreateSportDF();
			// Mode 0 makes onPositiveButtonClick route the confirmation to
			// CreateSportPositiveClick.
			dialog.setMode(0);
			dialog.show(getSupportFragmentManager(), "createSportDF");
		}
	}

	/**
	 * Сохранение нового спорта из диалогового окна создания
	 */
	public void CreateSportPositiveClick() {
		// Finds the open dialog by the tag it was shown with, so create and edit must both use
		// "createSportDF".
		CreateSportDF dialog = (CreateSportDF) getSupportFragmentManager().findFragmentByTag("createSportDF");
		SportStopwatch newSport = dialog.getSport();
		userDb.getSportTable().insertNewSport(newSport);
		String toastText = resources.getString(R.string.ToastSportCreated1)
				+ " <" + newSport.getName() + "> "
				+ resources.getString(R.string.ToastSportCreated2);
		Toast toast = Toast.makeText(getApplicationContext(), toastText,
				Toast.LENGTH_LONG);
		toast.show();
		layoutSearchResult.requestFocus();
		// Resubmitting a non-empty query fires onQueryTextSubmit, which starts a fresh SearchTask.
		// An empty query is rerun directly instead.
		if (searchView.getQuery().length() > 0) {
			searchView.setQuery(searchView.getQuery(), true);
		} else {
			if (searchTask.getStatus() == AsyncTask.Status.RUNNING)
				searchTask.cancel(false);
			searchTask = new SearchTask();
			searchTask.execute(new String[]{""});
		}
	}

	/**
	 * Сохранение изменённого спорта из диалогового окна редактирования
	 */
	public void updateSportPositiveClick() {
		CreateSportDF dialog = (CreateSportDF) getSupportFragmentManager().findFragmentByTag("createSportDF");
		SportStopwatch newSport = dialog.getSport();
		userDb.getSportTable().updateSport(newSport);
		String toastText = resources.getString(R.string.ToastSportCreated1)
				+ " <" + newSport.getName() + "> "
				+ resources.getString(R.string.ToastSportCreated2);
		Toast toast = Toast.makeText(getApplicationContext(), toastText,
				Toast.LENGTH_LONG);
		toast.show();
		layoutSearchResult.requestFocus();
		if (searchView.getQuery().length() > 0) {
			searchView.setQuery(searchView.getQuery(), true);
		} else {
			if (searchTask.getStatus() == AsyncTask.Status.RUNNING)
				searchTask.cancel(false);
			searchTask = new SearchTask();
			searchTask.execute(new String[]{""});
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		int viewId = view.getId();
		if (viewId == R.id.sportList) {
			SupportMenuInflater smi = new SupportMenuInflater(context);
			smi.inflate(R.menu.product_context_menu, menu);
			// The shared product menu also carries add and minus items, which are removed here,
			// leaving the rest for onContextItemSelected.
			menu.removeItem(R.id.add_m);
			menu.removeItem(R.id.minus_m);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if ((item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo)) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			View targetView = info.targetView;
			// The position indexes itemList, which matches the adapter's rows, and the cast below
			// expects each entry to be a SportStopwatch.
			int position = info.position;
			if (item.getItemId() == R.id.delete_m) {
				SportStopwatch sport = (SportStopwatch) itemList.get(position);
				String id = Integer.toString(sport.getId());
				// The sport is removed from the sport, favorite and last-used tables so none of
				// them keeps a reference to it.
				userDb.getSportTable().deleteSport(sport);
				userDb.getFavoriteSportTable().deleteFavoriteSport(sport);
				userDb.getLastSportTable().deleteLastSport(sport);
				if (searchView.getQuery().length() > 0) {
					searchView.setQuery(searchView.getQuery(), true);
				} else {
					if (searchTask.getStatus() == AsyncTask.Status.RUNNING)
						searchTask.cancel(false);
					searchTask = new SearchTask();
					searchTask.execute(new String[]{""});
				}
			} else if (item.getItemId() == R.id.edit_m) {
				SportStopwatch tempSport = (SportStopwatch) itemList.get(position);
				String id = Integer.toString(tempSport.getId());
				CreateSportDF dialog = new CreateSportDF();
				// Reloads the sport by id from the database rather than reusing the list entry,
				// and mode 1 sends the confirmation to updateSportPositiveClick.
				dialog.setSport(userDb.getSportTable().getSportById(id));
				dialog.setMode(1);
				dialog.show(getSupportFragmentManager(), "createSportDF");
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onPositiveButtonClick(String name) {
		if (name.equals("createSportDF")) {
			CreateSportDF cpDialog = (CreateSportDF) getSupportFragmentManager().findFragmentByTag("createSportDF");
			// Any other mode value is ignored.
			if (cpDialog.getMode() == 0) {
				CreateSportPositiveClick();
			} else if (cpDialog.getMode() == 1) {
				updateSportPositiveClick();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private class SearchTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Trimming and lowercasing with the default locale match the lowercased, trimmed sport
			// names compared below.
			String searchText = params[0].trim();
			searchText = searchText.toLowerCase(Locale.getDefault());
			splitedSearchString = searchText.split(regularExpression);
			userSportList.clear();
			sportList.clear();
			viewList.clear();

			//Проверки на пустую строку
			if (splitedSearchString.length > 0 
					&& splitedSearchString[0].length() > 0) {
				
				if (!isCancelled()) {
					// Only the first word is sent to the database, and the remaining words narrow
					// the returned rows below.
					userSportList.addAll(userDb.getSportTable().getSport(splitedSearchString[0]));
				}

				// Отсев ненужных видов спорта с помощью последующих слов поиска
				if (!userSportList.isEmpty()) {
					for (int i = 0; i < userSportList.size(); i++) {
						if (isCancelled())
							break;
						String tempSportName = userSportList.get(i).getLowercaseName();
						tempSportName = tempSportName.trim();
						String[] splitedSportName = tempSportName
								.split(regularExpression);

						int cycleLength = 0;
						// Each search word that is a prefix of any name word adds one, and
						// the sport stays only if the total reaches the number of search words.
						// For example, "run fast" against "running" counts 1 of 2, so the sport is
						// removed.
						for (int j = 0; j < splitedSearchString.length; j++) {
							if (isCancelled())
								break;
							for (int k = 0; k < splitedSportName.length; k++) {
								if (splitedSportName[k]
										.startsWith(splitedSearchString[j])) {
									cycleLength++;
									break;
								}
							}
						}
						if (cycleLength < splitedSearchString.length) {
							// Stepping i back after removal keeps the next element, which shifted
							// into index i, from being skipped.
							userSportList.remove(i);
							i--;
						}
					}
					// Sorting still runs on a list that a cancel left only partly filtered, but
					// such a task's result is never posted.
					Collections.sort(userSportList, Sport.nameComparator);
				}
			} else if (searchText.length() == 0) {
				if (!isCancelled()) {
					// A truly empty query shows all of the user's sports, sorted by name.
					userSportList.addAll(userDb.getSportTable().getAllSport());
					Collections.sort(userSportList, Sport.nameComparator);
				}
			}
			// The returned text is not used by onPostExecute, which reads the shared lists
			// instead.
			return searchText;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// The adapter is refreshed from userSportList each time, so a search with no matches
			// clears the visible list.
			itemList.clear();
			itemList.addAll(userSportList);
			sportListAdapter.notifyDataSetChanged();
			LayoutInflater inflater = getLayoutInflater();
			// Builds inflated rows for the entries in viewList in the layoutSearchResult
			// container, separate from the ListView.
			layoutSearchResult.removeAllViews();
			if (!viewList.isEmpty()) {
				for (int i = 0; i < viewList.size(); i++) {
					if (isCancelled())
						break;
					SportStopwatch sport = (SportStopwatch) viewList.get(i);
					View sportLine = inflater.inflate(
							R.layout.search_sport_line, null);
					TextView tvSportName = (TextView) sportLine
							.findViewById(R.id.SportName);
					tvSportName.setText(sport.getName());
					// Sports created by the user get a different name color from those from the
					// main source.
					if (sport.isFromUser()) {
						tvSportName.setTextColor(getResources().getColor(R.color.text_search_name_user));
					} else {
						tvSportName.setTextColor(getResources().getColor(R.color.text_search_name_main));
					}
					TextView tvSportID = (TextView) sportLine
							.findViewById(R.id.SportID);
					tvSportID.setText(Integer.toString(sport.getId()));
					TextView tvSportCal = (TextView) sportLine
							.findViewById(R.id.SportCalorie);
					tvSportCal.setText(dec1.format(sport.getCalorie()));
					layoutSearchResult.addView(sportLine);
					// Registering each row lets a long press on it open a context menu, and
					// onClick opens the same menu for R.id.SportLine views.
					registerForContextMenu(sportLine);
					View divider = inflater.inflate(R.layout.divider_horizontal,
							null);
					// A divider follows every row, including the last.
					layoutSearchResult.addView(divider);
				}
			}
		}
	}
}

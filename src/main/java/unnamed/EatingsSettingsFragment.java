/*
 * Settings screen for the user's meals. It loads every meal from the user database into a MealList
 * and draws one row per meal, and a context menu renames, resets, deletes, reorders or times a
 * meal. Each change is written through NutritionDao, and then the list is reloaded and redrawn.
 * Dialog results arrive in onActivityResult under request codes 10 and 20, and menu handlers find
 * their meal through the row that onCreateContextMenu saved in addView.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.dialog.AddEatingDF;
import com.obvolix.caloriecount.dialog.TimePickerDF;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EatingsSettingsFragment extends BaseFragment {

	/**
	 * addView is the row last passed to onCreateContextMenu; every menu handler reads the meal key
	 * from its ItemID text.
	 */
	public View rootView, addView;
	public MealList eatingsList;

	public final void loadEatings() {
		CalorieCount CC = (CalorieCount) getActivity().getApplication();
		NutritionDao userDatabase = CC.getUserDatabase().getFormulaRepo();
		// Copied into a new ArrayList, which the menu handlers reorder and shrink in place.
		ArrayList<Meal> eatings = new ArrayList(userDatabase.getAllItems());
		eatingsList = new MealList(eatings);
	}

	public final void populateEatingList(View v) {
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout list = v.findViewById(R.id.list);
		// Clearing first lets this run after every change without stacking duplicate rows.
		list.removeAllViews();

		for (Meal item : eatingsList.mItems) {
			View view = inflater.inflate(R.layout.settings_eating_item, null);

			TextView titleTextView = (TextView) view.findViewById(R.id.EatingName);
			titleTextView.setText(item.displayName());
			// Meals whose name isFixedId accepts are drawn black; the rest use the interface
			// color.
			if (eatingsList.isFixedId(item.getName()))
				titleTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.bgu_black));
			else
				titleTextView.setTextColor(getInterfaceColor());

			// startTime counts seconds from midnight, and 0 means no time is set. INVISIBLE hides
			// the text but keeps its space.
			if (item.startTime > 0) {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
				// Example: a startTime of 27000 gives hour 7 and minute 30, shown as "07:30".
				int hour = item.startTime / 3600;
				int minute = (item.startTime % 3600) / 60;
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, 0);
				String start1 = dateFormat.format(c.getTime());

				// Subtracting one second makes an end of 36000 format as 09:59 rather than 10:00.
				hour = (item.endTime-1) / 3600;
				minute = ((item.endTime-1) % 3600) / 60;
				c.set(Calendar.HOUR_OF_DAY, hour);
				c.set(Calendar.MINUTE, minute);
				c.set(Calendar.SECOND, 0);
				String end1 = dateFormat.format(c.getTime());

				TextView textView = view.findViewById(R.id.time);
				textView.setVisibility(View.VISIBLE);
				textView.setText(start1);
			} else
				((TextView)view.findViewById(R.id.time)).setVisibility(View.INVISIBLE);

			// A long press on the row then opens the context menu with this row as its view.
			registerForContextMenu(view);
			TextView ID = view.findViewById(R.id.ItemID);
			ID.setText(item.getName());
			list.addView(view);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 carries a name from AddEatingDF. An empty "eating.id" means a new meal;
		// otherwise it is the key of the meal being renamed.
		if (requestCode == 10) {
			String eatingName = data.getStringExtra("eating.name");
			String eatingKey = data.getStringExtra("eating.id");
			if (eatingKey.isEmpty()) { // new eating
				Meal meal = new Meal();
				meal.setName(eatingName);
				// The new meal is stored with position 1000. The list is then reloaded and
				// normalized, and every meal is written back so stored positions match the
				// normalized order. The second reload rebuilds the list from those rows.
				meal.setPosition(1000);

				final CalorieCount CC = (CalorieCount) getActivity().getApplication();
				final NutritionDao userDatabase = CC.getUserDatabase().getFormulaRepo();
				meal.id = userDatabase.nextMealId();
				userDatabase.insertMeal(meal);

				loadEatings();
				eatingsList.normalizeOrder();
				for (Meal item: eatingsList.mItems)
					userDatabase.updateMeal(item);

				loadEatings();
				populateEatingList(rootView);
			} else {
				Meal meal = eatingsList.findByKey(eatingKey);
				if (meal.id > 0) {
					meal.setAlias(eatingName);
					// A name equal to the meal's own name or locale string clears the alias
					// instead of storing a duplicate.
					if (eatingName.equals(meal.getName()) || eatingName.equals(meal.getLocale()))
						meal.setAlias("");
					CalorieCount CC = (CalorieCount) getActivity().getApplication();
					NutritionDao userDatabase = CC.getUserDatabase().getFormulaRepo();
					userDatabase.updateMeal(meal);
					loadEatings();
					populateEatingList(rootView);
				}
			}
		} else if (requestCode == 20) {
			// Code 20 comes from TimePickerDF, and missing hour or minute extras keep the meal's
			// current values. Example: 8 and 15 store 8*3600+15*60 = 29700.
			String eatingId = data.getStringExtra("bundle.meal.id");
			Meal meal = eatingsList.findByKey(eatingId);
			int hour = meal.startTime / 3600;
			int minute = (meal.startTime % 3600) / 60;
			hour = data.getIntExtra("bundle.hour", hour);
			minute = data.getIntExtra("bundle.minute", minute);
			meal.setStartTime(hour * 60 * 60 + minute * 60);

			NutritionDao userDatabase = ((CalorieCount) getActivity().getApplication()).getUserDatabase().getFormulaRepo();
			userDatabase.updateMeals(eatingsList.mItems);
			loadEatings();
			populateEatingList(rootView);
		}
	}

	@Override
	public final boolean onContextItemSelected(final MenuItem item) {
		// Moving up swaps the meal with the one before it and clears its start and end times. At
		// the top the list is unchanged, but it is still normalized and saved.
		if (item.getItemId() == R.id.moveup_m) {
			String eatingKey = ((TextView) addView.findViewById(R.id.ItemID)).getText().toString();
			Meal meal = eatingsList.findByKey(eatingKey);
			int pos = eatingsList.mItems.indexOf(meal);
			if (pos > 0) {
				meal.setStartTime(0);
				meal.endTime = 0;
				eatingsList.mItems.remove(meal);
				eatingsList.mItems.add(pos-1, meal);
			}
			eatingsList.normalizeOrder();

			CalorieCount CC = (CalorieCount) getActivity().getApplication();
			NutritionDao userDatabase = CC.getUserDatabase().getFormulaRepo();
			userDatabase.updateMeals(eatingsList.mItems);
			loadEatings();
			populateEatingList(rootView);
			return true;
		} else if (item.getItemId() == R.id.movedown_m) {
			String eatingKey = ((TextView) addView.findViewById(R.id.ItemID)).getText().toString();
			Meal meal = eatingsList.findByKey(eatingKey);
			int pos = eatingsList.mItems.indexOf(meal);
			// Mirror of move up: the last meal stays where it is.
			if (pos < eatingsList.mItems.size()-1) {
				meal.setStartTime(0);
				meal.endTime = 0;
				eatingsList.mItems.remove(meal);
				eatingsList.mItems.add(pos+1, meal);
			}
			eatingsList.normalizeOrder();

			CalorieCount CC = (CalorieCount) getActivity().getApplication();
			NutritionDao userDatabase = CC.getUserDatabase().getFormulaRepo();
			userDatabase.updateMeals(eatingsList.mItems);
			loadEatings();
			populateEatingList(rootView);
			return true;
		} else if (item.getItemId() == R.id.delete_m) {
			String eatingKey = ((TextView) addView.findViewById(R.id.ItemID)).getText().toString();
			Meal origMeal = eatingsList.findByKey(eatingKey);
			Meal meal = eatingsList.findByKey(eatingKey);
			eatingsList.mItems.remove(meal);
			eatingsList.normalizeOrder();
			eatingsList.normalizeOrder();
			CalorieCount CC = (CalorieCount) getActivity().getApplication();
			NutritionDao userDatabase = CC.getUserDatabase().getFormulaRepo();
			// Only ids above 5 change their database row. For lower ids the meal leaves the
			// in-memory list only, and the reload below reads back whatever the database holds.
			if (origMeal.id > 5) {
				// An empty document means the row is deleted outright; otherwise the row is kept
				// and marked.
				if (origMeal.document.length() == 0)
					userDatabase.deleteMeal((MealRecord) origMeal);
				else {
					// Meals with a remote id are flagged with Action 2 instead of being deleted
					ContentValues values = new ContentValues();
					values.put("Action", 2);
					String[] whereArgs = {String.valueOf(origMeal.id)};
					userDatabase.getDbHelper().getWritableDatabase().update("Meals", values, "_id = ?", whereArgs);
				}
			}
			userDatabase.updateMeals(eatingsList.mItems);
			loadEatings();
			populateEatingList(rootView);
			return true;
		} else if (item.getItemId() == R.id.rename_m) {
			// Rename opens AddEatingDF with the current display name and key, and the result
			// returns as request code 10.
			String eatingKey = ((TextView) addView.findViewById(R.id.ItemID)).getText().toString();
			Meal meal = eatingsList.findByKey(eatingKey);
			String eatingTitle = meal.displayName();
			String eatingID = meal.getName();
			AddEatingDF dialogFragment = new AddEatingDF();
			Bundle args = new Bundle();
			args.putString("eating.name", eatingTitle);
			args.putString("eating.id", eatingID);
			dialogFragment.setArguments(args);
			dialogFragment.setTargetFragment(this, 10);
			dialogFragment.show(getFragmentManager(), "addEatingDF");
		} else if (item.getItemId() == R.id.reset_m) {
			String eatingKey = ((TextView) addView.findViewById(R.id.ItemID)).getText().toString();
			Meal meal = eatingsList.findByKey(eatingKey);
			// Reset stores an empty alias for the meal, then redraws.
			meal.setAlias("");
			CalorieCount CC = (CalorieCount) getActivity().getApplication();
			NutritionDao userDatabase = CC.getUserDatabase().getFormulaRepo();
			userDatabase.updateMeal(meal);

			loadEatings();
			populateEatingList(rootView);
		} else if (item.getItemId() == R.id.time_m) {
			String eatingKey = ((TextView) addView.findViewById(R.id.ItemID)).getText().toString();
			Meal meal = eatingsList.findByKey(eatingKey);
			// Splits seconds since midnight into the picker's preset hour and minute; for example,
			// 29700 gives 8 and 15.
			int hour = meal.startTime / 3600;
			int minute = (meal.startTime % 3600) / 60;
			TimePickerDF timePicker = new TimePickerDF();
			Bundle args = new Bundle();
			args.putInt("bundle.hour", hour);
			args.putInt("bundle.minute", minute);
			timePicker.setArguments(args);
			// The meal key is added to the same bundle so the code-20 result can find the meal.
			timePicker.getArguments().putString("bundle.meal.id", meal.getName());
			timePicker.setTargetFragment(this, 20);
			timePicker.show(getFragmentManager(), "timePickerDF");
		}

		// Rename, reset, time and unknown items reach this line and return the superclass result.
		return super.onContextItemSelected(item);
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		int id = v.getId();
		// Saved so onContextItemSelected can read the chosen row's key.
		addView = v;

		// Move up and move down are always removed. Fixed meals lose delete and keep reset only
		// when they have an alias, and other meals lose reset.
		if (id == R.id.EatingItem && eatingsList.mItems.size() > 0) {
			MenuInflater inflater = new MenuInflater(hostContext());
			inflater.inflate(R.menu.settings_eatings_context_menu, menu);
			String eatingKey = ((TextView) v.findViewById(R.id.ItemID)).getText().toString();
			menu.removeItem(R.id.moveup_m);
			menu.removeItem(R.id.movedown_m);
			if (eatingsList.isFixedId(eatingKey)) {
				menu.removeItem(R.id.delete_m);
				Meal meal = eatingsList.findByKey(eatingKey);
				if (meal.getAlias().isEmpty())
					menu.removeItem(R.id.reset_m);
			} else
				menu.removeItem(R.id.reset_m);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Meals must be loaded before populateEatingList, which iterates eatingsList.
		loadEatings();
		rootView = inflater.inflate(R.layout.fragment_settings_eatings, null);
		populateEatingList(rootView);

		TextView headerTextView = (TextView) rootView.findViewById(R.id.SettingsEatingHeader);
		headerTextView.setText(resources.getString(R.string.SettingsHeaderEatings));
		headerTextView.setTextColor(getInterfaceColor());

		ColoredImageButton addButton = (ColoredImageButton) rootView.findViewById(R.id.AddEatingButton);

		final int color = ContextCompat.getColor(requireContext(), R.color.background_white);
		final int pressedColor = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed);
		addButton.setImageColor(getInterfaceColor());
		addButton.setButtonColors(color, pressedColor);
		addButton.invalidate();
		addButton.setOnClickListener(new AddEatingClickListener(this));

		blockBackgroundClick(rootView);
		return rootView;
	}
}

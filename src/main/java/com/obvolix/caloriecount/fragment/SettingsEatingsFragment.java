/*
 * Lists the user's meals from the user database as rows and lets each one be renamed, reset, given
 * a start time, deleted or added through dialogs. Every change follows the same cycle: a change to
 * a Meal held by the MealManager, a write to the database, a loadMeals reload, and a setListLayout
 * rebuild of the rows. The selected row's view is kept between onCreateContextMenu and
 * onContextItemSelected. Dialog results come back through onActivityResult with request codes that
 * pick add, rename or start-time handling.
 */
package com.obvolix.caloriecount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.core.content.ContextCompat;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.database.user.SingletonUserDatabase;
import com.obvolix.caloriecount.dialog.AddEatingDF;
import com.obvolix.caloriecount.dialog.TimePickerDF;
import com.obvolix.caloriecount.objects.Meal;
import com.obvolix.caloriecount.objects.MealManager;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingsEatingsFragment extends BaseFragment {
    public static final String TAG = "settingsEatingsFragment";

    /**
     * Built fresh from the database on every loadMeals call, so it holds the meals as last stored.
     */
    private MealManager mealManager;

    /**
     * Request code for the add/rename dialog; onActivityResult uses an empty id in its result to
     * tell adding from renaming.
     */
    private final static int requestEating = 10;
    private final static int requestTime = 20;

    /**
     * Row whose context menu was last opened; onContextItemSelected reads that row's hidden id
     * from it.
     */
    private View selectedView;
    /**
     * Root view kept so the refresh methods can rebuild the list after the view has been created.
     */
    View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Meals must be loaded before setListLayout, which iterates mealManager.
        loadMeals();

        v = inflater.inflate(R.layout.fragment_settings_eatings, null);

        setListLayout(v);
        setHeaderLayout();

        blockBackgroundClick(v);

        return(v);
    }

    /**
     * Rebuilds every row from mealManager; the existing rows are cleared first so repeated
     * refreshes don't duplicate entries.
     */
    private void setListLayout(View v) {
        LayoutInflater ltInflater = getLayoutInflater();
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.list);
        ll.removeAllViews();
        for (Meal meal: mealManager.getMeals()) {
            View item = ltInflater.inflate(R.layout.settings_eating_item, null);

            final TextView nameTextView = (TextView) item.findViewById(R.id.EatingName);
            nameTextView.setText(meal.getVisibleName());
            // Inner meals get a fixed black name and other meals take the interface colour.
            if (mealManager.isInnerMeal(meal.getDiaryName())) {
                nameTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.bgu_black));

            } else {
                nameTextView.setTextColor(getInterfaceColor());
            }

            // A start time of zero or less means no time is set, and the time label is hidden but
            // still takes up its space.
            if (meal.getStartTime() > 0) {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());

                // Times are seconds since midnight: 27000 gives 27000/3600 = 7 hours and
                // (27000%3600)/60 = 30 minutes, shown as 07:30.
                int time = meal.getStartTime();
                int hours = time / 3600;
                int minutes = (time % 3600) / 60;

                calendar.set(Calendar.HOUR_OF_DAY, hours);
                calendar.set(Calendar.MINUTE, minutes);
                calendar.set(Calendar.SECOND, 0);
                Date date = calendar.getTime();
                String startTimeString = formatter.format(date);

                time = meal.getEndTime()-1;
                hours = time / 3600;
                minutes = (time % 3600) / 60;

                calendar.set(Calendar.HOUR_OF_DAY, hours);
                calendar.set(Calendar.MINUTE, minutes);
                calendar.set(Calendar.SECOND, 0);
                date = calendar.getTime();
                String endTimeString = formatter.format(date);

                TextView timeString = (TextView)item.findViewById(R.id.time);
                timeString.setVisibility(View.VISIBLE);
                timeString.setText(startTimeString);
            } else {
                TextView timeString = (TextView)item.findViewById(R.id.time);
                timeString.setVisibility(View.INVISIBLE);
            }

            // Rows open the context menu on long press through this registration, and a plain
            // click opens it through the listener below.
            registerForContextMenu(item);
            ((TextView)item.findViewById(R.id.ItemID)).setText(meal.getDiaryName());
            ll.addView(item);
            item.setOnClickListener(clickedView -> clickedView.showContextMenu());
        }
    }

    /**
     * Copies all stored meals into a new list and wraps it in a new MealManager, discarding any
     * unsaved in-memory state.
     */
    private void loadMeals() {
        CalorieCount calorieCount = (CalorieCount)getActivity().getApplication();
        SingletonUserDatabase userDb = SingletonUserDatabase.getWorkInstance(calorieCount);

        ArrayList<Meal> meals = new ArrayList<>(userDb.getMeals().getAll());
        mealManager = new MealManager(meals);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        int i = view.getId();

        selectedView = view;
        // Builds a menu only for meal rows, and only while at least one meal exists.
        if (i == R.id.EatingItem) {
            if (mealManager.getMeals().size() > 0) {
                new SupportMenuInflater(languageContext).inflate(R.menu.settings_eatings_context_menu, menu);

                String diaryName = ((TextView) view.findViewById(R.id.ItemID)).getText().toString();
                // The move up and move down entries are always removed, so this menu never offers
                // them.
                menu.removeItem(R.id.moveup_m);
                menu.removeItem(R.id.movedown_m);
                // Inner meals can't be deleted, and the reset entry appears only when an inner
                // meal has a custom alias to clear.
                if (mealManager.isInnerMeal(diaryName)) {
                    menu.removeItem(R.id.delete_m);
                    if (mealManager.get(diaryName).getAliasName().isEmpty()) {
                        menu.removeItem(R.id.reset_m);
                    }
                } else {
                    menu.removeItem(R.id.reset_m);
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Move and delete handlers persist the whole list, reload and redraw, then return true;
        // rename, reset and time fall through to the super call at the end.
        if (item.getItemId() == R.id.moveup_m) {
            String id = ((TextView) selectedView.findViewById(R.id.ItemID)).getText().toString();

            mealManager.moveUp(id);

            CalorieCount calorieCount = (CalorieCount)getActivity().getApplication();
            SingletonUserDatabase userDb = SingletonUserDatabase.getWorkInstance(calorieCount);
            userDb.getMeals().update(mealManager.getMeals());

            loadMeals();
            setListLayout(v);

            return(true);
        } else if (item.getItemId() == R.id.movedown_m) {
            String id = ((TextView) selectedView.findViewById(R.id.ItemID)).getText().toString();

            mealManager.moveDown(id);

            CalorieCount calorieCount = (CalorieCount)getActivity().getApplication();
            SingletonUserDatabase userDb = SingletonUserDatabase.getWorkInstance(calorieCount);
            userDb.getMeals().update(mealManager.getMeals());

            loadMeals();
            setListLayout(v);

            return (true);
        } else if (item.getItemId() == R.id.delete_m) {
            String id = ((TextView) selectedView.findViewById(R.id.ItemID)).getText().toString();
            // The Meal is fetched before removal so it is still available for the database delete
            // below.
            Meal meal = mealManager.get(id);
            mealManager.delete(id);

            mealManager.updatePositions();

            CalorieCount calorieCount = (CalorieCount)getActivity().getApplication();
            SingletonUserDatabase userDb = SingletonUserDatabase.getWorkInstance(calorieCount);
            // Only meals that aren't inner are removed from the database; in every case the
            // remaining list is written back with its renumbered positions.
            if (meal.isNotInner()) {
                userDb.getMeals().delete(meal);
            }
            userDb.getMeals().update(mealManager.getMeals());

            loadMeals();
            setListLayout(v);

            return(true);
        } else if (item.getItemId() == R.id.rename_m) {
            String id = ((TextView) selectedView.findViewById(R.id.ItemID)).getText().toString();
            Meal meal = mealManager.get(id);

            // Passing the meal's diary name as the id makes onActivityResult treat the result as a
            // rename instead of an add.
            AddEatingDF addEatingDF = AddEatingDF.newInstance(meal.getVisibleName(), meal.getDiaryName());
            addEatingDF.setTargetFragment(this, requestEating);
            addEatingDF.show(getFragmentManager(),"addEatingDF");
        } else if (item.getItemId() == R.id.reset_m) {
            String id = ((TextView) selectedView.findViewById(R.id.ItemID)).getText().toString();
            resetMealAlias(id);
        } else if (item.getItemId() == R.id.time_m) {
            String id = ((TextView) selectedView.findViewById(R.id.ItemID)).getText().toString();
            Meal meal = mealManager.get(id);

            TimePickerDF timePickerDF = TimePickerDF.newInstance(meal.getStartTimeHours(), meal.getStartTimeMinutes());
            // The meal's diary name rides in the dialog's arguments; onActivityResult reads the id
            // back from the result under this same key.
            timePickerDF.getArguments().putString("bundle.meal.id", meal.getDiaryName());

            timePickerDF.setTargetFragment(this, requestTime);
            timePickerDF.show(getFragmentManager(),"timePickerDF");
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Inserts a new meal with the next free id, then reloads, renumbers positions and writes each
     * meal back before the final reload and redraw.
     */
    public void addMeal(String name) {
        Meal meal = new Meal();
        meal.setName(name);
        // The position is set to 1000 on insert; updatePositions then runs on the reloaded list
        // and each meal is saved with its resulting position.
        meal.setPosition(1000);

        CalorieCount calorieCount = (CalorieCount)getActivity().getApplication();
        SingletonUserDatabase userDb = SingletonUserDatabase.getWorkInstance(calorieCount);
        int nextIndex = userDb.getMeals().nextIndex();
        meal.setId(nextIndex);
        userDb.getMeals().insert(meal);

        loadMeals();
        mealManager.updatePositions();

        for (Meal m : mealManager.getMeals()) {
            userDb.getMeals().update(m);
        }

        loadMeals();
        setListLayout(v);
    }

    /**
     * Only meals with a positive id are changed.
     */
    public void editMealName(String name, String id) {
        Meal meal = mealManager.get(id);
        if (meal.getId() > 0) {
            meal.setAliasName(name);
            // A name equal to the base or locale name clears the alias, so an unchanged name
            // stores no alias.
            if (name.equals(meal.getName()) || name.equals(meal.getLocaleName())) {
                meal.setAliasName("");
            }

            CalorieCount calorieCount = (CalorieCount)getActivity().getApplication();
            SingletonUserDatabase userDb = SingletonUserDatabase.getWorkInstance(calorieCount);
            userDb.getMeals().update(meal);

            loadMeals();
            setListLayout(v);
        }
    }

    public void resetMealAlias(String id) {
        Meal meal = mealManager.get(id);
        meal.setAliasName("");

        CalorieCount calorieCount = (CalorieCount)getActivity().getApplication();
        SingletonUserDatabase userDb = SingletonUserDatabase.getWorkInstance(calorieCount);
        userDb.getMeals().update(meal);

        loadMeals();
        setListLayout(v);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with an empty id comes from the add button and creates a meal, and any other id
        // renames that meal.
        if (requestCode == requestEating) {

            String name = data.getStringExtra("eating.name");
            String id = data.getStringExtra("eating.id");

            if (id.isEmpty()) {
                addMeal(name);
            } else {
                editMealName(name, id);
            }
        } else if (requestCode == requestTime) {
            String id = data.getStringExtra("bundle.meal.id");
            Meal meal = mealManager.get(id);
            int oldHour = meal.getStartTimeHours();
            int oldMinute = meal.getStartTimeMinutes();
            int newHour = data.getIntExtra("bundle.hour", oldHour);
            int newMinute = data.getIntExtra("bundle.minute", oldMinute);

            // Stores seconds since midnight, for example 8:15 gives 8*3600 + 15*60 = 29700; an
            // extra missing from the result keeps the old hour or minute.
            meal.setStartTime(newHour * 3600 + newMinute * 60);

            userDb.getMeals().update(mealManager.getMeals());
            loadMeals();
            setListLayout(v);
        }
    }

    /**
     * Needs v to be set, so it runs after the layout is inflated.
     */
    public void setHeaderLayout() {
        TextView header = (TextView) v.findViewById(R.id.SettingsEatingHeader);
        header.setText(languageResources.getString(R.string.SettingsHeaderEatings));
        header.setTextColor(getInterfaceColor());

        ColoredImageButton addEatingButton = (ColoredImageButton) v.findViewById(R.id.AddEatingButton);
        int backgroundColor = ContextCompat.getColor(requireContext(), R.color.background_white);
        int backgroundPressedColor = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed);
        addEatingButton.setImageColor(getInterfaceColor());
        addEatingButton.setButtonColors(backgroundColor, backgroundPressedColor);
        addEatingButton.invalidate();

        addEatingButton.setOnClickListener(unused -> {
            // Empty name and id open the dialog in add mode.
            AddEatingDF addEatingDF = AddEatingDF.newInstance("", "");
            addEatingDF.setTargetFragment(this, requestEating);
            addEatingDF.show(getFragmentManager(),"addEatingDF");
        });
    }
}

/*
 * Lists the user's meals as inflated rows in a LinearLayout and lets each row be renamed, cleared,
 * reordered, deleted or given a start time through a context menu. Every change follows the same
 * order: modify the meals through the `ItemList` wrapper, save them through the stopwatch store,
 * rebuild `eatingAdapter` from the store, then re-render into `rootView`. Each row carries the
 * meal's diary name in a hidden text field, and the context-menu handlers read that name back to
 * find the meal. Name and time dialogs report back through `onActivityResult` with request codes
 * 10 and 20.
 */
package app.chart;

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

import androidx.appcompat.view.SupportMenuInflater;
import androidx.core.content.ContextCompat;

import app.db.SingletonUserDatabase;
import app.dialog.EatingNameDialog;
import app.dialog.TimePickerFragment;
import app.model.ItemList;
import app.model.Meal;

import com.obvolix.caloriecount.CalorieCount;
import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.fragment.BaseThemeFragment;
import com.obvolix.caloriecount.view.ColoredImageButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EatingFragment extends BaseThemeFragment {

    /**
     * Set in `onCreateContextMenu` to the row that opened the menu. `onContextItemSelected` reads
     * the diary name from it, so it always refers to the most recent menu.
     */
    private View contextView;
    /**
     * Assigned in `onCreateView`. Every re-render and `setupHeader` depend on it, so it must be
     * set before they run.
     */
    View rootView;
    /**
     * Replaced with a new object on every reload, so Meal references taken before a reload are not
     * the ones it holds afterwards.
     */
    private ItemList eatingAdapter;


    /**
     * Empty name and id strings mark the dialog as an add. `onActivityResult` sees the empty
     * "eating.id" and calls `addNewEating`.
     */
    private void showAddEatingDialog(View view) {
        EatingNameDialog dialog = EatingNameDialog.newInstance("", "");
        dialog.setTargetFragment(this, 10);
        dialog.show(getFragmentManager(), "addEatingDF");
    }


    /**
     * Copies the stored meals into a new list and wraps it. This is the only place `eatingAdapter`
     * is rebuilt from storage.
     */
    private void reloadEatingList() {
        SingletonUserDatabase db = ((CalorieCount)getActivity().getApplication()).getUserDatabase();
        ArrayList meals = new ArrayList(db.getStopwatchStore().getMeals());
        eatingAdapter = new ItemList(meals);
    }

    private void renderEatingList(View view) {
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.a7);
        // Old rows are removed first, so repeated renders replace the list instead of appending
        // duplicates.
        linearLayout.removeAllViews();
        for (Meal meal : (ArrayList<Meal>)eatingAdapter.getItems()) {
            View meal_item_view = inflater.inflate(R.layout.c1, null);
            TextView textView = (TextView)meal_item_view.findViewById(R.id.q);
            textView.setText(meal.getDisplayName());
            // Rows whose diary name passes `isValidCode` get a fixed resource color. The rest use
            // the theme color from `getColor()`.
            if (eatingAdapter.isValidCode(meal.toDiaryName())) {
                textView.setTextColor(ContextCompat.getColor(requireContext(),
                        R.color.o));
            } else {
                textView.setTextColor(getColor());
            }
            String startTime;
            String endTime;
            // Start times are seconds since midnight; 0 or less means no time is set, and the time
            // label is then hidden.
            if (meal.getStartTime() > 0) {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                int s1 = meal.getStartTime();
                // Example: 27000 s gives hour 27000/3600 = 7 and minute (27000 % 3600)/60 = 30,
                // shown as "07:30".
                int hour = s1/3600;
                int minute = (s1 % 3600) / 60;
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                startTime = sdf.format(calendar.getTime());
                int et = meal.getEndTime() - 1;
                int h2 = et/3600;
                int m2 = (et % 3600)/60;
                calendar.set(Calendar.HOUR_OF_DAY, h2);
                calendar.set(Calendar.MINUTE, m2);
                calendar.set(Calendar.SECOND, 0);
                endTime = sdf.format(calendar.getTime());
                TextView timeView = ((TextView)meal_item_view.findViewById(R.id.dc));
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(startTime);
            } else {
                ((TextView)meal_item_view.findViewById(R.id.dc)).setVisibility(View.INVISIBLE);
            }
            registerForContextMenu(meal_item_view);
            ((TextView)meal_item_view.findViewById(R.id.B)).setText(meal.toDiaryName());
            linearLayout.addView(meal_item_view);
            // A plain tap opens the same context menu as a long press.
            meal_item_view.setOnClickListener((v) -> v.showContextMenu());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 10 comes from EatingNameDialog. An empty "eating.id" means a new meal; otherwise
        // it is the diary name of the meal being renamed.
        if (requestCode == 10) {
            String newMealName = intent.getStringExtra("eating.name");
            String oldMealName = intent.getStringExtra("eating.id");
            if (oldMealName.isEmpty()) {
                addNewEating(newMealName);
            } else {
                updateEating(newMealName, oldMealName);
            }
        } else if (requestCode == 20) {
            // Request 20 comes from TimePickerFragment, which carries the diary name under
            // "bundle.meal.id". Missing hour or minute extras fall back to the meal's current
            // values. For example, 8 and 15 give 8*3600 + 15*60 = 29700 s.
            String mealName = intent.getStringExtra("bundle.meal.id");
            Meal meal = eatingAdapter.findByName(mealName);
            int oldHour = meal.getHour();
            int oldMinute = meal.getMinute();
            int startTime = intent.getIntExtra("bundle.hour", oldHour)*3600
                    + intent.getIntExtra("bundle.minute", oldMinute)*60;
            meal.setStartTime(startTime);
            userDb.getStopwatchStore().saveMeals(eatingAdapter.getItems());
            reloadEatingList();
            renderEatingList(rootView);
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Move down and move up both change order in the wrapper, save the whole list, then reload
        // and re-render.
        if (item.getItemId()==R.id.w7) {
            String oldName = ((TextView)contextView.findViewById(R.id.B)).getText().toString();
            eatingAdapter.moveDown(oldName);
            SingletonUserDatabase db = ((CalorieCount)getActivity().getApplication()).getUserDatabase();
            db.getStopwatchStore().saveMeals(eatingAdapter.getItems());
            reloadEatingList();
            renderEatingList(rootView);
            return true;
        } else if (item.getItemId()==R.id.v7) {
            String oldCode = ((TextView)contextView.findViewById(R.id.B)).getText().toString();
            eatingAdapter.moveUp(oldCode);
            SingletonUserDatabase db = ((CalorieCount)getActivity().getApplication()).getUserDatabase();
            db.getStopwatchStore().saveMeals(eatingAdapter.getItems());
            reloadEatingList();
            renderEatingList(rootView);
            return true;
        } else if (item.getItemId()==R.id.b3) {
            // The meal is looked up before it is removed, so it is still available for
            // `deleteMeal`. That call runs only for meals already stored. Reindexing before the
            // save keeps the saved order gap-free.
            String oldCode = ((TextView)contextView.findViewById(R.id.B)).getText().toString();
            Meal meal = eatingAdapter.findByName(oldCode);
            eatingAdapter.removeByName(oldCode);
            eatingAdapter.reindex();
            SingletonUserDatabase db = ((CalorieCount)getActivity().getApplication()).getUserDatabase();
            if (meal.isStored()) { db.getStopwatchStore().deleteMeal(meal);}
            db.getStopwatchStore().saveMeals(eatingAdapter.getItems());
            reloadEatingList();
            renderEatingList(rootView);
            return true;
        } else if (item.getItemId()==R.id.pa) {
            // Passing the diary name as the dialog id makes its result take the `updateEating`
            // path of request 10.
            String oldCode = ((TextView)contextView.findViewById(R.id.B)).getText().toString();
            Meal meal = eatingAdapter.findByName(oldCode);
            EatingNameDialog dialog = EatingNameDialog.newInstance(meal.getDisplayName(), meal.toDiaryName());
            dialog.setTargetFragment(this, 10);
            dialog.show(getFragmentManager(), "addEatingDF");
        } else if (item.getItemId()==R.id.Da) {
            String oldCode = ((TextView)contextView.findViewById(R.id.B)).getText().toString();
            clearEating(oldCode);
        } else if (item.getItemId()==R.id.lc) {
            String oldCode = ((TextView)contextView.findViewById(R.id.B)).getText().toString();
            Meal meal = eatingAdapter.findByName(oldCode);
            TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(meal.getHour(), meal.getMinute());
            timePickerFragment.getArguments().putString("bundle.meal.id", meal.toDiaryName());
            timePickerFragment.setTargetFragment(this, 20);
            timePickerFragment.show(getFragmentManager(),"timePickerDF");

        }
        // Rename, clear and time-picker selections reach this line and return the superclass
        // result, while move and delete return true early.
        return super.onContextItemSelected(item);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        int viewId = v.getId();
        contextView = v;
        // The menu is built only for row views with id `R.id.p`, and only when the list is not
        // empty.
        if (viewId==R.id.p) {
            if (eatingAdapter.getItems().size()>0) {
                MenuInflater inflater = new SupportMenuInflater(languageContext);
                inflater.inflate(R.menu.p, menu);
                String oldCode = ((TextView)v.findViewById(R.id.B)).getText().toString();
                // Move items are always removed, so reordering is never offered from this menu.
                menu.removeItem(R.id.w7);
                menu.removeItem(R.id.v7);
                // Meals whose code passes `isValidCode` cannot be deleted and can be cleared only
                // if they have a custom name. Other meals can be deleted but never cleared.
                if (eatingAdapter.isValidCode(oldCode)) {
                    menu.removeItem(R.id.b3);
                    if (eatingAdapter.findByName(oldCode).getCustomName().isEmpty()) {
                        menu.removeItem(R.id.Da);
                    }
                } else {
                    menu.removeItem(R.id.Da);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list must be loaded before rendering, and `rootView` must be assigned before
        // `renderEatingList` and `setupHeader` use it.
        reloadEatingList();
        rootView = inflater.inflate(R.layout.m0, null);
        renderEatingList(rootView);
        setupHeader();
        makeClickable(rootView);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * Inserts a meal, then reloads, reindexes and writes every meal back with `updateMeal`, so the
     * stored order matches the values `reindex` assigns.
     */
    public void addNewEating(String newEatingName) {
        Meal meal = new Meal();
        meal.setName(newEatingName);
        meal.setOrder(1000);
        SingletonUserDatabase db = ((CalorieCount)getActivity().getApplication()).getUserDatabase();
        // The type comes from the store's `nextType()` rather than from the caller.
        meal.setType(db.getStopwatchStore().nextType());
        db.getStopwatchStore().insertMeal(meal);
        reloadEatingList();
        eatingAdapter.reindex();
        for (Meal m : (ArrayList<Meal>)eatingAdapter.getItems()) {
            db.getStopwatchStore().updateMeal(m);
        }
        reloadEatingList();
        renderEatingList(rootView);
    }


    public void updateEating(String newEatingName, String diaryCode) {
        Meal meal = eatingAdapter.findByName(diaryCode);
        // Only meals with type greater than 0 are renamed; for others the call does nothing.
        if (meal.getType()>0) {
            meal.setCustomName(newEatingName);
            // A name equal to the meal's base name or product name clears the custom name instead
            // of storing a duplicate of it.
            if (newEatingName.equals(meal.getName()) || (newEatingName.equals(meal.getProductName()))) {
                meal.setCustomName("");
            }
            SingletonUserDatabase db = ((CalorieCount)getActivity().getApplication()).getUserDatabase();
            db.getStopwatchStore().updateMeal(meal);
            reloadEatingList();
            renderEatingList(rootView);
        }
    }


    /**
     * Resets the custom name to empty and saves it. `onCreateContextMenu` offers this only for
     * valid-code meals that have a custom name.
     */
    public void clearEating(String diaryCode) {
        Meal meal = eatingAdapter.findByName(diaryCode);
        meal.setCustomName("");
        SingletonUserDatabase db = ((CalorieCount)getActivity().getApplication()).getUserDatabase();
        db.getStopwatchStore().updateMeal(meal);
        reloadEatingList();
        renderEatingList(rootView);
    }


    /**
     * Sets the title text and theme color, colors the add button, and wires it to open the add
     * dialog.
     */
    public void setupHeader() {
        ((TextView)rootView.findViewById(R.id.e0)).setText(languageResources.getString(R.string.g0));
        ((TextView)rootView.findViewById(R.id.e0)).setTextColor(getColor());
        ColoredImageButton ibAdd = rootView.findViewById(R.id.a);
        int const2 = ContextCompat.getColor(requireContext(),R.color.k);
        int const3 = ContextCompat.getColor(requireContext(), R.color.F);
        ibAdd.setImageColor(getColor());
        ibAdd.setColors(const2, const3);
        ibAdd.invalidate();
        ibAdd.setOnClickListener(view -> EatingFragment.this.showAddEatingDialog(view));
    }

}

/*
 * Handles taps by kind. Kind 2 raises a portion item's count and refreshes the dialog's adapter.
 * Other kinds open a dialog for the tapped sport: a stopwatch dialog for a calorie sport or a
 * keyboard dialog for a power sport. Before either dialog opens, the sport receives the value
 * SportListFragment.getSportCalories computes for the fragment's "sql.date" argument. The fragment
 * is set as the dialog's target with request code 114 or 200, under which the dialog's result is
 * addressed.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvolix.caloriecount.R;
import com.obvolix.caloriecount.fragment.SportListFragment;

/**
 * One listener serves two lists, chosen by kind. Kind 2 expects a PortionDialogFragment, and any
 * other kind a SportListFragment.
 */
public final class SportItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public SportItemClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int currentKind = this.kind;
        Object targetObject = this.target;
        switch (currentKind) {
            case 2:
                // The cast assumes the adapter holds PortionItem objects for kind 2. Any other
                // item type throws ClassCastException.
                PortionItem portionItem = (PortionItem) adapterView.getAdapter().getItem(position);
                // Only the first portion (count going from 0 to 1) reveals the menu, with a 300 ms
                // fade-in. Later taps only raise the count.
                if (portionItem.count == 0) {
                    View findViewById = view.findViewById(R.id.menu);
                    findViewById.setVisibility(View.VISIBLE);
                    ObjectAnimator ofFloat = ObjectAnimator.ofFloat(findViewById, View.ALPHA, 0.0f, 1.0f);
                    ofFloat.setDuration(300);
                    ofFloat.start();
                }
                portionItem.count++;
                ((PortionDialogFragment) targetObject).adapter.notifyDataSetChanged();
                return;
            default:
                // A target that is not a SportListFragment throws ClassCastException here for any
                // kind other than 2.
                SportListFragment sportListFragment2 = (SportListFragment) targetObject;
                SportItem sportItem = (SportItem) adapterView.getAdapter().getItem(position);
                if (sportItem instanceof CalorieSport) {
                    CalorieSport calorieSport = (CalorieSport) sportItem;
                    // The user's weight for the fragment's date goes into the sport (fats, the
                    // weight its diary row keeps) before it goes into the bundle, so the dialog
                    // works out the calories with the current value.
                    calorieSport.setFats(SportListFragment.getSportCalories(sportListFragment2, sportListFragment2.getArguments().getString("sql.date")));
                    StopwatchDialog stopwatchDialog = new StopwatchDialog();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bundle.sport", calorieSport);
                    stopwatchDialog.setArguments(bundle);
                    // getArguments returns the bundle just set, so the item's mode and the date
                    // are added to that same bundle.
                    stopwatchDialog.getArguments().putInt("bundle.id", sportItem.mode);
                    String string = sportListFragment2.getArguments().getString("sql.date");
                    stopwatchDialog.getArguments().putString("bundle.sql.date", string);
                    // The stopwatch dialog's result is addressed to the fragment with request code
                    // 114, while the power-sport dialog uses 200.
                    stopwatchDialog.setTargetFragment(sportListFragment2, 114);
                    stopwatchDialog.show(sportListFragment2.getFragmentManager(), "stopwatchDialog");
                    return;
                }
                if (sportItem instanceof PowerSportData) {
                    PowerSportData powerSportEntry = (PowerSportData) sportItem;
                    // A power sport receives the same getSportCalories value, stored in its
                    // calories field.
                    powerSportEntry.calories = SportListFragment.getSportCalories(sportListFragment2, sportListFragment2.getArguments().getString("sql.date"));
                    PowerSportKeyboardDialog powerSportKeyboardDialog = new PowerSportKeyboardDialog();
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("bundle.power.sport", powerSportEntry);
                    powerSportKeyboardDialog.setArguments(bundle2);
                    powerSportKeyboardDialog.setTargetFragment(sportListFragment2, 200);
                    powerSportKeyboardDialog.show(sportListFragment2.getFragmentManager(), "power.sport.keyboard.dialog.fragment");
                    return;
                }
                // Items of any other type do nothing.
                return;
        }
    }
}

/*
 * Pages a ViewPager over days, each page a DayFragment made from an offset in days from today.
 * createDaysList must fill the offset list before the pager asks for the page count or for items.
 * updateList sets a mode and then calls notifyDataSetChanged; getItemPosition reads that mode for
 * each existing fragment to refresh it in place or have it rebuilt.
 */
package com.obvolix.caloriecount.adapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.obvolix.caloriecount.fragment.DayFragment;
import com.obvolix.caloriecount.objects.CalendarComparator;

import java.util.ArrayList;
import java.util.Calendar;

public class DayFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Extra days added past each end of the range.
     */
    private static final int N = 10; // запас дней по краям списка
    public static int defaultNegativeDifference = -50, defaultPositiveDifference = 20; // количество выводимых дней назад/вперед
    boolean fullChange = false;
    /**
     * Stays in force after updateList returns, so later refreshes by the pager reuse the last
     * mode.
     */
    protected int mode = modeNothingChange;
    ArrayList<Integer> list = new ArrayList<>();

    public DayFragmentPagerAdapter(FragmentManager fm) { super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT); }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        DayFragment fragment = DayFragment.createFragment(this.list.get(position));
        Log.w("Position", Integer.toString(position));
        return fragment;
    }

    @Override
    public int getCount() { return this.list.size(); }

    /**
     * Content change reloads the fragment's day, and Google Fit change only sets a flag; both keep
     * the fragment where it is. Full change, or any unknown mode, returns POSITION_NONE so the
     * pager drops and rebuilds the fragment.
     */
    public int getItemPosition(@NonNull Object fragment) {
        int result = PagerAdapter.POSITION_UNCHANGED;
        if (mode == modeContentChange) {
            ((DayFragment) fragment).setDayChanged(true);
            ((DayFragment) fragment).loadDay();
        }
        else if (mode == modeGoogleFitChange) { ((DayFragment) fragment).setGoogleFitChanged(true); }
        else if (mode == modeNothingChange) { ; }
        else { result = PagerAdapter.POSITION_NONE; }
        return result;
    }

    public void updateList(int mode){
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void createDaysList(int negativeDifference, int positiveDifference) {
        this.list.clear();
        // Fills offsets from negativeDifference − N up to positiveDifference + N − 1. Example with
        // the defaults −50 and 20: −60 to 29, 90 pages.
        int startPosition = negativeDifference - N;
        int fullSize = positiveDifference + N;
        for (int i = startPosition; i < fullSize; i++) list.add(i);
    }

    public void createDaysList() { createDaysList(defaultNegativeDifference, defaultPositiveDifference); }

    /**
     * Steps a copy of today one day at a time until it matches day at day depth, counting the
     * steps. Past days give a negative result, and today gives 0 even at a different time of day.
     * A day far from today takes that many steps.
     */
    public static int findDifference(Calendar day){
        int dif = 0;
        Calendar today = Calendar.getInstance();
        if (day.before(today)) {
            while (!CalendarComparator.Companion.equals(day, today, CalendarComparator.DEPTH_DAY)) {
                today.add(Calendar.DAY_OF_YEAR, -1);
                dif--;
            }
        }
        else if (day.after(today)){
            while (!CalendarComparator.Companion.equals(day, today, CalendarComparator.DEPTH_DAY)) {
                today.add(Calendar.DAY_OF_YEAR, +1);
                dif++;
            }
        }
        return dif;
    }

    public boolean isContain(int i){
        boolean result = false;
        for (int j = 0; j < this.list.size(); j++){
            if (this.list.get(j) == i) { result = true; break; }
        }
        return result;
    }

    /**
     * Returns 0 when the offset is absent, which is the same as the first page, so call isContain
     * first when that matters.
     */
    public int getIndex(int i){
        int result = 0;
        for (int j = 0; j < this.list.size(); j++){
            if (this.list.get(j) == i) { result = j; break; }
        }
        return result;
    }

    public ArrayList<Integer> getList(){ return this.list; }

    /**
     * Mode values for updateList and getItemPosition.
     */
    public static final int modeFullChange = 0, modeContentChange = 1, modeNothingChange = 2, modeGoogleFitChange = 3;

    // The day page's names for the same range, list and mode calls.
    public static int pastDays = defaultNegativeDifference, futureDays = defaultPositiveDifference;
    public static int daysFromToday(Calendar day) { return findDifference(day); }
    public void fillRange(int negativeDifference, int positiveDifference) { createDaysList(negativeDifference, positiveDifference); }
    public void resetRange() { createDaysList(); }
    public int indexOfDay(int i) { return getIndex(i); }
    public void setDisplayMode(int mode) { updateList(mode); }
}

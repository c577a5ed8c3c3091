/*
 * Keeps a day-by-day diary pager effectively endless and loads the diary entry for the page shown.
 * The adapter's list holds day offsets from today. When scrolling settles at index 5 or below, or
 * within five of the end, nine more offsets are added on that side, and the pager jumps back to
 * the same day without animation. In the ad-activity variant, selecting a page also turns its
 * offset into a date and loads that day's diary from the database. A field of 0 picks the plain
 * variant; any other value picks the ad variant.
 */
package unnamed;

import com.obvolix.caloriecount.activities.DiaryDayActivity;
import com.obvolix.caloriefree.DiaryDayAdActivity;

import androidx.viewpager.widget.ViewPager;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

public final class DiaryDayPageChangeListener implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {
    /*
     *  Page Change Listener for DiaryDayActivity and DiaryDayAdActivity
     */

    public final DiaryDayActivity activity;

    /**
     * Any value other than 0 casts activity to DiaryDayAdActivity, so such a value needs an
     * instance of that subclass.
     */
    public final int field;

    public DiaryDayPageChangeListener(DiaryDayActivity activity, int field) {
        this.field = field;
        this.activity = activity;
    }

    private void handleScrollOffset(float positionOffset, int positionOffsetPixels, int newPos) {
    }

    private void handleScrollPixels(float positionOffset, int positionOffsetPixels, int newPos) {
    }

    private void handlePageIndex(int pos) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (field) {
        case 0:
            break;

        default:
            DiaryDayAdActivity da = (DiaryDayAdActivity) activity;
            int marker = DiaryDayAdActivity.initMarker;
            ArrayList<Integer> indexes = da.getPagerAdapter().getList();
            int current = indexes.get(da.getBinding().pager.getCurrentItem());
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, current);
            Date date = new Date(calendar.getTimeInMillis());

            UserDatabase db = da.getDatabase();
            // java.sql.Date prints as yyyy-mm-dd, which is the key passed to loadDiaryByDate.
            String request = date.toString();
            da.setCurrentEntry(db.mealsDao.loadDiaryByDate(request));
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (field) {
        case 0:
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                ArrayList<Integer> indexes = activity.getPagerAdapter().getList();
                int current = activity.getBinding().pager.getCurrentItem();
                // Near the start: with the list running from -20 to 20 and current at 3, the
                // offsets -21 down to -29 are inserted at the front, nine of them since i runs
                // from 1 to 9. Every index then shifts by nine, which is why curPos keeps the day
                // shown so getIndex can find its new position.
                if (current <= 5) {
                    int curPos = indexes.get(current);
                    int minPos = indexes.get(0);
                    for (int i = 1; i < 10; i++) {
                        indexes.add(0, minPos - i);
                    }
                    // The adapter is refreshed with updateList before the index is looked up
                    // again. setCurrentItem with false moves without animation, so the same day
                    // stays on screen.
                    activity.getPagerAdapter().updateList(2);
                    current = activity.getPagerAdapter().getIndex(curPos);
                    activity.getBinding().pager.setCurrentItem(current, false);
                }
                else if (current >= (indexes.size() - 5)) {
                    int curPos = indexes.get(current);
                    int maxPos = indexes.get(indexes.size() - 1);
                    for (int i = 1; i < 10; i++) {
                        indexes.add(maxPos + i);
                    }
                    activity.getPagerAdapter().updateList(2);
                    current = activity.getPagerAdapter().getIndex(curPos);
                    activity.getBinding().pager.setCurrentItem(current, false);
                }
            }
            break;

        // Same extension as case 0, but the adapter and binding are reached through the ad
        // activity.
        default:
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                DiaryDayAdActivity da = (DiaryDayAdActivity) activity;
                int marker = DiaryDayAdActivity.initMarker;
                ArrayList<Integer> indexes = da.getPagerAdapter().getList();
                int current = da.getBinding().pager.getCurrentItem();
                if (current <= 5) {
                    int curPos = indexes.get(current);
                    int minPos = indexes.get(0);
                    for (int i = 1; i < 10; i++) {
                        indexes.add(0, minPos - i);
                    }
                    da.getPagerAdapter().updateList(2);
                    current = da.getPagerAdapter().getIndex(curPos);
                    da.getBinding().pager.setCurrentItem(current, false);
                }
                else if (current >= (indexes.size() - 5)) {
                    int curPos = indexes.get(current);
                    int maxPos = indexes.get(indexes.size() - 1);
                    for (int i = 1; i < 10; i++) {
                        indexes.add(maxPos + i);
                    }
                    da.getPagerAdapter().updateList(2);
                    current = da.getPagerAdapter().getIndex(curPos);
                    da.getBinding().pager.setCurrentItem(current, false);
                }
            }
            break;
        }
    }
}

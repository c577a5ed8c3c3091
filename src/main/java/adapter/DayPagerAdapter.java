package adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvolix.caloriecount.fragment.DayFragment;

import java.util.ArrayList;
import java.util.Calendar;

import app.model.DateMatcher;

/**
 * Адаптер страниц дней
 */
public class DayPagerAdapter extends FragmentStatePagerAdapter {
    public static int futureDays = 20;
    public static int pastDays = -50;
    boolean dirty = false;
    protected int displayMode = 2;
    ArrayList days;

    public DayPagerAdapter(FragmentManager fm) {
        super(fm);
        days = new ArrayList();
    }

    /**
     * Возвращает число дней от текущего числа до указанной даты
     * (для дат в прошлом - отрицательное)
     */
    public static int daysFromToday(Calendar c) {
        // Steps one day at a time from now until the same calendar day is reached, so the cost
        // grows with the distance. Any time earlier or later today gives 0, and yesterday gives
        // -1.
        Calendar today = Calendar.getInstance();
        int days = 0;
        if (c.before(today)) {
            while (!(DateMatcher.DateComparator.isSameDate(c, today))) {
                today.add(Calendar.DAY_OF_YEAR, -1);
                --days;
            }
        } else if (c.after(today)) {
            while (!(DateMatcher.DateComparator.isSameDate(c, today))) {
                today.add(Calendar.DAY_OF_YEAR, 1);
                ++days;
            }
        }
        return days;
    }

    /**
     * Устанавливает значение диапазона дней как по умолчанию
     */
    public void resetRange() {
        fillRange(pastDays, futureDays);
    }

    /**
     * Заполняет список смещений дней от текущего числа, с запасом в 10 дней с каждой стороны
     *
     * @param pastDays   - первое смещение диапазона
     * @param futureDays - последнее смещение диапазона
     */
    public void fillRange(int pastDays, int futureDays) {
        days.clear();
        // Offsets run from pastDays - 10 up to futureDays + 9. With the defaults -50 and 20 that
        // is -60 to 29, or 90 pages.
        for (int i = pastDays - 10; i < futureDays + 10; ++i) {
            days.add(i);
        }
    }

    /**
     * Возвращает индекс записи для дня, или 0, если дня нет в списке
     */
    public int indexOfDay(int i) {
        for (int j = 0; j < days.size(); ++j)
            if (((Integer) days.get(j)) == i)
                return j;
        // 0 is also the index of the first offset, so only containsDay tells a missing day apart.
        return 0;
    }

    public ArrayList getDays() {
        // Returns the live list. After it changes, notifyDataSetChanged has to run before the
        // pager reads getCount again.
        return days;
    }

    public boolean containsDay(int i) {
        for (int j = 0; j < days.size(); ++j)
            if (((Integer) days.get(j)) == i)
                return true;
        return false;
    }

    /**
     * Устанавливает режим показа фрагментов и обновляет адаптер
     *
     * @param mode
     */
    public void setDisplayMode(int mode) {
        displayMode = mode;
        // The mode is set before notifying, because the pager asks getItemPosition for every live
        // page during this call.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Fragment getItem(int i) {
        DayFragment f = DayFragment.createFragment((Integer) days.get(i));

        Log.w("Position", Integer.toString(i));
        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        if (displayMode == 1) {
            ((DayFragment) object).setDayChanged(true);
            ((DayFragment) object).loadDay();
            return POSITION_UNCHANGED;
        } else if (displayMode == 2)
            return POSITION_UNCHANGED;
        else if (displayMode == 3) {
            ((DayFragment) object).setGoogleFitChanged(true);
            return POSITION_UNCHANGED;
        }
        // Any other mode makes the pager drop and recreate every page on notifyDataSetChanged.
        // Modes 1 and 3 keep the page but mark it changed, and mode 1 also reloads it.
        return POSITION_NONE;
    }


}

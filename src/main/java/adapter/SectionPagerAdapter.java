/*
 * Builds one chart page per SessionStats for a pager. It picks the fragment class by the entry's
 * type and passes the title and range.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvolix.caloriecount.fragment.BarGraphFragment;

import java.util.ArrayList;

import app.chart.NutrientDiagramFragment;
import app.chart.GraphFragment;

import app.model.SessionStats;

/**
 * Адаптер для графиков
 */
public class SectionPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList sections;
    boolean refreshed=false;

    public SectionPagerAdapter(FragmentManager fm, ArrayList sections) {
        // With this behavior, only the visible page is moved to the resumed state.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // A copy of the caller's list, so later changes to that list do not change the pages.
        this.sections = new ArrayList();
        this.sections.addAll(sections);
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public Fragment getItem(int i) {
        SessionStats ss=(SessionStats) sections.get(i);
        // A type other than 0, 1 or 2 yields an empty Fragment.
        Fragment f=new Fragment();
        if (ss.getType()==0) f= GraphFragment.newInstance(ss.getTitle(),ss.getFrom(),ss.getTo());
        else if (ss.getType()==1) {int k=ss.getPeriod();f = NutrientDiagramFragment.newInstance(ss.getTitle(),ss.getFrom(),ss.getTo(),k);}
        else if (ss.getType()==2) f= BarGraphFragment.newInstance(ss.getTitle(),ss.getFrom(),ss.getTo());
        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages.
        return POSITION_NONE;
    }
}

/*
 * Feeds a ViewPager one chart fragment per Graphic. It picks a point, diagram or bar fragment from
 * the graphic's type and passes it the graphic's time range and id. The adapter keeps its own copy
 * of the list, which callers edit through getList. updateList then makes the pager rebuild every
 * page.
 */
package com.obvolix.caloriecount.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvolix.caloriecount.fragment.BarGraphicFragment;
import com.obvolix.caloriecount.fragment.DiagramGraphicFragment;
import com.obvolix.caloriecount.fragment.PointGraphicFragment;
import com.obvolix.caloriecount.objects.Graphic;

import java.util.ArrayList;

public class GraphicFragmentPagerAdapter extends FragmentStatePagerAdapter {
    ArrayList<Graphic> list;
    boolean fullChange = false;

    public GraphicFragmentPagerAdapter(FragmentManager fragmentManager, ArrayList<Graphic> list) {
        // With this behavior only the visible page is moved to RESUMED; the neighboring pages stay
        // STARTED.
        super(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Copies the caller's list, so later changes must be made on getList's list to be seen.
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        Graphic graphic = list.get(position);
        // A plain empty Fragment is returned when the type matches none of the three kinds.
        fragment = new Fragment();
        if (graphic.getType() == Graphic.TYPE_POINT) {
            fragment = PointGraphicFragment.newInstance(graphic.getStartTime(), graphic.getEndTime(), graphic.getGraphicId());
        } else if (graphic.getType() == Graphic.TYPE_DIAGRAM) {
            int finalMealMODE = graphic.getMode();
            fragment = DiagramGraphicFragment.newInstance(graphic.getStartTime(), graphic.getEndTime(), graphic.getGraphicId(), finalMealMODE);
        } else if (graphic.getType() == Graphic.TYPE_BAR) {
            fragment = BarGraphicFragment.newInstance(graphic.getStartTime(), graphic.getEndTime(), graphic.getGraphicId());
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged recreate all fragments instead
        // of keeping the old ones.
        return POSITION_NONE;
    }

    public void updateList(boolean fullChange) {
        // The flag is stored before notifying, so it is already set while the pages are rebuilt.
        this.fullChange = fullChange;
        this.notifyDataSetChanged();
    }

    public ArrayList<Graphic> getList() {
        return list;
    }
}

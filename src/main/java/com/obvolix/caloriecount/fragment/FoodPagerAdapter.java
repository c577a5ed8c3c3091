/*
 * Supplies a four-page pager of product lists, one new ProductListFragment per page, and builds
 * the icon view for each tab. getItem and getTabView use the same position order: 0 last, 1
 * favorite, 2 user, 3 search.
 */
package com.obvolix.caloriecount.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obvolix.caloriecount.R;

public class FoodPagerAdapter extends FragmentPagerAdapter {
    /**
     * The page count must match the length of listIds and the branches in getTabView; a larger
     * count would make getItem index past the end of listIds.
     */
    private static int pageCount = 4;
    private static String[] ids = {"last","favorite","users","search"};
    // The list id of each tab, in the same order; ProductListFragment reads it as "list.type".
    private static int[] listIds = {R.id.lastProductList, R.id.favoriteProductList, R.id.userProductList, R.id.searchProductList};
    private Context context;

    public FoodPagerAdapter(FragmentManager fm, Context context) {
        // With this behavior only the page on screen is resumed, and the other created pages stay
        // started.
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets a new instance with the list id of its tab.
        ProductListFragment fragment = new ProductListFragment();
        fragment.getArguments().putInt("list.type", listIds[position]);
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public View getTabView(int position) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);

        // Positions outside 0 to 3 keep whatever image the custom_tab layout sets.
        if (position == 0) imageView.setImageResource(R.drawable.ic_tab_last);
        else if (position == 1) imageView.setImageResource(R.drawable.ic_tab_favorite);
        else if (position == 2) imageView.setImageResource(R.drawable.ic_tab_user1);
        else if (position == 3) imageView.setImageResource(R.drawable.ic_tab_search);
        return rootView;
    }
}

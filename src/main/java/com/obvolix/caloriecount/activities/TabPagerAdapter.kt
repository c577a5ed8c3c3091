/*
 * Gives a pager four ProductListFragment pages, each created once with its own list id and
 * returned by position. FragmentStatePagerAdapter may save and recreate page state, but getItem
 * always hands back these held instances.
 */
package com.obvolix.caloriecount.activities

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.ProductListFragment

class TabPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * Only this page is a var, and getItem returns whatever instance it holds at the time of the
     * call.
     */
    var lastPage: ProductListFragment = ProductListFragment.newInstance(R.id.lastProductList)
    val favoritePage: ProductListFragment = ProductListFragment.newInstance(R.id.favoriteProductList)
    val userPage: ProductListFragment = ProductListFragment.newInstance(R.id.userProductList)
    val searchPage: ProductListFragment = ProductListFragment.newInstance(R.id.searchProductList)

    /**
     * Must match the four numbered branches in getItem, positions 0 to 3.
     */
    override fun getCount() = 4

    override fun getItem(position: Int): Fragment {

        return when(position) {
            0 -> lastPage
            1 -> favoritePage
            2 -> userPage
            3 -> searchPage
            else -> ProductListFragment.newInstance(R.id.lastProductList)
        }

    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }
}

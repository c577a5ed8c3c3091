package unnamed

import com.google.android.material.tabs.TabLayout
import com.obvolix.caloriecount.activities.FoodSearchActivity

/** Keeps the search screen's selectedTab (saved in onSaveInstanceState) and closes open menus. */
class TabSelectedListener(val activity: FoodSearchActivity) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        activity.selectedTab = tab.position
        activity.resetContextMenus()
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}

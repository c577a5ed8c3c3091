package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.fragment.ProductListFragment

/**
 * The four tabs of the food search: recent (eaten in the last days), favourites, the user's own
 * products, search results. Each is a ProductListFragment whose view id is its list id. The loads
 * of FoodSearchActivity fill them: type 1 the recent list, type 0 the favourites, type 2 the user's
 * products.
 */
class FoodSearchFragments(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    // After a rotation or process restore the fragment manager brings the tabs back under the tags
    // FragmentPagerAdapter gave them ("android:switcher:" pager id ":" position), and
    // instantiateItem shows those without calling getItem, so each field takes its restored tab.
    val recentFragment: ProductListFragment? =
        fm.findFragmentByTag("android:switcher:${R.id.pager}:0") as ProductListFragment? ?: ProductListFragment(R.id.lastProductList)
    val favoriteFragment: ProductListFragment? =
        fm.findFragmentByTag("android:switcher:${R.id.pager}:1") as ProductListFragment? ?: ProductListFragment(R.id.favoriteProductList)
    val userFragment: ProductListFragment? =
        fm.findFragmentByTag("android:switcher:${R.id.pager}:2") as ProductListFragment? ?: ProductListFragment(R.id.userProductList)
    val searchFragment: ProductListFragment? =
        fm.findFragmentByTag("android:switcher:${R.id.pager}:3") as ProductListFragment? ?: ProductListFragment(R.id.searchProductList)

    val lastFoodFragment get() = recentFragment
    val oftenFoodFragment get() = favoriteFragment
    val fullListFragment get() = userFragment
    val productList get() = searchFragment

    val firstTab get() = recentFragment
    val secondTab get() = favoriteFragment
    val thirdTab get() = userFragment
    val fourthTab get() = searchFragment

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> recentFragment!!
        1 -> favoriteFragment!!
        2 -> userFragment!!
        else -> searchFragment!!
    }

    override fun getCount(): Int = 4
}

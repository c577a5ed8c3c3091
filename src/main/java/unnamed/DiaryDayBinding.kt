/*
 * Holds the diary screen's views, set once by the constructor. The four getters at the end return
 * those same fields under other names, so either name reaches the same view object.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.common.SignInButton
import com.obvolix.caloriecount.view.ColoredImageButton
import com.obvolix.caloriecount.view.UserLayout

/**
 * Views of activity_diary_drawer_insets. The drawer's list, layout and panel and the pager are
 * also reached as drawerList, drawerLayout, slidingPane and viewPager.
 */
class DiaryDayBinding(
    @JvmField val root: LinearLayout,
    @JvmField val adLayout: LinearLayout,
    @JvmField val container: RelativeLayout,
    @JvmField val dialogContainer: RelativeLayout,
    @JvmField val fragmentContainer: RelativeLayout,
    @JvmField val fullscreenContainer: RelativeLayout,
    @JvmField val insetsContainer: RelativeLayout,
    @JvmField val navigationBackground: View,
    @JvmField val navigationDrawerLayout: DrawerLayout,
    @JvmField val navigationLayout: LinearLayout,
    @JvmField val navigationList: ListView,
    @JvmField val pager: ViewPager,
    @JvmField val signInButton: SignInButton,
    @JvmField val signOutButton: ColoredImageButton,
    @JvmField val statusBackground: View,
    @JvmField val userLayout: UserLayout,
    @JvmField val userName: TextView,
    @JvmField val userPicture: ImageView,
) {
    /**
     * The same ListView as navigationList, so a listener set through either name
     * (DrawerItemListener uses navigationList) is the one both see.
     */
    val drawerList get() = navigationList
    /**
     * The same DrawerLayout that DrawerItemListener closes on a click.
     */
    val drawerLayout get() = navigationDrawerLayout
    val slidingPane get() = navigationLayout
    val viewPager get() = pager
}

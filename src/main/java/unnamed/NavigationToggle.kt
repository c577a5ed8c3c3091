package unnamed

import android.app.Activity
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout

/** The toolbar's navigation button opens and closes the diary's drawer. */
class NavigationToggle(
    activity: Activity,
    drawerLayout: DrawerLayout,
    toolbar: Toolbar?,
    openDescription: Int,
    closeDescription: Int,
) : ActionBarDrawerToggle(activity, drawerLayout, toolbar, openDescription, closeDescription)

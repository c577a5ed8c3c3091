package unnamed

import android.os.Bundle
import android.view.View
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.SettingsActivity

/**
 * Settings, interface colour: shows the colour grid over the settings (in R.id.container). Its
 * confirm stores the colour and closes the settings with the recreate flag.
 */
class InterfaceColorClickListener(val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = ColorGridFragment()
        fragment.arguments = Bundle()
        activity.supportFragmentManager.beginTransaction()
            .add(R.id.container, fragment, "colorGridFragment")
            .addToBackStack(null)
            .commit()
    }
}

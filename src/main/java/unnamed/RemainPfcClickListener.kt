package unnamed

import android.view.View
import com.obvolix.caloriecount.activities.SettingsActivity

/** Settings, protein/fat/carbohydrate figures of the day: remaining (variant 1). */
class RemainPfcClickListener(val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) = selectPfcVariant(activity, 1)
}

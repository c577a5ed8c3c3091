package unnamed

import android.view.View
import com.obvolix.caloriecount.activities.SettingsActivity

/** Settings, percent display: the hidden variant (2). */
class HideVariantClickListener(val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) = selectPercentVariant(activity, 2)
}

package unnamed

import android.view.View
import com.obvolix.caloriecount.activities.SettingsActivity

/** Settings, percent display: the text variant (1). */
class TextVariantClickListener(val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) = selectPercentVariant(activity, 1)
}

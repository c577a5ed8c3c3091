package unnamed

import android.view.View
import com.obvolix.caloriecount.activities.SettingsActivity

/** Settings, protein/fat/carbohydrate figures of the day: eaten (variant 0). */
class IncomePfcClickListener(val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) = selectPfcVariant(activity, 0)
}

/** Checks the radio of variant (0 eaten, 1 remaining), unchecks the other and stores it. */
fun selectPfcVariant(activity: SettingsActivity, variant: Int) {
    for ((i, radio) in activity.pfcRadios.withIndex()) radio.isChecked = i == variant
    activity.userDb.settingsRepo.saveDiaryIncomePfcVariant(variant)
}

package unnamed

import android.view.View
import com.obvolix.caloriecount.activities.SettingsActivity

/** Settings, percent display: the diagram variant (0). */
class DiagramVariantClickListener(val activity: SettingsActivity) : View.OnClickListener {
    override fun onClick(view: View) = selectPercentVariant(activity, 0)
}

/** Checks the radio of variant (0 diagram, 1 text, 2 hide), unchecks the others and stores it. */
fun selectPercentVariant(activity: SettingsActivity, variant: Int) {
    for ((i, radio) in activity.radioButtons.withIndex()) radio.isChecked = i == variant
    activity.userDb.settingsRepo.saveDiaryPercentDiagramVariant(variant)
}

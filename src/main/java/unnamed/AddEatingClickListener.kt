package unnamed

import android.view.View
import com.obvolix.caloriecount.dialog.AddEatingDF

/** The add button of the meals settings: opens the name dialog for a new meal (empty id, code 10). */
class AddEatingClickListener(val fragment: EatingsSettingsFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val dialog = AddEatingDF.newInstance("", "")
        dialog.setTargetFragment(fragment, 10)
        dialog.show(fragment.parentFragmentManager, AddEatingDF.TAG)
    }
}

/*
 * Opens the point-edit dialog for the measurement selected in the spinner, prefilled with its
 * title and current value. Id 0 takes the stored weight from settings and a localized weight name.
 * Other ids format the measurement name with LabelFormatter and a localized string. The arguments
 * also carry mode 1, the click time and the measurement id.
 */
package unnamed

import android.os.Bundle
import android.view.View
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.GraphicActivity
import com.obvolix.caloriecount.dialog.PointEditDF as PointEditFragment
import java.util.Calendar

class PointEditClickListener(private val activity: GraphicActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val binding = activity.binding
        // The spinner position indexes measurementList directly, so the spinner's entries must be
        // in the same order as that list.
        val index = binding.measurementSpinner.selectedItemPosition
        val measurement = activity.measurementList[index]

        val name: String
        val value: Float
        // id 0 stands for the body weight
        if (measurement.id == 0) {
            name = activity.languageResources.getString(R.string.WeightName)
            // The stored weight is converted to Float so both branches pass the same type to
            // putFloat.
            value = activity.userDb.settingsRepo.loadWeight().toFloat()
        } else {
            name = LabelFormatter.format(measurement.name, activity.languageResources.getString(R.string.KoMaSm))
            value = measurement.value
        }

        val calendar = Calendar.getInstance()
        val pointDialogFragment = PointEditFragment()
        pointDialogFragment.arguments = Bundle().also {
            it.putString("title", name)
            it.putFloat("value", value)
            it.putInt("mode", 1)
            // The time is taken at the moment of the click, not from the measurement.
            it.putLong("time", calendar.timeInMillis)
            it.putInt("measurement.id", measurement.id)
        }
        pointDialogFragment.show(activity.supportFragmentManager, "pointEditDF")
    }
}

package unnamed

import android.content.Intent
import android.view.View
import com.obvolix.caloriecount.activities.GraphicActivity
import com.obvolix.caloriecount.activities.PointsEditActivity

/**
 * Opens the points editor for the graph chosen in the name spinner (id 0 is the body weight).
 */
class PointsEditorClickListener(private val activity: GraphicActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val measurement = activity.measurementList[activity.binding.graphicNameSpinner.selectedItemPosition]
        val intent = Intent(activity, PointsEditActivity::class.java)
        intent.putExtra("MeasurementId", measurement.id)
        activity.resultLauncher.launch(intent)
    }
}

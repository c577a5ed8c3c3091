package unnamed

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.obvolix.caloriecount.activities.GraphicActivity

/**
 * Activity result callbacks; kind picks the action.
 * Kind 20: back from the points editor, the graph screen rebuilds its pages from the stored points.
 */
class ResultHandler(private val target: Any, private val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            20 -> (target as GraphicActivity).buildGraphics()
        }
    }
}

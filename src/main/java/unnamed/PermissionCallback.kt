package unnamed

import android.app.Activity
import androidx.activity.result.ActivityResultCallback
import com.obvolix.caloriecount.activities.BarcodeActivity

/**
 * Kind 17: the answer to the barcode screen's camera permission request. With every permission granted the camera
 * starts; otherwise the screen closes without a result.
 */
class PermissionCallback(val activity: BarcodeActivity, val kind: Int) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        if (result.isNotEmpty() && result.values.all { it }) {
            activity.startCamera()
        } else {
            activity.setResult(Activity.RESULT_CANCELED)
            activity.finish()
        }
    }
}

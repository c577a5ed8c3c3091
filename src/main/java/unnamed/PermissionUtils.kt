package unnamed

import android.app.Activity
import androidx.core.app.ActivityCompat

/** Runtime permission checks of the backup and export screens. */
object PermissionUtils {
    /** Whether the system would show a rationale before asking for permission again. */
    @JvmStatic
    fun shouldShowRationale(activity: Activity?, permission: String): Boolean =
        ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permission)
}

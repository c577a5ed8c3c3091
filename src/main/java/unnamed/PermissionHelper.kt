package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

/** Runtime permission checks of the Google Fit screen. */
object PermissionHelper {
    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for permission. */
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int =
        ContextCompat.checkSelfPermission(context, permission)
}

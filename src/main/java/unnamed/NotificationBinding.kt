package unnamed

import android.view.View
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding

/** Views of a screen made of a toolbar and one fragment container over the status/navigation backgrounds. */
class NotificationBinding(
    private val rootView: RelativeLayout,
    val rootLayout: RelativeLayout,
    val navigationBackground: View,
    val statusBackground: View,
) : ViewBinding {
    override fun getRoot(): RelativeLayout = rootView
}

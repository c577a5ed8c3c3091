package unnamed

import android.view.View
import android.widget.Switch

/**
 * Seven views of a screen looked up before it is shown, in the order the screens pass them:
 * the Google Fit screen (root, debug, root, navigationBackground, receiveFitActivities,
 * statusBackground, testConnection) and the barcode screen (root, root, insetsContainer, like,
 * navigationBackground, statusBackground, viewFinder).
 */
class GoogleFitBinding(
    @JvmField val root: View,
    @JvmField val debug: View,
    @JvmField val container: View,
    @JvmField val navigationBackground: View,
    @JvmField val fifth: View,
    @JvmField val statusBackground: View,
    @JvmField val testConnection: View
) {
    /** The Fit screen's "receive activities" switch. */
    val receiveFitActivities: Switch get() = fifth as Switch
    val googleFitSwitch: Switch get() = receiveFitActivities
    val receiveSwitch: Switch get() = receiveFitActivities

    /** The Fit screen's status line (the debug text). */
    val statusText: View get() = debug
}

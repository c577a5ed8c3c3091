package unnamed

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * Views of activity_settings that SettingsActivity keeps: scope is the language row
 * (R.id.languageLayout), incomePfcLayout the PFC display options (R.id.percentDiagramVariants)
 * that the free edition locks without a subscription.
 */
class ActivitySettingsBinding(
    val root: RelativeLayout,
    val container: RelativeLayout,
    val containerEatings: FrameLayout,
    val containerImport: FrameLayout,
    val rootLayout: RelativeLayout,
    val languageHeader: TextView,
    val scope: RelativeLayout,
    val navigationBackground: View,
    val incomePfcLayout: LinearLayout,
    val statusBackground: View
)

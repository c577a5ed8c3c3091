package unnamed

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.obvolix.caloriecount.view.ColoredImageButton

/** Views of the account sync screen (fragment_sync): requirements, switch, and ready/pending counts per table. */
class SyncFragmentBinding(
    private val rootView: LinearLayout,
    val barcodesHeader: TextView,
    val barcodesPending: TextView,
    val barcodesReady: TextView,
    val diaryHeader: TextView,
    val diaryPending: TextView,
    val diaryReady: TextView,
    val ingredientsHeader: TextView,
    val ingredientsPending: TextView,
    val ingredientsReady: TextView,
    val lock: ColoredImageButton,
    val pendingHeader: TextView,
    val portionHeader: TextView,
    val portionPending: TextView,
    val portionReady: TextView,
    val productHeader: TextView,
    val productPending: TextView,
    val productReady: TextView,
    val readyHeader: TextView,
    val requirementsHeader: TextView,
    val requirementsLayout: RelativeLayout,
    val requirementsValue: TextView,
    val status: TextView,
    val syncSwitch: Switch,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    // The names the free edition's sync screen uses: the lock button, the requirements text and layout.
    val button: ColoredImageButton get() = lock
    val statusText: TextView get() = requirementsValue
    val actionButton: RelativeLayout get() = requirementsLayout
}

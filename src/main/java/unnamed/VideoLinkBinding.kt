package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.obvolix.caloriecount.view.ColoredImageButton

/** Views of the recipe's video-link dialog (video_link_dialog). */
class VideoLinkBinding(
    private val rootView: LinearLayout,
    val cancel: ColoredImageButton,
    val clip: ColoredImageButton,
    val rootLayout: LinearLayout,
    val copy: ColoredImageButton,
    val delete: ColoredImageButton,
    val linkHint: TextView,
    val linkValue: TextView,
    val paddingLine: View,
) : ViewBinding {
    /** The hint whose layout pass reloads the links (GlobalLayoutDispatcher). */
    val textView: TextView get() = linkHint

    override fun getRoot(): LinearLayout = rootView
}

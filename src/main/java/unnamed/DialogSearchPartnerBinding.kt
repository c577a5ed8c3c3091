package unnamed

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.obvolix.caloriecount.view.ColoredImageButton

/**
 * Views of the partner search dialog (dialog_search_partner) as PartnerSearchDialog names them; its
 * "delete" view is the button that sends the request (deleteButton), "send" stays hidden.
 */
class DialogSearchPartnerBinding(
    private val rootView: LinearLayout,
    val cancelButton: ColoredImageButton,
    val rootLayout: LinearLayout,
    val deleteButton: ColoredImageButton,
    val fullName: TextView,
    val identifierLabel: TextView,
    val paddingLine: View,
    val progressBar: ProgressBar,
    val resultIdentifier: TextView,
    val resultLayout: LinearLayout,
    val searchButton: ColoredImageButton,
    val searchIdentifier: EditText,
    val searchLayout: LinearLayout,
    val sendButton: ColoredImageButton,
    val titleView: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
}

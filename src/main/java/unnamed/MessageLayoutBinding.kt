/*
 * Gives typed access to the views of a merge layout that has no root of its own. inflate adds the
 * layout's children straight into a parent, and bind then finds each view by id under that parent,
 * which serves as the binding's root.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.obvolix.caloriecount.R

/** Views of layout inline_message_layout (a merge), inflated into an InlineMessageLayout. */
class MessageLayoutBinding private constructor(
    private val rootView: ViewGroup,
    @JvmField val container: LinearLayout,
    @JvmField val content: LinearLayout,
    @JvmField val header: TextView,
    @JvmField val closeButton: ImageView,
    @JvmField val linesContainer: LinearLayout,
    @JvmField val negativeButton: TextView,
    @JvmField val actionButton: TextView,
) : ViewBinding {

    override fun getRoot(): ViewGroup = rootView

    companion object {
        /** Inflates the layout into parent (which becomes the root). */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): MessageLayoutBinding {
            // With a parent given and no attach flag, the children are attached to parent, which a
            // merge layout needs.
            inflater.inflate(R.layout.inline_message_layout, parent)
            return bind(parent)
        }

        /**
         * Every lookup is asserted non-null, so a root missing any of these ids throws instead of
         * returning a partial binding.
         */
        @JvmStatic
        fun bind(root: ViewGroup): MessageLayoutBinding = MessageLayoutBinding(
            root,
            root.findViewById<LinearLayout>(R.id.container)!!,
            root.findViewById<LinearLayout>(R.id.content)!!,
            root.findViewById<TextView>(R.id.header)!!,
            root.findViewById<ImageView>(R.id.closeButton)!!,
            root.findViewById<LinearLayout>(R.id.linesContainer)!!,
            root.findViewById<TextView>(R.id.negativeButton)!!,
            root.findViewById<TextView>(R.id.actionButton)!!,
        )
    }
}

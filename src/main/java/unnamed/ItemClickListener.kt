package unnamed

import android.view.View
import android.widget.AdapterView

/** Kind 1: a tap on a list row opens that row's context menu. */
class ItemClickListener(val kind: Int) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        when (kind) {
            1 -> parent.showContextMenuForChild(view)
        }
    }
}

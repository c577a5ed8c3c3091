package unnamed

import android.view.View
import com.obvolix.caloriecount.dialog.AvailableRolesDialog
import com.obvolix.caloriecount.fragment.CommunityFragment

/**
 * The community screen's add button: asks for the role (partner or trainer) first; the chosen role
 * comes back to the fragment's session handler, which opens the partner search for it.
 */
class AddPersonClickListener(val fragment: CommunityFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val manager = fragment.parentFragmentManager
        manager.setFragmentResultListener(AvailableRolesDialog.request, fragment, fragment.sessionHandler)
        AvailableRolesDialog.newInstance().show(manager, AvailableRolesDialog.tag)
    }
}

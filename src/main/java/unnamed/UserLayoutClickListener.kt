package unnamed

import android.view.View
import com.obvolix.caloriecount.dialog.UserDialog
import com.obvolix.caloriecount.fragment.CommunityFragment

/**
 * The community screen's own-profile row: opens the user's name/identifier dialog; its result
 * reloads the profile through the fragment's complete handler.
 */
class UserLayoutClickListener(val fragment: CommunityFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val manager = fragment.parentFragmentManager
        manager.setFragmentResultListener(UserDialog.request, fragment, fragment.completeHandler)
        UserDialog.newInstance().show(manager, UserDialog.tag)
    }
}

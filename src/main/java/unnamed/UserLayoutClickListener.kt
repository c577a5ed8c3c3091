package unnamed

import android.view.View
import com.obvolix.caloriecount.dialog.UserDialog
import com.obvolix.caloriecount.fragment.CommunityFragment

/** The community screen's own-profile row: opens the user's name/identifier dialog. */
class UserLayoutClickListener(val fragment: CommunityFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        UserDialog.newInstance().show(fragment.childFragmentManager, UserDialog.tag)
    }
}

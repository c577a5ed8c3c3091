package unnamed

import android.view.View
import com.obvolix.caloriecount.dialog.SearchPartnerDialog
import com.obvolix.caloriecount.fragment.CommunityFragment

/** The community screen's add button: opens the partner search (role 101, partner). */
class AddPersonClickListener(val fragment: CommunityFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        SearchPartnerDialog.newInstance(101).show(fragment.childFragmentManager, SearchPartnerDialog.tag)
    }
}

package unnamed

import android.view.View
import com.obvolix.caloriecount.fragment.RecipeFragment

/** The recipe's link line without a link: a tap asks for one. */
class RecipeButtonClickListener(val fragment: RecipeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showVideoLinkDialog()
    }
}

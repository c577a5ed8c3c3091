package unnamed

import android.view.View
import com.obvolix.caloriecount.fragment.RecipeFragment

/** The greyed link icon of a recipe without a link: a tap asks for one, like the line itself. */
class ReadOnlyLinkClickListener(val fragment: RecipeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showVideoLinkDialog()
    }
}

package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import com.obvolix.caloriecount.fragment.RecipeFragment

/** The coloured link icon of a recipe with a link: a tap opens the link, as the line's menu does. */
class LinkEnabledClickListener(val fragment: RecipeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val link = (fragment.draft.recipeResult as RecipeLink).document as RecipeDetails
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link.video))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            fragment.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            // no app for the link
        }
    }
}

package unnamed

import android.content.Intent
import android.view.View
import com.obvolix.caloriecount.activities.FoodSearchActivity
import com.obvolix.caloriecount.activities.RecipeActivity

/**
 * The search screen's "new recipe" button: opens the recipe screen on the draft kept in RecipeTemp.
 * Request 1: a saved recipe reloads the lists and shows the returned "Toast".
 */
class AddRecipeClickListener(val activity: FoodSearchActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(activity, RecipeActivity::class.java)
        intent.putExtra("extra.interface.color", activity.statusBarColor)
        activity.startActivityForResult(intent, 1)
    }
}

package unnamed

import android.content.Intent
import android.view.View
import com.obvolix.caloriefree.FoodSearchAdActivity
import com.obvolix.caloriefree.RecipeAdActivity

/** The free edition's "new recipe" button: as AddRecipeClickListener, with the free recipe screen. */
class ButtonClickListener(val activity: FoodSearchAdActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(activity, RecipeAdActivity::class.java)
        intent.putExtra("extra.interface.color", activity.statusBarColor)
        activity.startActivityForResult(intent, 1)
    }
}

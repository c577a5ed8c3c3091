package unnamed

import android.os.Bundle
import android.view.View
import com.obvolix.caloriecount.activities.FoodSearchActivity
import unnamed.FoodEntry as Product

/**
 * The search screen's "new product" button: opens the product editor in mode 0 (create). Its result
 * comes back under "createNewProductDF.request" to the activity's listener.
 */
class AddFoodClickListener(val activity: FoodSearchActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.searchView.clearFocus()
        val dialog = ProductEditDialog()
        val args = Bundle()
        args.putInt("mode", 0)
        args.putSerializable("bundle.product.base", Product())
        dialog.arguments = args
        dialog.show(activity.supportFragmentManager, "createNewProductDF")
    }
}

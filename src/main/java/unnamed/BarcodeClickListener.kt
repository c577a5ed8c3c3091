package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.obvolix.caloriecount.activities.BarcodeActivity
import com.obvolix.caloriecount.activities.FoodSearchActivity

/**
 * The search screen's barcode button: hides the keyboard and opens the scanner. Request 3: the
 * found code is put into the search field and submitted.
 */
class BarcodeClickListener(val activity: FoodSearchActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.searchView.windowToken, 0)
        activity.searchView.clearFocus()
        activity.startActivityForResult(Intent(activity, BarcodeActivity::class.java), 3)
    }
}

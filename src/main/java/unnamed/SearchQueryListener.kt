package unnamed

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.SearchView
import com.obvolix.caloriecount.activities.FoodSearchActivity

/**
 * Query listener of the food search field (kind 0). Typing searches as the text changes; text of
 * up to 2 characters empties the search list. Submitting searches with barcodeSearch set and hides
 * the keyboard.
 */
class SearchQueryListener(val activity: FoodSearchActivity, val kind: Int) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String): Boolean {
        if (query.length > 1) {
            activity.searchProducts(query, true)
        } else {
            FoodSearchActivity.clearProductLists(activity)
        }
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.searchView.windowToken, 0)
        activity.searchView.clearFocus()
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        if (newText.length > 2) {
            activity.searchProducts(newText, false)
        } else {
            FoodSearchActivity.clearProductLists(activity)
        }
        return true
    }
}

/*
 * Handles fragment results for FoodSearchActivity, with kind choosing the behaviour. Kind 0
 * handles the product-editor request. It reads the edited and original products from the bundle,
 * then by mode either inserts a new product or, for mode 1, updates the stored product and passes
 * the change to diary, recipe, menu and favorite entries through EditedProductUpdater. Changed
 * products are also sent to a Firestore collection chosen by whether a barcode is present, and
 * then the activity's search and loads are rerun. Any other kind only hides the keyboard and
 * clears search focus for the product-list request.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.FragmentResultListener
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.FoodSearchActivity
import com.google.firebase.firestore.FirebaseFirestore
import unnamed.FoodEntry as Product

class FoodSearchResultListener(
    val activity: FoodSearchActivity,
    val kind: Int,
) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        when (kind) {
            0 -> if (requestKey == "createNewProductDF.request") {
                // A missing or wrongly typed entry falls back to an empty Product, so later checks
                // run on default fields instead of null.
                val resultProduct =
                    bundle.getSerializable("bundle.product.result") as? Product ?: Product()
                val baseProduct = bundle.getSerializable("bundle.product.base") as? Product
                    ?: Product()
                // Modes 0 and 2 insert and mode 1 edits; any other mode writes nothing but still
                // triggers the reload below.
                val mode = bundle.getInt("mode", 0)
                when (mode) {
                    0, 2 ->
                        if (resultProduct.name.length > 0 && resultProduct.amount > 0.0) {
                            resultProduct.source = "User.db"
                            // A product without an id gets one from a new Firestore document
                            // reference, so it carries an id before insertion.
                            if (StringUtils.isEmpty(resultProduct.documentId)) {
                                resultProduct.documentId = FirebaseFirestore.getInstance()
                                    .collection("BarcodeSandbox")
                                    .document().id
                            }
                            activity.userDb.productsDao.insertProduct(resultProduct.toProduct())
                            val part1 = activity.getLanguageResources()
                                .getString(R.string.toastProductCreatePart1)
                            val part2 = activity.getLanguageResources()
                                .getString(R.string.toastProductCreatePart2)
                            val message = "$part1 <${resultProduct.name}> $part2"
                            Toast.makeText(activity.applicationContext,
                                message,
                                Toast.LENGTH_LONG).show()
                            // A barcoded product goes to BarcodeSandbox only when its name or any
                            // nutrition value differs from the base; everything else goes to
                            // NoBarcodeSandbox. For example, an unchanged product with barcode
                            // "123" goes to NoBarcodeSandbox.
                            if (resultProduct.barcode.length > 0 && (baseProduct.name != resultProduct.name || baseProduct.amount != resultProduct.amount || baseProduct.protein != resultProduct.protein || baseProduct.fat != resultProduct.fat || baseProduct.carbs != resultProduct.carbs || baseProduct.fiber != resultProduct.fiber)) {
                                FoodSearchActivity.saveProductToCollection(resultProduct,
                                    "BarcodeSandbox")
                            } else {
                                FoodSearchActivity.saveProductToCollection(resultProduct,
                                    "NoBarcodeSandbox")
                            }
                        }

                    // Editing requires both products to be complete; an empty name or zero amount
                    // exits before any write and also skips the reload.
                    1 -> if (baseProduct.isComplete()) {
                        if (resultProduct.isComplete()) {
                            if (StringUtils.isEmpty(resultProduct.name)) {
                                return
                            }
                            if (resultProduct.amount == 0.0) {
                                return
                            }
                            // Saved products are updated in place; otherwise the eatings copy is
                            // deleted, given status 1 and saved again.
                            if (resultProduct.isSaved()) {
                                activity.userDb.productsDao.updateCloudProduct(resultProduct.toProduct())
                            } else {
                                activity.userDb.eatingsDao.deleteProduct(resultProduct.toProduct())
                                resultProduct.setStatus(1)
                                activity.userDb.eatingsDao.saveEditedProduct(resultProduct.toProduct())
                            }
                            // favoritesDao and lastDao receive the new values, then
                            // EditedProductUpdater updates diary, recipe, menu and favorite
                            // entries using both the old and the new product.
                            activity.userDb.favoritesDao.saveChanges(resultProduct.toProduct())
                            activity.userDb.lastDao.saveChanges(resultProduct.toProduct())
                            EditedProductUpdater.updateDiaryEntries(baseProduct, resultProduct, activity.userDb)
                            EditedProductUpdater.updateRecipeLines(baseProduct, resultProduct, activity.userDb)
                            EditedProductUpdater.updateMenuEntries(baseProduct, resultProduct, activity.userDb)
                            EditedProductUpdater.updateFavoriteEntries(baseProduct, resultProduct, activity.userDb)
                            // A newly added barcode always goes to BarcodeSandbox, and an existing
                            // barcode goes there only when the amount or a nutrient changed; the
                            // name is not compared here. With no barcode, such a change goes to
                            // NoBarcodeSandbox.
                            if (baseProduct.barcode.length == 0 && resultProduct.barcode.length > 0) {
                                FoodSearchActivity.saveProductToCollection(resultProduct,
                                    "BarcodeSandbox")
                            } else if (resultProduct.barcode.length > 0) {
                                if (baseProduct.amount != resultProduct.amount || baseProduct.protein != resultProduct.protein || baseProduct.fat != resultProduct.fat || baseProduct.carbs != resultProduct.carbs || baseProduct.fiber != resultProduct.fiber) {
                                    FoodSearchActivity.saveProductToCollection(resultProduct,
                                        "BarcodeSandbox")
                                }
                            } else if (resultProduct.barcode.length == 0 && (baseProduct.amount != resultProduct.amount || baseProduct.protein != resultProduct.protein || baseProduct.fat != resultProduct.fat || baseProduct.carbs != resultProduct.carbs || baseProduct.fiber != resultProduct.fiber)) {
                                FoodSearchActivity.saveProductToCollection(resultProduct,
                                    "NoBarcodeSandbox")
                            }
                        }
                    }
                }
                // Reached for every handled request of this kind except the early returns;
                // refreshes the results with the current search query.
                activity.startTertiaryLoad()
                activity.searchProducts(activity.searchView.query.toString(), false)
                activity.startSecondaryLoad()
                activity.startPrimaryLoad()
            }

            else -> if (requestKey == "productListFragment.request.fragment.result") {
                // Hides the soft keyboard tied to the search view's window, then drops the view's
                // focus.
                val manager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(activity.searchView.windowToken, 0)

                activity.searchView.clearFocus()
            }
        }
    }
}

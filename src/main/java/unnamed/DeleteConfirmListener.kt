package unnamed

import android.content.DialogInterface
import android.widget.SearchView
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.FoodSearchActivity
import com.obvolix.caloriecount.fragment.ProductListFragment

/**
 * "Delete" of the confirmation asked before a product is deleted from a product list (kind 0):
 * the user's own product (User.db) has its Product row marked deleted (Action 2), which the lists
 * and the search leave out; any other is recorded as deleted (DeletedProduct). Then the lists are
 * reloaded.
 */
class DeleteConfirmListener(val kind: Int, val fragment: ProductListFragment, val product: FoodEntry) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val db = fragment.db()
        if (!product.isUsers) {
            db.favorites.markChanged(product.toProduct())
            db.lastProducts.markChanged(product.toProduct())
            db.history.markChanged(product.toProduct())
            db.deletedProducts.saveDeletedProduct(product)
            db.partnerProducts.syncProduct(product)
            db.productRatings.syncProduct(product)
        } else {
            val stored = db.products.loadProductByIdMode(product.id)
            db.favorites.markChanged(stored)
            db.lastProducts.markChanged(stored)
            stored.action = 2
            db.products.updateProductAction(stored)
            db.history.markChanged(stored)
            db.partnerProducts.syncProduct(stored.toFoodEntry())
            db.productRatings.syncProduct(stored.toFoodEntry())
        }
        val host = fragment.searchHost as FoodSearchActivity
        val query = fragment.requireActivity().findViewById<SearchView>(R.id.ProductSearch)!!.query.toString()
        host.searchProducts(query, false)
        host.startTertiaryLoad()
        host.updateLastList()
        host.updateFavoriteList()
    }
}

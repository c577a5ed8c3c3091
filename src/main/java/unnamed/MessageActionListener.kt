package unnamed

import android.os.Bundle
import android.view.View
import com.obvolix.caloriecount.fragment.ProductListFragment

/**
 * "Yes" of the inline barcode message of a product list: hides the message and opens the product
 * editor in mode 2 (create, fields filled) for the barcode kept in the message's bundle.
 */
class MessageActionListener(val fragment: ProductListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val message = fragment.inlineMessage
        message.visibility = View.GONE
        val base = FoodEntry()
        base.barcode = message.bundle.getString("bundle.barcode", "")
        val dialog = ProductEditDialog()
        val args = Bundle()
        args.putInt("mode", 2)
        args.putSerializable("bundle.product.base", base)
        dialog.arguments = args
        dialog.show(fragment.parentFragmentManager, "createNewProductDF")
    }
}

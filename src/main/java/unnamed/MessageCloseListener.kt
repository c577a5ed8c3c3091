package unnamed

import android.view.View
import com.obvolix.caloriecount.fragment.ProductListFragment

/** Close button of the inline message of a product list: hides it. */
class MessageCloseListener(val fragment: ProductListFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.inlineMessage.visibility = View.GONE
    }
}

package unnamed

import android.content.Context
import android.view.View
import android.widget.Toast

/** A setting locked for users without a subscription: a click only says so. */
class SubscribeToastClickListener(val context: Context, val message: String) : View.OnClickListener {
    override fun onClick(view: View) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}

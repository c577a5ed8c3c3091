package unnamed

import android.content.Context
import android.view.View
import android.widget.Toast

/** The locked PFC options of the free edition: a click only shows the subscribe message. */
class PfcVariantsClickListener(val context: Context, val message: String) : View.OnClickListener {
    override fun onClick(view: View) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}

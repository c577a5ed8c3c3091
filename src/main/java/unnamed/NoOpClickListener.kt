package unnamed

import android.view.View

/** Takes clicks and does nothing with them, so a shield view stops them reaching the views under it. */
class NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {
    }
}

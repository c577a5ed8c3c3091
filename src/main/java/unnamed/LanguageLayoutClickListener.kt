package unnamed

import android.view.View

/** The language row of the settings: a tap opens its context menu (the four languages). */
class LanguageLayoutClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        view.showContextMenu()
    }
}

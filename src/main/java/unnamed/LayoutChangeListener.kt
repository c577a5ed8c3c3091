package unnamed

import android.view.View

/**
 * Waits for the first layout of the keyboard dialog's portion block, then gives all portion names
 * as many lines as the longest one has, so the rows line up; it runs once and removes itself.
 * kind is the caller's tag for this listener (2: the portion names).
 */
class LayoutChangeListener(val dialog: WeightAndPlaceDialog, val kind: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        view.removeOnLayoutChangeListener(this)
        var lines = 1
        for (name in dialog.portionNames) {
            if (name.lineCount > lines) lines = name.lineCount
        }
        for (name in dialog.portionNames) {
            name.setLines(lines)
        }
    }
}

package unnamed

import android.content.DialogInterface

/** Kind 1: a dialog button that only closes the dialog (the "Cancel" of a delete confirmation). */
class DismissListener(val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

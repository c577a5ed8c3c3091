package unnamed

import com.obvolix.caloriecount.dialog.FreeCalorieDF

/** A host of the value dialogs: their positive button hands the dialog's tag on to onDialogResult. */
interface DialogResultListener : FreeCalorieDF.OnButtonClickListener {

    fun onDialogResult(requestKey: String)

    override fun onPositiveButtonClick(tag: String?) {
        onDialogResult(tag ?: "")
    }
}

package unnamed

import com.obvolix.caloriecount.dialog.FreeCalorieDF

/**
 * A host of the point edit dialog (PointEditDF): its positive button reaches onPointEditResult with
 * the dialog's tag.
 */
interface PointEditHost : FreeCalorieDF.OnButtonClickListener {
    fun onPointEditResult(tag: String)

    override fun onPositiveButtonClick(tag: String) = onPointEditResult(tag)
}

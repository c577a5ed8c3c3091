package unnamed

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.obvolix.caloriecount.view.ColoredImageButton

/**
 * The views of R.layout.weight_and_place_keyboard_dialog that WeightAndPlaceDialog keeps, in the
 * order of its positional destructuring: the root, then the views by id in alphabetical order
 * (keyboardLayout and weightLayout are only checked, not kept).
 */
data class KeyboardViews(
    val scrollView: ScrollView,
    val buttons: RelativeLayout,
    val cancelButton: ColoredImageButton,
    val doubleZero: TextView,
    val eatingHint: TextView,
    val eatingLayout: LinearLayout,
    val eatingValue: TextView,
    val eight: TextView,
    val five: TextView,
    val four: TextView,
    val nine: TextView,
    val one: TextView,
    val paddingLine: View,
    val pickerButton: ColoredImageButton,
    val portionOne: LinearLayout,
    val portionOne_name: TextView,
    val portionOne_weight: TextView,
    val portionThree: LinearLayout,
    val portionThree_name: TextView,
    val portionThree_weight: TextView,
    val portionTwo: LinearLayout,
    val portionTwo_name: TextView,
    val portionTwo_weight: TextView,
    val portions: LinearLayout,
    val portionsButton: ColoredImageButton,
    val reset: TextView,
    val saveButton: ColoredImageButton,
    val scrollContainer: LinearLayout,
    val seven: TextView,
    val six: TextView,
    val three: TextView,
    val two: TextView,
    val weightHint: TextView,
    val weightValue: TextView,
    val zero: TextView,
)

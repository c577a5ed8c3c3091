package unnamed

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.obvolix.caloriecount.view.ColoredImageButton

/** The views of the product editor (layout product_edit_dialog) that ProductEditDialog works with. */
class ProductEditBinding(
    @JvmField val root: ScrollView,
    @JvmField val barcodeCapture: ColoredImageButton,
    @JvmField val barcodeImage: ColoredImageButton,
    @JvmField val barcodeLayout: RelativeLayout,
    @JvmField val barcodeValue: TextView,
    @JvmField val calorieHint: TextView,
    @JvmField val calorieValue: EditText,
    @JvmField val cancel: ColoredImageButton,
    @JvmField val fatHint: TextView,
    @JvmField val fatValue: EditText,
    @JvmField val fiberHint: TextView,
    @JvmField val fiberValue: EditText,
    @JvmField val nameValue: EditText,
    @JvmField val nettoHint: TextView,
    @JvmField val nettoValue: EditText,
    @JvmField val paddingLine: View,
    @JvmField val progressBar: ProgressBar,
    @JvmField val proteinHint: TextView,
    @JvmField val proteinValue: EditText,
    @JvmField val saltHint: TextView,
    @JvmField val saltValue: EditText,
    @JvmField val save: ColoredImageButton,
    @JvmField val servingHint: TextView,
    @JvmField val servingValue: EditText,
    @JvmField val uglevodHint: TextView,
    @JvmField val uglevodValue: EditText,
    @JvmField val weight: TextView
)

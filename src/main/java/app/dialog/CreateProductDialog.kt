/*
 * Shows a form dialog for entering a food product's name, nutrient values, barcode and notes, and
 * hands the entered product back to the parent fragment as a fragment result. Arguments hold the
 * mode and a base product: mode 0 starts with blank fields and may prefill them from a barcode
 * scan, while modes 1 and 2 fill every field from the base product. Values are typed per the
 * chosen serving size, and buildProduct rescales them to a basis of 100 before submission. The
 * binding must exist before any helper runs, because each helper returns early or skips its work
 * when binding is null.
 */
package app.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.databinding.ScrollFormBinding2
import app.model.DiaryRecord
import app.model.FoodItem
import app.model.LocaleUtils
import app.model.isNotEmptyText
import app.ui.dialog.ColoredDialogFragment
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.BarcodeActivity
import com.obvolix.caloriecount.activities.FoodSearchActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.HashSet
import java.util.Locale
import kotlin.math.abs

class CreateProductDialog : ColoredDialogFragment() {

    /**
     * Matches one or more whitespace characters and is used to split the product name into words.
     */
    private val whitespaceRegex = "[\\s]+"

    /**
     * Set up in onCreateDialog with '.' as the decimal separator, so the formatted text can be
     * parsed back by toFloat whatever the device locale is.
     */
    private lateinit var decimalSymbols: DecimalFormatSymbols
    private lateinit var oneDecimalFormat: DecimalFormat
    private lateinit var twoDecimalFormat: DecimalFormat
    /**
     * Non-null only between onCreateDialog and onDestroy, so callbacks that arrive late see null
     * and skip their UI updates.
     */
    private var binding: ScrollFormBinding2? = null
    private var barcodeEntered: Boolean = false
    /**
     * 0 means a new product and allows barcode lookup, and 1 or 2 fill every field from the base
     * product.
     */
    private var mode: Int = 0
    /**
     * Grams the typed values refer to; it can be changed with the number picker and is saved under
     * "weight".
     */
    private var servingSize: Int = 100
    /**
     * Filled from the arguments' base product, then replaced by the saved-state product when the
     * dialog is recreated.
     */
    private var product: FoodItem = FoodItem()

    /**
     * Reads the arguments first, then the saved state, so on recreation the saved field values
     * override the base product. Either source falls back to an empty FoodItem when the key is
     * missing or has another type.
     */
    private fun restoreState(savedState: Bundle?) {
        val arguments = arguments
        if (arguments != null) {
            mode = arguments.getInt("mode")

            val baseProduct = arguments.getSerializable("bundle.product.base")?.let {
                return@let it as? FoodItem
            }?.let {
                return@let it
            } ?: FoodItem()
            product.copyFrom(baseProduct)
        }

        savedState?.let {

            product = it.getSerializable("bundle.product.base")?.let {
                return@let it as? FoodItem
            }?.let {
                return@let it
            } ?: FoodItem()

            // Keeps the current serving size, 100 by default, when no value was saved.
            servingSize = it.getInt("weight", servingSize)
        }
    }

    /**
     * Checks the name first, then the value stored in fiber (the calorieValue field). The first
     * failure shows its error and leaves the dialog open.
     */
    private fun submitProduct(productResult: FoodItem) {
        if (productResult.name.isEmpty()) {
            showEmptyNameError()
            return
        }
        if (productResult.fiber == 0.0) {
            showZeroValueError()
            return
        }

        // Read again here because lookupBarcode can replace the base product in the arguments
        // after a scan, so the result reports the product the form was prefilled from.
        val productBase = requireArguments().getSerializable("bundle.product.base")?.let {
            return@let it as? FoodItem
        }?.let {
            return@let it
        } ?: FoodItem()

        val result = Bundle().apply {
            putSerializable("bundle.product.base", productBase)
            putSerializable("bundle.product.result", productResult)
            putInt("mode", mode)
        }
        parentFragmentManager.setFragmentResult("createNewProductDF.request", result)
        dismiss()
    }

    /**
     * Queries the user, custom and base product tables in that order and uses the first match, so
     * a user product takes precedence over a base product with the same barcode. Only when all
     * three tables are empty does it go to the cloud.
     */
    private fun lookupBarcode(code: String) {
        val ufdResult = ArrayList<FoodItem>()
        ufdResult.addAll(appComponent.userProductTable().findByBarcode(code))
        ufdResult.addAll(appComponent.customProductTable().findByBarcode(code))
        ufdResult.addAll(appComponent.baseProductTable().findByBarcode(code))
        if (ufdResult.isNotEmpty()) {
            val first = ufdResult[0]
            // Storing the match as the base product makes readProductFromFields start from its
            // copy, so attributes without a form field carry through to the result.
            requireArguments().putSerializable("bundle.product.base", first)
            fillEmptyFields(first)
            binding?.progressBar?.visibility = View.INVISIBLE
        } else {
            // lookup barcode cloud database
            fetchBarcodeProduct(code)
        }
    }

    private fun applyTint() {
        val uiBinding = binding ?: return

        with(uiBinding) {
            headerLayout.setBackgroundColor(color)

            secondButton.setImageColor(Color.WHITE)
            secondButton.setBackgroundColors(color, color)

            firstButton.setImageColor(Color.WHITE)
            firstButton.setBackgroundColors(color, color)
        }
    }

    /**
     * Links each button to its handler and builds the serving label from servingSize. For that
     * reason it must run after restoreState.
     */
    private fun setupButtons() {
        val uiBinding = binding ?: return
        val resColor = color
        val resTextColor = ContextCompat.getColor(requireContext(), R.color.button_text)
        val resRippleColor = ContextCompat.getColor(requireContext(), R.color.button_ripple)

        // accept
        uiBinding.fourthButton.run {
            setImageColor(resColor)
            setColorScheme(resTextColor, resRippleColor, 0.5f)
            setOnClickListener(::onSaveClick)
        }

        // cancel
        uiBinding.thirdButton.run {
            setImageColor(resColor)
            setColorScheme(resTextColor, resRippleColor, 0.5f)
            setOnClickListener(::onCancelClick)
        }

        // set serving size
        val servingSizeText =
            res.getString(R.string.values_per) + " " + servingSize.toString() + " " + res.getString(
                R.string.weight_unit
            )
        uiBinding.label11.run {
            text = servingSizeText
            setTextColor(resColor)
            setOnClickListener(::onServingClick)
        }

        uiBinding.headerLayout.setOnClickListener { view -> uiBinding.onBarcodeClick(view) }
    }

    private fun onSaveClick(view: View) {
        val foodItem = buildProduct()
        submitProduct(foodItem)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * Request code 10 must match the branch in onActivityResult that reads the picked value.
     */
    private fun onServingClick(view: View) {
        val title = res.getString(R.string.serving_size)
        val newDialog = NumberPickerDialog.newInstance(title, servingSize)
        newDialog.setTargetFragment(this, 10)
        newDialog.show(requireFragmentManager(), "serving.size.dialog.fragment")
    }

    /**
     * Hides the keyboard before opening the scanner; the scan comes back under request code 20.
     */
    private fun ScrollFormBinding2.onBarcodeClick(view: View) {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(root.windowToken, 0)
        val intent = Intent(context, BarcodeActivity::class.java)
        startActivityForResult(intent, 20)
    }

    private fun setupListeners() {
        binding?.run {
            // Pressing Done on the servingValue field submits the form just as the save button
            // does.
            servingValue.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
            // The name field goes through NewlineStripWatcher, so the name stays on one line.
            input3.addTextChangedListener(NewlineStripWatcher())
        }

    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val foodItem = buildProduct()
            submitProduct(foodItem)
            handled = true
        }
        return handled
    }

    private fun setLabels() {
        binding?.run {
            input3.hint = res.getString(R.string.hint_name)
            calorieValue.hint = res.getString(R.string.hint_calories)
            contentLabel.text = res.getString(R.string.label_calories)
            label7.text = res.getString(R.string.label_protein)
            label3.text = res.getString(R.string.label_fat)
            label10.text = res.getString(R.string.label_carbs)
            label4.text = res.getString(R.string.label_fiber)
            label8.text = res.getString(R.string.label_salt)
            label5.text = res.getString(R.string.label_netto)
            label9.text = res.getString(R.string.label_serving)
            headerText.hint = res.getString(R.string.hint_barcode)
        }
    }

    /**
     * Vibrates for 100 ms and shows a short toast. showEmptyNameError below does the same with a
     * different message.
     */
    private fun showZeroValueError() {
        val vibro = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val milliseconds: Long = 100
        vibro.vibrate(milliseconds)
        val errorString = res.getString(R.string.error_no_calories)
        Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show()
    }

    private fun showEmptyNameError() {
        val vibro = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val milliseconds: Long = 100
        vibro.vibrate(milliseconds)
        val errorString = res.getString(R.string.error_no_name)
        Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show()
    }

    /**
     * Used for barcode results: it only writes fields the user has left blank, so typed input is
     * kept. headerText is the exception and is always replaced with the product's notes. Each form
     * field maps to the FoodItem property used in readProductFromFields.
     */
    private fun fillEmptyFields(product: FoodItem) {
        val uiBinding = binding ?: return

        with(uiBinding) {
            if (input3.text.toString().isEmpty()) {
                input3.setText(product.name)
            }

            if (calorieValue.text.toString().isEmpty()) {
                // A value of zero or less leaves the field blank instead of showing "0.0".
                if (product.fiber > 0.0) {
                    calorieValue.setText(oneDecimalFormat.format(product.fiber))
                    calorieValue.setSelection(calorieValue.text.length)
                } else {
                    calorieValue.setText("")
                }
            }

            if (proteinValue.text.toString().isEmpty()) {
                if (product.protein > 0.0) {
                    proteinValue.setText(oneDecimalFormat.format(product.protein))
                    proteinValue.setSelection(proteinValue.text.length)
                } else {
                    proteinValue.setText("")
                }
            }

            if (fatValue.text.toString().isEmpty()) {
                if (product.fat > 0.0) {
                    fatValue.setText(oneDecimalFormat.format(product.fat))
                    fatValue.setSelection(fatValue.text.length)
                } else {
                    fatValue.setText("")
                }
            }

            if (uglevodValue.text.toString().isEmpty()) {
                if (product.carbs > 0.0) {
                    uglevodValue.setText(oneDecimalFormat.format(product.carbs))
                    uglevodValue.setSelection(uglevodValue.text.length)
                } else {
                    uglevodValue.setText("")
                }
            }

            if (fiberValue.text.toString().isEmpty()) {
                // Values between 0 and 1 get two decimals so small amounts don't round away: 0.25
                // shows as "0.25", while 2.34 shows as "2.3". Zero or negative values leave the
                // field blank.
                if (product.sodium > 0.0 && product.sodium < 1) {
                    fiberValue.setText(twoDecimalFormat.format(product.sodium))
                    fiberValue.setSelection(fiberValue.text.length)
                } else if (product.sodium >= 1) {
                    fiberValue.setText(oneDecimalFormat.format(product.sodium))
                    fiberValue.setSelection(fiberValue.text.length)
                } else {
                    fiberValue.setText("")
                }
            }

            if (saltValue.text.toString().isEmpty()) {
                if (product.energy > 0.0 && product.energy < 1) {
                    saltValue.setText(twoDecimalFormat.format(product.energy))
                    saltValue.setSelection(saltValue.text.length)
                } else if (product.energy >= 1) {
                    saltValue.setText(oneDecimalFormat.format(product.energy))
                    saltValue.setSelection(saltValue.text.length)
                } else {
                    saltValue.setText("")
                }
            }

            // Whole numbers are written unformatted, and the cursor is moved to the end of the
            // text.
            if (nettoValue.text.toString().isEmpty()) {
                if (product.sortIndex > 0) {
                    nettoValue.setText(product.sortIndex.toString())
                    nettoValue.setSelection(nettoValue.text.length)
                } else {
                    nettoValue.setText("")
                }
            }
            if (servingValue.text.toString().isEmpty()) {
                if (product.rank > 0) {
                    servingValue.setText(product.rank.toString())
                    servingValue.setSelection(servingValue.text.length)
                } else {
                    servingValue.setText("")
                }
            }

            headerText.setText(product.notes)
        }
    }

    /**
     * Overwrites every field from the product, using the same formatting rules as fillEmptyFields.
     * It is used when opening in mode 1 or 2.
     */
    private fun fillAllFields(product: FoodItem) {
        val uiBinding = binding ?: return

        // fill fields
        with(uiBinding) {
            input3.setText(product.name)
            if (product.fiber > 0.0) {
                calorieValue.setText(oneDecimalFormat.format(product.fiber))
                calorieValue.setSelection(calorieValue.text.length)
            } else {
                calorieValue.setText("")
            }
            if (product.protein > 0.0) {
                proteinValue.setText(oneDecimalFormat.format(product.protein))
                proteinValue.setSelection(proteinValue.text.length)
            } else {
                proteinValue.setText("")
            }
            if (product.fat > 0.0) {
                fatValue.setText(oneDecimalFormat.format(product.fat))
                fatValue.setSelection(fatValue.text.length)
            } else {
                fatValue.setText("")
            }
            if (product.carbs > 0.0) {
                uglevodValue.setText(oneDecimalFormat.format(product.carbs))
                uglevodValue.setSelection(uglevodValue.text.length)
            } else {
                uglevodValue.setText("")
            }
            if (product.sodium > 0.0 && product.sodium < 1) {
                fiberValue.setText(twoDecimalFormat.format(product.sodium))
                fiberValue.setSelection(fiberValue.text.length)
            } else if (product.sodium >= 1) {
                fiberValue.setText(oneDecimalFormat.format(product.sodium))
                fiberValue.setSelection(fiberValue.text.length)
            } else {
                fiberValue.setText("")
            }
            if (product.energy > 0.0 && product.energy < 1) {
                saltValue.setText(twoDecimalFormat.format(product.energy))
                saltValue.setSelection(saltValue.text.length)
            } else if (product.energy >= 1) {
                saltValue.setText(oneDecimalFormat.format(product.energy))
                saltValue.setSelection(saltValue.text.length)
            } else {
                saltValue.setText("")
            }
            if (product.sortIndex > 0) {
                nettoValue.setText(product.sortIndex.toString())
                nettoValue.setSelection(nettoValue.text.length)
            } else {
                nettoValue.setText("")
            }
            if (product.rank > 0) {
                servingValue.setText(product.rank.toString())
                servingValue.setSelection(servingValue.text.length)
            } else {
                servingValue.setText("")
            }
            headerText.setText(product.notes)
        }
    }

    /**
     * Empty text or a lone "." reads as 0. parseIntField below follows the same rule.
     */
    private fun parseFloatField(field: EditText): Float {
        val text = field.text.toString()
        return if (text.isNotEmptyText() && text != ".") {
            text.toFloat()
        } else 0.0f
    }

    private fun parseIntField(field: EditText): Int {
        val text = field.text.toString()
        return if (text.isNotEmptyText() && text != ".") {
            text.toInt()
        } else 0
    }

    /**
     * Starts from a copy of the arguments' base product, so only properties that have a form field
     * are replaced. It returns a fresh empty FoodItem when the binding is gone. The values are the
     * raw per-serving input, not yet rescaled.
     */
    private fun readProductFromFields(): FoodItem {
        // original values
        val initialProduct = requireArguments().getSerializable("bundle.product.base")?.let {
            return@let it as? FoodItem
        }?.let {
            return@let it
        } ?: FoodItem()
        val result: FoodItem = initialProduct.copy()

        // new values
        val uiBinding = binding ?: return FoodItem()
        uiBinding.run {
            // name
            val textOfName: String = input3.text.toString().trim { it <= ' ' }
            if (textOfName.isNotEmptyText()) {
                val elements: MutableList<String> =
                    whitespaceRegex.toRegex().split(textOfName).dropLastWhile { it.isEmpty() }.toMutableList()
                if (elements.isNotEmpty()) {
                    // Only the first letter of the first word is uppercased, and every word gets a
                    // trailing space. For example, "  apple   pie " becomes "Apple pie " with one
                    // space at the end. A name that is empty after trimming leaves the base
                    // product's name.
                    elements[0] = elements[0].substring(0, 1).uppercase(Locale.getDefault()) + elements[0].substring(1)
                    val sb = StringBuilder()
                    elements.forEach {
                        sb.append(it)
                        sb.append(" ")
                    }
                    result.name = sb.toString()
                }
            }

            // Negative input is stored as its absolute value, so "-5" becomes 5.0.
            var value = abs(parseFloatField(calorieValue).toDouble())
            result.fiber = value

            value = abs(parseFloatField(proteinValue).toDouble())
            result.protein = value

            value = abs(parseFloatField(fatValue).toDouble())
            result.fat = value

            value = abs(parseFloatField(uglevodValue).toDouble())
            result.carbs = value

            value = abs(parseFloatField(fiberValue).toDouble())
            result.sodium = value

            value = abs(parseFloatField(saltValue).toDouble())
            result.energy = value

            // The integer goes through a Double so abs can be applied; "-3" becomes 3.
            var count = abs(parseIntField(nettoValue).toDouble()).toInt()
            result.sortIndex = count

            count = abs(parseIntField(servingValue).toDouble()).toInt()
            result.rank = count

            result.notes = headerText.text.toString()
        }
        return result
    }

    /**
     * Reads the "Data" subcollection under the scanned barcode's document in "BarcodeProduct". On
     * failure it only hides the progress bar, and only while the fragment is still attached.
     */
    private fun fetchBarcodeProduct(barcode: String) {
        val firestore = FirebaseFirestore.getInstance()
        val productRef = firestore.collection("BarcodeProduct")
        productRef.document(barcode).collection("Data")
            .get()
            .addOnSuccessListener {
                onSnapshotResult(it)
            }
            .addOnFailureListener {
                if (isAdded) {
                    binding?.progressBar?.visibility = View.INVISIBLE
                }
            }
    }

    /**
     * Converts every cloud document, then keeps those whose language is in the set made from the
     * app's language and the device language. The HashSet stores the language only once when both
     * are the same.
     */
    private fun onSnapshotResult(snapshot: QuerySnapshot) {
        val result = ArrayList<FoodItem>()
        snapshot.forEach {
            val fi = FoodSearchActivity.productFromSnapshot(it, "UserCloud.db")
            result.add(fi)
        }
        if (isAdded) {
            // filtering
            val languages = HashSet<String>()
            languages.add(LocaleUtils.getLanguage(appComponent))
            val language1 = Locale.getDefault().language
            languages.add(language1)
            if (result.isNotEmpty()) {
                val filtered = FoodSearchActivity.filterByLanguages(result, languages)
                // When no result matches either language, it falls back to all results with their
                // names cleared. That way the number fields can still be prefilled without filling
                // in a foreign name.
                if (filtered.isEmpty()) {
                    // add all
                    result.forEach {
                        it.name = ""
                        it.lowerName = ""
                    }
                    filtered.addAll(result)
                }
                // Only the first remaining product is used, and only for fields the user has not
                // filled.
                val first = filtered[0]
                fillEmptyFields(first)
            }
            binding?.progressBar?.visibility = View.INVISIBLE
        }
    }

    /**
     * A null data intent is ignored. Code 10 updates the serving size and its label; code 20 puts
     * the scanned barcode into headerText.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }

        when (requestCode) {
            10 -> {
                servingSize = data.getIntExtra("bundle.value", servingSize)
                val result = res.getString(R.string.values_per) + " " + servingSize.toString() + " " + res.getString(R.string.weight_unit)
                binding?.label11?.text = result
            }
            20 -> {
                val barcode = data.getStringExtra("BarcodeActivity.bundle.barcode")
                if (barcode != null && barcode.isNotEmpty()) {
                    val uiBinding = binding ?: return
                    // fill barcode
                    uiBinding.headerText.setText(barcode)
                    barcodeEntered = true
                    // In modes other than 0 the barcode is only written into the field, and no
                    // lookup is made.
                    if (mode != 0) {
                        return
                    }
                    // The progress bar is hidden again by whichever lookup path finishes.
                    uiBinding.progressBar.visibility = View.VISIBLE
                    lookupBarcode(barcode)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * The order matters: the binding comes first because every helper needs it, and the decimal
     * formats must exist before any fill call. restoreState must run before setupButtons reads
     * servingSize and before the mode switch fills the form from product.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bnd = ScrollFormBinding2.inflate(layoutInflater, null, false)
        binding = bnd

        // The colour comes from the hosting activity's intent; if the extra is missing, the
        // current colour is kept.
        val intentColor = requireActivity().intent.getIntExtra("extra.interface.color", color)
        setColor(intentColor)

        // change decimal separator
        decimalSymbols = DecimalFormatSymbols()
        decimalSymbols.decimalSeparator = '.'
        oneDecimalFormat = DecimalFormat("0.0", decimalSymbols)
        twoDecimalFormat = DecimalFormat("0.00", decimalSymbols)

        restoreState(savedInstanceState)
        val builder = AlertDialog.Builder(context)
        builder.setView(bnd.root)

        setLabels()

        applyTint()

        setupButtons()

        setupListeners()

        bnd.divider.setBackgroundColor(color)

        // Mode 0 leaves the fields empty; any mode other than 0, 1 or 2 does the same.
        when (mode) {
            0 -> {}
            1 -> fillAllFields(product)
            2 -> fillAllFields(product)
        }

        applyClickable(bnd.root)
        return builder.create()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Saves the current field contents under the base-product key, so restoreState turns them into
     * product when the dialog is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val product = readProductFromFields()
        outState.putSerializable("bundle.product.base", product)
        outState.putInt("weight", servingSize)
    }

    /**
     * Wraps the per-serving values in a DiaryRecord with its basis set to servingSize, rescales it
     * to a basis of 100, and copies the nutrient values back. Each value is copied to the property
     * of the same name, except sodium, which is taken from diaryRecord.sugar.
     */
    fun buildProduct(): FoodItem {
        val productToResult = readProductFromFields()

        // values are entered for the serving size and stored per 100
        val diaryRecord = DiaryRecord(productToResult)
        diaryRecord.basis = servingSize
        diaryRecord.rescaleToBasis(100)
        productToResult.energy = diaryRecord.energy
        productToResult.protein = diaryRecord.protein
        productToResult.fat = diaryRecord.fat
        productToResult.carbs = diaryRecord.carbs
        productToResult.fiber = diaryRecord.fiber
        productToResult.sodium = diaryRecord.sugar

        return productToResult
    }

    /**
     * Replaces newline characters with spaces as they are typed or pasted into the attached field.
     */
    private class NewlineStripWatcher : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (start < s.length) {
                val stringS = s.toString()
                stringS.contains("\n")
            }
        }

        /**
         * Each newline is replaced by exactly one space, so the length stays the same and the
         * indices of the fixed-size loop remain valid.
         */
        override fun afterTextChanged(editable: Editable) {
            if (editable.toString().contains("\n")) {
                val size = editable.length
                for (i in 0 until size) {
                    if (editable[i] == '\n') {
                        editable.replace(i, i + 1, " ")
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Creates the dialog in mode 0 with an empty base product, which restoreState copies into
         * product.
         */
        fun newInstance(): CreateProductDialog {
            val dialog = CreateProductDialog()
            val product = FoodItem()
            dialog.arguments = Bundle().apply {
                putInt("mode", 0)
                putSerializable("bundle.product.base", product)
            }
            return dialog
        }
    }
}

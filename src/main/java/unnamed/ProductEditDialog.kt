/*
 * Shows a dialog form for entering or editing a food product's name, nutrient values, netto,
 * serving and barcode, and passes the outcome to the parent fragment manager. onCreateDialog
 * builds the view binding and copies the argument product into `product`. If there is saved state,
 * that replaces the copy, and in modes 1 and 2 fillFields writes it into the fields. In mode 0 the
 * barcode row starts a scan, and onActivityResult looks the code up in three local DAOs and then
 * Firestore. A hit is stored in the arguments as the base product and fills only blank fields. On
 * save, readProduct merges the form over that base, calculateProduct converts the nutrients with
 * the chosen weight through FoodItem.scale(100), and submitResult validates and posts base and
 * result together.
 */
package unnamed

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
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs
import unnamed.FoodEntry as Product
import unnamed.StringUtils.Companion.hasText
import com.obvolix.caloriecount.activities.BarcodeActivity

/**
 * Holds the form state between lifecycle calls. mode decides whether fields are prefilled and
 * whether scanning is allowed. The arguments entry "bundle.product.base" is the product that
 * readProduct starts from and that submitResult returns as the base.
 */
class ProductEditDialog : BaseDialogFragment() {

    /**
     * Split pattern readProduct uses to break the name at runs of whitespace, e.g. "green   tea"
     * gives the parts "green" and "tea".
     */
    val whitespaceRegex = "[\\s]+"

    /**
     * Set in onCreateDialog before any fill call. It writes one decimal, e.g. 12.34 as "12.3".
     */
    lateinit var oneDecimalFormat: DecimalFormat
    /**
     * Used only for fiber and the salt field's value when they lie between 0 and 1, e.g. 0.07 as
     * "0.07" rather than "0.1".
     */
    lateinit var twoDecimalFormat: DecimalFormat
    /**
     * Root locale with '.' as separator, so the text the formats write is what parseFieldValue's
     * toFloat reads back, even on devices whose locale uses a comma.
     */
    lateinit var decimalSymbols: DecimalFormatSymbols

    /**
     * Copy of the argument product, or the saved form after recreation. It feeds fillFields in
     * modes 1 and 2 and is not read when saving.
     */
    var product = Product()
    /**
     * Read from the "mode" argument. 0 enables barcode scanning and lookup, while 1 and 2 prefill
     * the form from product.
     */
    var mode = 0
    /**
     * Set in onCreateDialog and cleared in onDestroy. Callers reach it null-safely, so late
     * callbacks such as the Firestore listener do nothing once the view is gone.
     */
    var binding: ProductEditBinding? = null

    /**
     * Grams the typed nutrient values refer to. It is changed through PickValueActivity (request
     * 10), saved across recreation and used by calculateProduct.
     */
    var weight = 100

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both requests need extras, so a result that returns no Intent is ignored; resultCode
        // itself is not checked.
        if (data == null) return
        when (requestCode) {
            // Weight picker result. The old weight stays if the extra is missing, and the label is
            // rebuilt as in onCreateDialog, e.g. per, 250 and g from the string resources.
            10 -> {
                weight = data.getIntExtra("bundle.value", weight)
                val text = "${res.getString(R.string.per)} $weight ${res.getString(R.string.g)}"
                binding?.weight?.text = text
            }
            // Barcode scan result. A non-empty code is put into the barcode field, but a lookup
            // only runs in mode 0.
            20 -> {
                val string = data.getStringExtra("BarcodeActivity.bundle.barcode")
                if (string != null && string.isNotEmpty()) {
                    binding?.apply {
                        barcodeValue.setText(string)
                        if (mode == 0) {
                            progressBar.visibility = View.VISIBLE
                            // Local matches are collected in DAO order (products, then eatings,
                            // then diary) and only the first is used, so a products entry wins
                            // over a diary entry with the same code.
                            val temp = mutableListOf<Product>()
                            temp.addAll(userDatabase.productsDao.searchProductsByBarcode(string).map { it.toFoodEntry() })
                            temp.addAll(userDatabase.eatingsDao.searchProductsByBarcode(string).map { it.toFoodEntry() })
                            temp.addAll(userDatabase.diaryDao.searchProductsByBarcode(string).map { it.toFoodEntry() })

                            if (temp.isEmpty()) {
                                // The remote collection BarcodeProduct/<code>/Data is queried only
                                // when no local row matches. The callback runs later, possibly
                                // after the user typed more, which is why fillEmptyFields leaves
                                // filled fields alone.
                                FirebaseFirestore.getInstance()
                                        .collection("BarcodeProduct").document(string)
                                        .collection("Data").get()
                                        .addOnSuccessListener(OnSuccessListener { queryDocumentSnapshots: QuerySnapshot ->
                                            for (doc in queryDocumentSnapshots) {
                                                val product = doc.toObject(Product::class.java)
                                                // Storing the hit as the base makes readProduct
                                                // start from it and makes submitResult report it as
                                                // the base, so its id, database name, status and
                                                // flags carry over.
                                                requireArguments().putSerializable("bundle.product.base", product)
                                                fillEmptyFields(product)
                                                binding?.progressBar?.visibility = View.INVISIBLE
                                                // Only the first document is used. An empty snapshot
                                                // skips the loop, and the bar is hidden after it.
                                                break
                                            }
                                            binding?.progressBar?.visibility = View.INVISIBLE
                                        })
                                        .addOnFailureListener(OnFailureListener {
                                            binding?.progressBar?.visibility = View.INVISIBLE
                                        })
                            } else {
                                // Same steps as the remote path but synchronous: the first local
                                // match becomes the base and fills the blank fields.
                                val item = temp[0]
                                requireArguments().putSerializable("bundle.product.base", item)
                                fillEmptyFields(item)
                                binding?.progressBar?.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated without a parent. The dialog builder takes the view through setView, and the
        // root must be a ScrollView for the cast below to succeed.
        val view = layoutInflater.inflate(R.layout.product_edit_dialog, null, false)

        // Looks up a view of the layout; a missing one is reported by its resource name
        fun <T : View> requireChild(id: Int): T =
            view.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val barcodeCapture: ColoredImageButton = requireChild(R.id.barcodeCapture)
        val barcodeImage: ColoredImageButton = requireChild(R.id.barcodeImage)
        val barcodeLayout: RelativeLayout = requireChild(R.id.barcodeLayout)
        val barcodeValue: TextView = requireChild(R.id.barcodeValue)
        // Looked up only so that a layout without the buttons row fails here; the result is not
        // kept.
        requireChild<LinearLayout>(R.id.buttons)
        val calorieHint: TextView = requireChild(R.id.calorieHint)
        val calorieValue: EditText = requireChild(R.id.calorieValue)
        val cancel: ColoredImageButton = requireChild(R.id.cancel)
        val fatHint: TextView = requireChild(R.id.fatHint)
        val fatValue: EditText = requireChild(R.id.fatValue)
        val fiberHint: TextView = requireChild(R.id.fiberHint)
        val fiberValue: EditText = requireChild(R.id.fiberValue)
        val nameValue: EditText = requireChild(R.id.nameValue)
        val nettoHint: TextView = requireChild(R.id.nettoHint)
        val nettoValue: EditText = requireChild(R.id.nettoValue)
        val paddingLine: View = requireChild(R.id.paddingLine)
        val progressBar: ProgressBar = requireChild(R.id.progressBar)
        val proteinHint: TextView = requireChild(R.id.proteinHint)
        val proteinValue: EditText = requireChild(R.id.proteinValue)
        val saltHint: TextView = requireChild(R.id.saltHint)
        val saltValue: EditText = requireChild(R.id.saltValue)
        val save: ColoredImageButton = requireChild(R.id.save)
        val servingHint: TextView = requireChild(R.id.servingHint)
        val servingValue: EditText = requireChild(R.id.servingValue)
        val uglevodHint: TextView = requireChild(R.id.uglevodHint)
        val uglevodValue: EditText = requireChild(R.id.uglevodValue)
        val weightView: TextView = requireChild(R.id.weight)
        val scrollView = view as ScrollView
        binding = ProductEditBinding(scrollView, barcodeCapture, barcodeImage, barcodeLayout, barcodeValue,
                calorieHint, calorieValue, cancel, fatHint, fatValue, fiberHint, fiberValue, nameValue,
                nettoHint, nettoValue, paddingLine, progressBar, proteinHint, proteinValue, saltHint,
                saltValue, save, servingHint, servingValue, uglevodHint, uglevodValue, weightView)
        // Taken from the hosting activity's intent, keeping the current interfaceColor if the
        // extra is absent.
        interfaceColor = requireActivity().intent.getIntExtra("extra.interface.color", interfaceColor)

        decimalSymbols = DecimalFormatSymbols(Locale.ROOT)
        decimalSymbols.decimalSeparator = '.'
        oneDecimalFormat = DecimalFormat("0.0", decimalSymbols)
        twoDecimalFormat = DecimalFormat("0.00", decimalSymbols)


        // The argument product is copied field by field, leaving id, databaseName, status and
        // flags at Product defaults. Those are carried over only by readProduct, which reads the
        // argument again.
        arguments?.let { bundle ->
            mode = bundle.getInt("mode")
            val result = bundle.getSerializable("bundle.product.base")

            val source = (result as? Product) ?: Product()
            product.setName(source.name)
            product.setCategory(source.category)
            product.calories = source.calories
            product.proteins = source.proteins
            product.fats = source.fats
            product.carbs = source.carbs
            product.fiber = source.fiber
            product.sugar = source.sugar
            product.type = source.type
            product.group = source.group
            product.origin = source.origin
            product.netto = source.netto
            product.serving = source.serving
            product.barcode = source.barcode
        }


        // Runs after the argument copy so a restored form overrides it. The saved product is what
        // readProduct built from the fields before recreation, and a missing one resets product to
        // an empty Product.
        savedInstanceState?.let {
            product = (it.getSerializable("bundle.product.base") as? Product) ?: Product()
            weight = it.getInt("weight", weight)
        }

        val builder = AlertDialog.Builder(context)
        builder.setView(view)

        binding?.apply {
            nameValue.hint = res.getString(R.string.ProductNameHint)
            calorieValue.hint = res.getString(R.string.ProductCalorieHint)

            calorieHint.text = res.getString(R.string.CalorieHint)
            proteinHint.text = res.getString(R.string.proteinHint)
            fatHint.text = res.getString(R.string.fatHint)
            uglevodHint.text = res.getString(R.string.uglevodHint)
            fiberHint.text = res.getString(R.string.fiberHint)
            saltHint.text = res.getString(R.string.saltHint)
            nettoHint.text = res.getString(R.string.nettoHint)
            servingHint.text = res.getString(R.string.servingHint)
            barcodeValue.hint = res.getString(R.string.ProductBarcodeHint)
        }

        binding?.apply {
            barcodeCapture.setImageColor(Color.WHITE)
            barcodeCapture.setButtonColors(interfaceColor, interfaceColor)
            barcodeLayout.setBackgroundColor(interfaceColor)
            barcodeImage.setImageColor(Color.WHITE)
            barcodeImage.setButtonColors(interfaceColor, interfaceColor)
        }

        binding?.apply {
            val tvWeight = weight
            val save = save
            val cancel = cancel
            val color = interfaceColor
            // Both buttons share these two resource colors for their backgrounds, while their
            // icons take interfaceColor.
            val c1 = ContextCompat.getColor(requireContext(), R.color.transparent_white_background)
            val c2 = ContextCompat.getColor(requireContext(), R.color.grey_icon_background_pressed)

            save.setImageColor(color)
            save.setButtonColorsWithRatio(0.5f, c1, c2)
            // Saving goes through calculateProduct, so the weight conversion and submitResult's
            // checks apply; if a check fails, the dialog stays open.
            save.setOnClickListener(View.OnClickListener { v: View? ->
                submitResult(calculateProduct())
            })
            cancel.setImageColor(color)
            cancel.setButtonColorsWithRatio(0.5f, c1, c2)
            cancel.setOnClickListener(View.OnClickListener { v: View? -> dismiss() })
            tvWeight.text = "${res.getString(R.string.per)} ${this@ProductEditDialog.weight} ${res.getString(R.string.g)}"
            tvWeight.setTextColor(color)
            // Opens the value picker with the current grams. The choice comes back in
            // onActivityResult under request 10.
            tvWeight.setOnClickListener { v: View? ->
                val intent = Intent(requireContext(), PickValueActivity::class.java)
                intent.putExtra("extra.value", this@ProductEditDialog.weight)
                startActivityForResult(intent, 10)
            }
            barcodeLayout.setOnClickListener(View.OnClickListener { clickedView: View? ->
                if (mode == 0) {
                    val intent = Intent(requireContext(), BarcodeActivity::class.java)
                    startActivityForResult(intent, 20)
                }
            })
        }
        // The keyboard's Done action on the serving field saves just like the save button. Other
        // actions return false, so default handling continues.
        binding?.servingValue?.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitResult(calculateProduct())
                return@setOnEditorActionListener true
            }
            false
        }
        binding?.nameValue?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {}
        })
        paddingLine.setBackgroundColor(interfaceColor)
        // Modes 1 and 2 show product in every field. Mode 0 leaves the form empty for typing or a
        // scan.
        if (mode == 1) {
            fillFields(product)
        } else if (mode == 2) {
            fillFields(product)
        }
        scrollView.isClickable = true
        return builder.create()
    }

    /**
     * Dropping the binding makes fillEmptyFields, fillFields and readProduct return early, so a
     * Firestore reply after destruction leaves the views alone.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * Fills only fields that are still blank, so values typed before a lookup result arrives are
     * kept, while the barcode field is overwritten. Zero or negative values leave a field blank,
     * and setSelection puts the cursor after the inserted text.
     */
    fun fillEmptyFields(p: Product) {
        // fill empty fields with retrieved product data
        val binding = binding ?: return
        val nameEdit = binding.nameValue
        val servingEdit = binding.servingValue
        val nettoEdit = binding.nettoValue
        val uglevodEdit = binding.uglevodValue
        val fatEdit = binding.fatValue
        val proteinEdit = binding.proteinValue
        val calorieEdit = binding.calorieValue
        val saltEdit = binding.saltValue
        val fiberEdit = binding.fiberValue
        if (nameEdit.text.toString().isEmpty()) {
            nameEdit.setText(p.name)
        }
        if (calorieEdit.text.toString().isEmpty()) {
            // Each field shows the product value it names (uglevod: carbs). fillFields, readProduct
            // and submitResult use the same mapping, so a change to one must be made in all of them.
            if (p.calories > 0) {
                calorieEdit.setText(oneDecimalFormat.format(p.calories))
                calorieEdit.setSelection(calorieEdit.text.length)
            } else {
                calorieEdit.setText("")
            }
        }
        if (proteinEdit.text.toString().isEmpty()) {
            if (p.proteins > 0) {
                proteinEdit.setText(oneDecimalFormat.format(p.proteins))
                proteinEdit.setSelection(proteinEdit.text.length)
            } else {
                proteinEdit.setText("")
            }
        }
        if (fatEdit.text.toString().isEmpty()) {
            if (p.fats > 0) {
                fatEdit.setText(oneDecimalFormat.format(p.fats))
                fatEdit.setSelection(fatEdit.text.length)
            } else {
                fatEdit.setText("")
            }
        }
        if (uglevodEdit.text.toString().isEmpty()) {
            if (p.carbs > 0) {
                uglevodEdit.setText(oneDecimalFormat.format(p.carbs))
                uglevodEdit.setSelection(uglevodEdit.text.length)
            } else {
                uglevodEdit.setText("")
            }
        }
        // Fiber below 1 gets two decimals, so 0.07 shows as "0.07" instead of "0.1"; from 1 up one
        // decimal is used, e.g. 3.14 as "3.1".
        if (fiberEdit.text.toString().isEmpty()) {
            if (p.fiber > 0 && p.fiber < 1) {
                fiberEdit.setText(twoDecimalFormat.format(p.fiber))
                fiberEdit.setSelection(fiberEdit.text.length)
            } else if (p.fiber >= 1) {
                fiberEdit.setText(oneDecimalFormat.format(p.fiber))
                fiberEdit.setSelection(fiberEdit.text.length)
            } else {
                fiberEdit.setText("")
            }
        }
        // The salt field reads p.sugar, with the same two-decimal rule below 1 as fiber.
        if (saltEdit.text.toString().isEmpty()) {
            if (p.sugar > 0 && p.sugar < 1) {
                saltEdit.setText(twoDecimalFormat.format(p.sugar))
                saltEdit.setSelection(saltEdit.text.length)
            } else if (p.sugar >= 1) {
                saltEdit.setText(oneDecimalFormat.format(p.sugar))
                saltEdit.setSelection(saltEdit.text.length)
            } else {
                saltEdit.setText("")
            }
        }
        // Netto and serving are whole numbers written with toString, without a decimal format.
        if (nettoEdit.text.toString().isEmpty()) {
            if (p.netto > 0) {
                nettoEdit.setText(p.netto.toString())
                nettoEdit.setSelection(nettoEdit.text.length)
            } else {
                nettoEdit.setText("")
            }
        }
        if (servingEdit.text.toString().isEmpty()) {
            if (p.serving > 0) {
                servingEdit.setText(p.serving.toString())
                servingEdit.setSelection(servingEdit.text.length)
            } else {
                servingEdit.setText("")
            }
        }

        binding.barcodeValue.setText(p.barcode)
    }

    /**
     * Overwrites every field from p, unlike fillEmptyFields; onCreateDialog calls it in modes 1
     * and 2. Values of zero or less clear their field.
     */
    fun fillFields(p: Product) {
        val binding = binding ?: return
        val nameEdit = binding.nameValue
        val servingEdit = binding.servingValue
        val nettoEdit = binding.nettoValue
        val uglevodEdit = binding.uglevodValue
        val fatEdit = binding.fatValue
        val proteinEdit = binding.proteinValue
        val calorieEdit = binding.calorieValue
        val fiberEdit = binding.fiberValue
        val saltEdit = binding.saltValue

        nameEdit.setText(p.name)
        // Same field-to-property mapping as fillEmptyFields and readProduct (uglevodValue holds
        // carbs).
        if (p.calories > 0) {
            calorieEdit.setText(oneDecimalFormat.format(p.calories))
            calorieEdit.setSelection(calorieEdit.text.length)
        } else {
            calorieEdit.setText("")
        }
        if (p.proteins > 0) {
            proteinEdit.setText(oneDecimalFormat.format(p.proteins))
            proteinEdit.setSelection(proteinEdit.text.length)
        } else {
            proteinEdit.setText("")
        }
        if (p.fats > 0) {
            fatEdit.setText(oneDecimalFormat.format(p.fats))
            fatEdit.setSelection(fatEdit.text.length)
        } else {
            fatEdit.setText("")
        }
        if (p.carbs > 0) {
            uglevodEdit.setText(oneDecimalFormat.format(p.carbs))
            uglevodEdit.setSelection(uglevodEdit.text.length)
        } else {
            uglevodEdit.setText("")
        }
        // Same fiber rule as fillEmptyFields: two decimals below 1, one decimal from 1 up.
        if (p.fiber > 0 && p.fiber < 1) {
            fiberEdit.setText(twoDecimalFormat.format(p.fiber))
            fiberEdit.setSelection(fiberEdit.text.length)
        } else if (p.fiber >= 1) {
            fiberEdit.setText(oneDecimalFormat.format(p.fiber))
            fiberEdit.setSelection(fiberEdit.text.length)
        } else {
            fiberEdit.setText("")
        }
        // As in fillEmptyFields, the salt field shows p.sugar.
        if (p.sugar > 0 && p.sugar < 1) {
            saltEdit.setText(twoDecimalFormat.format(p.sugar))
            saltEdit.setSelection(saltEdit.text.length)
        } else if (p.sugar >= 1) {
            saltEdit.setText(oneDecimalFormat.format(p.sugar))
            saltEdit.setSelection(saltEdit.text.length)
        } else {
            saltEdit.setText("")
        }
        if (p.netto > 0) {
            nettoEdit.setText(p.netto.toString())
            nettoEdit.setSelection(nettoEdit.text.length)
        } else {
            nettoEdit.setText("")
        }
        if (p.serving > 0) {
            servingEdit.setText(p.serving.toString())
            servingEdit.setSelection(servingEdit.text.length)
        } else {
            servingEdit.setText("")
        }

        binding.barcodeValue.text = p.barcode
    }

    /**
     * Returns 0 for a lone "." or for text that hasText rejects, so a half-typed entry counts as
     * zero instead of being parsed.
     */
    fun parseFieldValue(row: EditText): Float {
        val value = row.text.toString()
        return if (hasText(value) && value != ".") value.toFloat() else 0f
    }

    /**
     * Used by calculateProduct when saving and by onSaveInstanceState. When the binding is gone,
     * it returns an empty Product rather than the base.
     */
    fun readProduct(): Product {
        // Creating a copy of the product passed in the arguments
        val base = requireArguments().getSerializable("bundle.product.base") as? Product ?: Product()
        // Starting from the argument product keeps id, database, status and flags, which the form
        // has no fields for.
        val product = Product()
        product.id = base.id
        product.setName(base.name)
        product.setCategory(base.category)
        product.calories = base.calories
        product.proteins = base.proteins
        product.fats = base.fats
        product.carbs = base.carbs
        product.fiber = base.fiber
        product.sugar = base.sugar
        product.type = base.type
        product.group = base.group
        product.origin = base.origin
        product.netto = base.netto
        product.serving = base.serving
        product.barcode = base.barcode
        product.databaseName = base.databaseName
        product.status = base.status
        product.flags = base.flags

        // Updating fields
        val binding = binding ?: return Product()

        // A name that is blank after trimming leaves the base name in place, so clearing the field
        // does not clear the name.
        val mName = binding.nameValue.text.toString()
        val trimmedName = mName.trim { it <= ' ' }
        if (hasText(trimmedName)) {
            // Example: "  green   tea " trims to "green   tea", splits into "green" and "tea", and
            // is stored as "Green tea " with one trailing space, since every part is followed by a
            // space. Later words keep their case.
            val nameParts = trimmedName.split(whitespaceRegex.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (nameParts.isNotEmpty()) {
                // Capitalize the first word and join the words with single spaces
                val firstLetter = nameParts[0].substring(0, 1).uppercase(Locale.getDefault())
                nameParts[0] = firstLetter + nameParts[0].substring(1)
                val sb = StringBuilder()
                for (name in nameParts) {
                    sb.append(name).append(" ")
                }
                product.setName(sb.toString())
            }
        }
        // The same mapping as when filling: each field goes to the product value it names. abs
        // turns a typed negative such as "-5" into 5.
        product.calories = abs(parseFieldValue(binding.calorieValue).toDouble())
        product.proteins = abs(parseFieldValue(binding.proteinValue).toDouble())
        product.fats = abs(parseFieldValue(binding.fatValue).toDouble())
        product.carbs = abs(parseFieldValue(binding.uglevodValue).toDouble())
        product.fiber = abs(parseFieldValue(binding.fiberValue).toDouble())
        // The salt field is stored into sugar, the property both fill methods read for it.
        product.sugar = abs(parseFieldValue(binding.saltValue).toDouble())

        var str: String
        str = binding.nettoValue.text.toString()
        // Netto and serving are parsed as Int and made non-negative the same way, e.g. "-250"
        // gives 250. A blank entry or "." gives 0.
        product.netto = abs((if (hasText(str) && str != ".") {
            str.toInt()
        } else {
            0
        }).toDouble()).toInt()
        str = binding.servingValue.text.toString()
        product.serving = abs((if (hasText(str) && str != ".") {
            str.toInt()
        } else {
            0
        }).toDouble()).toInt()

        // Whatever the barcode field shows, including a scanned code, replaces the base barcode.
        product.setBarcode(binding.barcodeValue.text.toString())
        return product
    }

    /**
     * Returns readProduct's result with the six nutrient values taken from a FoodItem built from
     * it, given the dialog's weight and then scale(100). Name, netto, serving, barcode and the
     * base's id and flags pass through unchanged.
     */
    fun calculateProduct(): Product {
        // Creating a copy and filling fields with input values
        val inputValues = readProduct()

        // Creating a FoodItem from the input values, entered for the chosen weight
        val items = FoodItem(inputValues)
        // The typed values refer to weight grams, so the weight is set on the item before scaling.
        items.weight = weight
        // Recalculating the nutrition values for 100 grams
        items.scale(100)

        // Updating nutrition values
        inputValues.calories = items.calories
        inputValues.proteins = items.proteins
        inputValues.fats = items.fats
        inputValues.carbs = items.carbs
        inputValues.fiber = items.fiber
        inputValues.sugar = items.sugar
        return inputValues
    }

    /**
     * Checks the name first, then calories, so when both are missing only the name message shows.
     * Each failure vibrates for 100 ms, shows a toast and leaves the dialog open.
     */
    fun submitResult(result: Product) {
        // Only an empty string fails. Because readProduct keeps the base name when the field is
        // blank, this happens only when the base name is empty as well.
        if (result.name.isEmpty()) {
            val v = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(100)
            val text = res.getString(R.string.toastFoodCreateNameRequirements)
            val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            toast.show()
            return
        }
        // This checks the calorie field. A blank, zero or "." entry is rejected like an empty
        // name.
        if (result.calories == 0.0) {
            val v = requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            v.vibrate(100)
            val text = res.getString(R.string.toastFoodCreateCalorieRequirements)
            val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            toast.show()
            return
        }

        // The base is read again from the arguments. In mode 0 it is the scanned product if a
        // lookup found one; otherwise it is the product the dialog was opened with, or an empty
        // Product.
        val b = requireArguments().getSerializable("bundle.product.base") as? Product ?: Product()

        // The listener registered on the parent fragment manager for this key receives the base,
        // the edited result and the mode, and the dialog closes right after.
        val bundle = Bundle()
        bundle.putSerializable("bundle.product.base", b)
        bundle.putSerializable("bundle.product.result", result)
        bundle.putInt("mode", mode)
        parentFragmentManager.setFragmentResult("createNewProductDF.request", bundle)
        dismiss()
    }

    /**
     * Saves the form as readProduct builds it, not the argument base, under the same key the
     * argument uses. onCreateDialog reads it back into product together with weight.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val product = readProduct()

        outState.putSerializable("bundle.product.base", product)
        outState.putInt("weight", weight)
    }
}

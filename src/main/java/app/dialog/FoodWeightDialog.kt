/*
 * Lets the user set a food weight in grams on four digit pickers (thousands to units), either by
 * scrolling or by tapping up to three portion rows, and optionally choose a meal type.
 * onCreateDialog restores the weight and meal type, splits the weight into digits, loads portion
 * items for the product in the arguments, then builds the pickers, the meal row and the portion
 * rows. dialogMode decides which controls are shown and which sign appears before the number. Save
 * sends the picked weight, meal type, product, mode and id to the target fragment. The keyboard
 * and portions buttons hand off to other dialogs and close this one.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.db.SingletonUserDatabase
import com.obvolix.caloriecount.databinding.WeightAndPlacePickerDialogBinding as ScrollFormBinding
import app.model.ProductPortion
import app.model.Meal
import app.model.Product
import app.ui.dialog.MealDialogFragment
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.view.ColoredImageButton

class FoodWeightDialog : MealDialogFragment(), View.OnClickListener {

	private var binding: ScrollFormBinding? = null

	/**
	 * Index i of this list matches row i of rowViews, nameViews and valueViews; count records how
	 * many times that portion row has been tapped.
	 */
	private val items = ArrayList<ProductPortion>()
	/**
	 * Filled in setupPortionRows in the fixed order row one, two, three.
	 */
	private val rowViews = ArrayList<View>()
	private val nameViews = ArrayList<TextView>()
	private val valueViews = ArrayList<TextView>()

	private var product: Product? = Product()

	private var weight = 0

	// разряды веса для ползунков
	private var thousands = 0
	/**
	 * These digits only seed the picker values in setupPickers; they do not follow the user's
	 * scrolling.
	 */
	private var hundreds = 0
	private var tens = 0
	private var units = 0

	/**
	 * Rebuilds grams from the four pickers and also overwrites weight as a side effect; pickers
	 * showing 0,2,5,0 give 250.
	 */
	private val readWeight: Int
		get() {
			weight = getBinding().thousands.value * 1000 + getBinding().hundreds.value * 100 + getBinding().tens.value * 10 + getBinding().units.value
			return weight
		}

	/**
	 * Reading this Unit property runs the loading, and each read appends again, so it is read once
	 * in onCreateDialog.
	 */
	private val loadItems: Unit
		get() {
			product = requireArguments().getSerializable("bundle.product") as Product?
			if (product != null) {

				val string = localizedResources.getString(R.string.meal_entry_name)
				// The product's own meal entry and weight entry, under localized names, always
				// come first and therefore take the top rows.
				items.add(product!!.toMealEntry(string))

				val string2 = localizedResources.getString(R.string.weight_entry_name)
				items.add(product!!.toWeightEntry(string2))

				// Products from the partner database get their portions from
				// dataSource.portionDao; all other products use tareStore.
				if (product!!.isPartnerDatabase()) {
					val store = dataSource.portionDao
					items.addAll(store.getPortionsByProduct(product!!))
				} else {
					val store = appComponent.tareStore
					items.addAll(store.getProductPortions(product!!))
				}

			}
			// Runs even without a product, and drops every entry whose weight is 0 so that no row
			// offers a zero portion.
			removeEmptyItems()
		}

	private fun removeEmptyItems() {
		val iterator = items.iterator()
		while (iterator.hasNext()) {
			if (iterator.next().weight == 0) {
				// Removing through the iterator is what allows deletion during the loop without a
				// concurrent modification error.
				iterator.remove()
			}
		}
	}

	/**
	 * Saved state wins over the creation arguments; both use the same keys, and the meal type
	 * falls back to an empty string.
	 */
	fun restoreState(savedInstanceState: Bundle?) {
		if (savedInstanceState != null) {
			weight = savedInstanceState.getInt("bundle.calorie", 0)
			setWeightDigits(weight)
			mealType = savedInstanceState.getString("bundle.last.eating", "")
		} else {
			weight = requireArguments().getInt("bundle.calorie", 0)
			setWeightDigits(weight)
			mealType = requireArguments().getString("bundle.last.eating", "")
		}
	}



	/**
	 * Stores 1 through setDialogModePickerWeightAndPlace, then passes the current picker weight,
	 * mode and meal type to the keyboard dialog.
	 */
	private fun openKeyboard(view: View) {

		val database = SingletonUserDatabase.getOrCreateUserDatabase(context)
		val settings = database.settingsStore
		settings.setDialogModePickerWeightAndPlace(1)

		val calories = readWeight
		val position = requireArguments().getInt("id")
		val date = requireArguments().getString("bundle.sql.date", "")
		// Unlike loadItems, this cast requires "bundle.product" to be present in the arguments.
		val product = requireArguments().getSerializable("bundle.product") as Product
		val mode = requireArguments().getInt("bundle.dialogMode.edit", 0)

		val dialog = WeightAndPlaceKeyboardDialog.newInstance(calories, mode, mealType)

		// Copying the target and request code makes the keyboard dialog report to the same
		// receiver that this dialog would.
		dialog.setTargetFragment(targetFragment, targetRequestCode)

		val b = dialog.arguments
		if (b != null) {
			b.putInt("id", position)
			b.putSerializable("bundle.product", product)
			b.putString("bundle.sql.date", date)
			dialog.show(parentFragmentManager, "weight.and.place.keyboard.dialog")
		}

		dismiss()
	}

	private fun openPortions(view: View) {
		val portionDialog = PortionDialog.newInstance(product)

		val b = portionDialog.arguments
		if (b != null) {
			b.putString("bundle.sql.date", getDate())
			// Gives 0 for dialogMode 0 to 3 and 1 for every other mode; for example, mode 4 gives
			// 1.
			val mode = if (dialogMode == 0) 0
				else {if (dialogMode == 1 || dialogMode == 3 || dialogMode == 2) 0 else 1}
			b.putInt("bundle.use.mode", mode)
		}
		portionDialog.show(parentFragmentManager, "portion.dialog")

		dismiss()
	}


	fun setupButtons() {
		val grayColor = ContextCompat.getColor(requireContext(), R.color.button_gray)
		val blackColor = ContextCompat.getColor(requireContext(), R.color.button_dark)

		val textColor = getAccentColor()
		val backgroundColor = getColor()

		// The icon colour is the accent blended into the theme colour at 0.4, shared by the
		// keyboard and portions buttons.
		val suggestlColor = ColoredImageButton.blendColors(textColor, backgroundColor, 0.4f)


		// ввод веса с клавиатуры
		val keyboardButton = getBinding().keyboardButton
		keyboardButton.setColorsWithAlpha(grayColor, blackColor, 0.4f)
		keyboardButton.setImageColor(suggestlColor)
		keyboardButton.setOnClickListener{ openKeyboard(it) }

		// выбор порции
		val portionsButton = getBinding().portionsButton
		portionsButton.setColorsWithAlpha(grayColor, blackColor, 0.4f)
		portionsButton.setImageColor(suggestlColor)
		portionsButton.setOnClickListener{ openPortions(it) }


		// The keyboard and portions shortcuts stay visible only in modes outside 1–3 and 5–8, for
		// example 0 or 4.
		if (dialogMode == 1 || dialogMode == 3 || dialogMode == 2) {
			keyboardButton.visibility = View.GONE
			portionsButton.visibility = View.GONE
		} else if (dialogMode == 5 || dialogMode == 7 || dialogMode == 8 || dialogMode == 6) {
			keyboardButton.visibility = View.GONE
			portionsButton.visibility = View.GONE
		}

		// сохранить
		val saveButton = getBinding().saveButton
		saveButton.setColorsWithAlpha(grayColor, blackColor, 0.4f)
		saveButton.setImageColor(getColor())
		// Save and cancel both go through onClick, which tells them apart by view id.
		saveButton.setOnClickListener(this)

		// отмена
		val cancelButton = getBinding().cancelButton
		cancelButton.setColorsWithAlpha(grayColor, blackColor, 0.4f)
		cancelButton.setImageColor(getColor())
		cancelButton.setOnClickListener(this)

	}

	/**
	 * Splits a weight into picker digits; for example, 1234 gives 1, 2, 3 and 4.
	 */
	private fun setWeightDigits(w: Int) {
		val weight = w
		thousands = weight / 1000
		hundreds = weight % 1000 / 100
		tens = weight % 100 / 10
		units = weight % 10
	}

	/**
	 * Throws when the binding is null, so it is valid only between onCreateDialog and
	 * onDestroyView.
	 */
	private fun getBinding(): ScrollFormBinding {
		return binding!!
	}

	private fun updateEatingRow() {
		val eatingLayout = getBinding().eatingLayout
		eatingLayout.setBackgroundColor(getColor())
		val eatingValue = getBinding().eatingValue
		// в режимах 2..8 приём пищи не выбирается
		if (setOf(2, 3, 4, 5, 6, 7, 8).contains(dialogMode)) {
			eatingLayout.visibility = View.GONE
		} else {
			eatingLayout.setOnClickListener(this)
			// Shows the display name of the meal entry found for the current mealType.
			val meal: Meal = mealEntries.findByName(mealType)
			eatingValue.text = meal.displayName
		}
		getBinding().paddingLine.setBackgroundColor(getColor())
	}

	private fun setupPickers() {
		// Once any picker comes to rest, every portion count is reset so that no row stays
		// highlighted for a weight the user has since changed by hand.
		val pickerOnScroll = NumberPicker.OnScrollListener { view, scrollState ->
			if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
				for (i in items.indices) items[i].count = 0
				updatePortionRows()
			}
		}

		getBinding().pickerLayout.setBackgroundColor(getAccentColor())

		// тысячи грамм
		getBinding().thousands.maxValue = 9
		getBinding().thousands.minValue = 0
		getBinding().thousands.value = thousands
		// setOnScrollListener replaces the previous listener, so calling setupPickers again from
		// onPortionClicked does not stack listeners.
		getBinding().thousands.setOnScrollListener(pickerOnScroll)
		for (i in 0 until getBinding().thousands.childCount) {
			val child = getBinding().thousands.getChildAt(i)
			// Keeps the picker's child views from taking focus.
			child.isFocusable = false
		}

		// сотни
		getBinding().hundreds.maxValue = 9
		getBinding().hundreds.minValue = 0
		getBinding().hundreds.value = hundreds
		getBinding().hundreds.setOnScrollListener(pickerOnScroll)
		for (i in 0 until getBinding().hundreds.childCount) {
			val child = getBinding().hundreds.getChildAt(i)
			child.isFocusable = false
		}

		// десятки
		getBinding().tens.maxValue = 9
		getBinding().tens.minValue = 0
		getBinding().tens.value = tens
		getBinding().tens.setOnScrollListener(pickerOnScroll)
		for (i in 0 until getBinding().tens.childCount) {
			val child = getBinding().tens.getChildAt(i)
			child.isFocusable = false
		}

		// единицы
		getBinding().units.maxValue = 9
		getBinding().units.minValue = 0
		getBinding().units.value = units
		getBinding().units.setOnScrollListener(pickerOnScroll)
		for (i in 0 until getBinding().units.childCount) {
			val child = getBinding().units.getChildAt(i)
			child.isFocusable = false
		}

		getBinding().sign.setTextColor(getColor())
		if (dialogMode == 6 || dialogMode == 2) {
			getBinding().sign.text = "+"
		} else if (dialogMode == 3 || dialogMode == 7) {
			getBinding().sign.text = "-"
		} else {
			// INVISIBLE rather than GONE keeps the sign's space, so the digits do not shift
			// between modes.
			getBinding().sign.visibility = View.INVISIBLE
		}

		getBinding().gram.setTextColor(getAccentColor())
	}

	private fun setupPortionRows() {
		// Gives every portion name the largest line count so the rows line up; if the list has not
		// been laid out yet, a one-shot listener does this after the next layout and then removes
		// itself.
		if (getBinding().portions.isLaidOut && !getBinding().portions.isLayoutRequested) {
			var maxLines = 1
			for (name in nameViews) if (name.lineCount > maxLines) maxLines = name.lineCount
			for (name in nameViews) name.setLines(maxLines)
		} else {
			getBinding().portions.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
				override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, leftOld: Int, topOld: Int, rightOld: Int, bottomOld: Int) {
					v.removeOnLayoutChangeListener(this)
					var maxLines = 1
					for (name in nameViews) if (name.lineCount > maxLines) maxLines = name.lineCount
					for (name in nameViews) name.setLines(maxLines)
				}
			})
		}
		// The layout must contain all three rows and their name and weight views, because every
		// lookup is force-unwrapped.
		val row1View = getBinding().portions.findViewById<View>(R.id.portionOne)!!
		rowViews.add(row1View)
		nameViews.add(row1View.findViewById<TextView>(R.id.portionOneName)!!)
		valueViews.add(row1View.findViewById<TextView>(R.id.portionOneWeight)!!)

		val row2View = getBinding().portions.findViewById<View>(R.id.portionTwo)!!
		rowViews.add(row2View)
		nameViews.add(row2View.findViewById<TextView>(R.id.portionTwoName)!!)
		valueViews.add(row2View.findViewById<TextView>(R.id.portionTwoWeight)!!)

		val row3View = getBinding().portions.findViewById<View>(R.id.portionThree)!!
		rowViews.add(row3View)
		nameViews.add(row3View.findViewById<TextView>(R.id.portionThreeName)!!)
		valueViews.add(row3View.findViewById<TextView>(R.id.portionThreeWeight)!!)

		// Portion rows are hidden in the same modes as the shortcut buttons; in every other mode
		// each row becomes tappable.
		if (dialogMode == 1 || dialogMode == 3 || dialogMode == 2 || dialogMode == 5 || dialogMode == 7 || dialogMode == 8 || dialogMode == 6) {
			getBinding().portions.visibility = View.GONE
		} else for (v in rowViews) v.setOnClickListener { it -> onPortionClicked(it) }
	}

	/**
	 * Tapping a row adds one of that portion, resets all other counts and recomputes the total;
	 * for example, tapping a 150 g row twice gives count 2 and 300 g, which the pickers then show
	 * as 0,3,0,0.
	 */
	private fun onPortionClicked(v: View) {
		val index = rowViews.indexOf(v)
		weight = 0
		for (i in items.indices) {
			val item = items[i]
			// The pickers hold four digits, so a portion is added only while the total stays at 9999 or below.
			if (i == index) { if (item.weight * (item.count + 1) <= 9999) item.count = item.count + 1 }
			else {
				item.count = 0
			}
			weight += (item.weight * item.count)
		}
		updatePortionRows()
		setWeightDigits(weight)
		// Re-running setupPickers pushes the new digits into the pickers.
		setupPickers()
	}

	private fun updatePortionRows() {
		val v = localizedResources.getString(R.string.portion_unit)
		// Fills at most rowViews.size rows; rows beyond items.size are hidden, and items beyond
		// the third are not shown.
		if (items.size > 0 && dialogMode !in setOf(1, 2, 3, 5, 6, 7, 8)) {
			getBinding().portions.visibility = View.VISIBLE
			val total = rowViews.size
			for (i in 0 until total) {
				val rowView = rowViews.get(i)
				if (i < items.size) {
					val fi = items[i]
					val name = nameViews.get(i)
					name.text = fi.name
					val value = valueViews.get(i)
					if (fi.count > 0) {
						// Tapped portions read as "count x weight unit" in the theme colour, and
						// untapped ones show only the weight in the inactive colour.
						value.text = "${fi.count} x  ${fi.weight} $v"
						value.setTextColor(getColor())
						name.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_active))
					} else {
						value.text = "${fi.weight} $v"
						value.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_inactive))
						name.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_inactive))
					}
				} else rowView.visibility = View.GONE
			}
		} else getBinding().portions.visibility = View.GONE
	}

	override fun onClick(v: View) {
		if (v.id == R.id.saveButton) { // "ок"
			val product = requireArguments().getSerializable("bundle.product") as Product?
			val intent = Intent()
			// The weight is read from the pickers at save time, so manual scrolling and portion
			// taps both count.
			val calories = readWeight
			intent.putExtra("bundle.calorie", calories)
			intent.putExtra("bundle.last.eating", mealType)
			intent.putExtra("bundle.product", product)
			intent.putExtra("bundle.dialogMode.edit", dialogMode)
			intent.putExtra("id", requireArguments().getInt("id", 0))
			// The result goes straight to the target fragment's onActivityResult, which requires a
			// target fragment to be set.
			targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
			dismiss()
		} else if (v.id == R.id.cancelButton) { // назад
			dismiss()
		} else if (v.id == R.id.eatingLayout) { // выбор из таблицы eating
			val dialog = EatingListDialog.newInstance()
			val args = dialog.arguments!!
			args.putString("sql.date", getDate())
			// Request code 100 is the one that onActivityResult checks for here.
			dialog.setTargetFragment(this, 100)
			dialog.show(parentFragmentManager, "eating.dialog.fragment")
		}
	}

	private fun setTitleText() {
		getBinding().eatingHint.text = localizedResources.getString(R.string.EatingName)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		binding = ScrollFormBinding.inflate(LayoutInflater.from(getContext()))
		setTitleText()
		val adb = AlertDialog.Builder(getActivity())
		adb.setView(getBinding().getRoot())

		// Must come before setupPickers, which reads the digits that restoreState fills in.
		restoreState(savedInstanceState)
		setupButtons()
		// Items must be loaded before setupPortionRows and updatePortionRows draw them.
		loadItems
		if (dialogMode == 0) {
			// In mode 0 the meal type is picked before updateEatingRow displays it.
			selectMealType()
		}
		setupPickers()
		updateEatingRow()
		setupPortionRows()
		updatePortionRows()

		val dialog = adb.create()
		applyDimming(dialog)
		return dialog
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Clearing the binding makes any later getBinding call throw.
		binding = null
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Saves the current picker value rather than the weight field, which may not match what
		// the pickers show.
		outState.putInt("bundle.calorie", readWeight)
		outState.putString("bundle.last.eating", mealType)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == Activity.RESULT_OK && requestCode == 100) { // приём типа приёма пищи
			// The result may lack "eating.id", which leaves mealType null before the row is
			// refreshed.
			mealType = data?.getStringExtra("eating.id")
			updateEatingRow()
		}
	}

	companion object {
		/**
		 * Sets "id" to 0 and leaves "bundle.product" and "bundle.sql.date" unset; loadItems copes
		 * with no product, but openKeyboard does not.
		 */
		fun newInstance(calorie: Int, mode: Int, eat: String?): FoodWeightDialog {
			val dialog = FoodWeightDialog()
			val args = Bundle()
			args.putInt("bundle.dialogMode.edit", mode)
			args.putInt("bundle.calorie", calorie)
			args.putString("bundle.last.eating", eat)
			args.putInt("id", 0)
			dialog.arguments = args
			return dialog
		}
	}
}

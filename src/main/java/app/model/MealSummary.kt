/*
 * Builds one meal's summary from diary records. addProducts first strips meal-time entries, using
 * the first one to set the start time. It then strips weight entries into points and sums what
 * remains into the nutrient totals. These removals act on the products list itself, so afterwards
 * it holds only ordinary items. Later calls append, keep the start time and add to points, while
 * totals are recomputed from scratch; reset clears everything, including a fresh Calendar.
 */
package app.model

import java.util.Calendar

abstract class MealSummary(diaryName: String) {

	var name: String = diaryName
		private set

	var label = ""
	var total = 0.0
		private set
	var itemCount = 0
		private set
	var protein = 0.0
		private set
	var carbs = 0.0
		private set
	var fat = 0.0
		private set
	var fiber = 0.0
		private set
	var sugar = 0.0
		private set
	var isNonEmpty = false
		private set
	var isStarted = false
		private set
	var points = 0

	private var note = ""
	var calendar: Calendar = Calendar.getInstance()
		private set
	var products: ArrayList<DiaryRecord> = ArrayList()
		private set

	fun addProducts(productList: ArrayList<DiaryRecord>) {

		products.addAll(productList)

		captureStartTime(products)
		accumulatePoints(products)
		recalculateTotals(products)
	}

	/**
	 * Only the first meal-time entry across all calls sets the hour and minute, after updateHour
	 * and updateMinute refresh them; later ones are just dropped.
	 */
	private fun captureStartTime(list: ArrayList<DiaryRecord>) {

		var i = 0
		while (i < list.size) {
			if (list[i].isMealTime()) {

				if (!isStarted) {

					list[i].updateHour()
					list[i].updateMinute()

					calendar.set(Calendar.HOUR_OF_DAY, list[i].hour)
					calendar.set(Calendar.MINUTE, list[i].minute)

					list.removeAt(i)

					isStarted = true
					// When several meal-time entries exist, the first one takes precedence.
				} else if (isStarted) {

					list.removeAt(i)

					isStarted = true
				}
				// Steps back so the element that shifted into slot i after the removal is checked
				// next.
				i--
			}
			i++
		}
	}

	private fun accumulatePoints(list: ArrayList<DiaryRecord>) {

		var i = 0
		while (i < list.size) {
			if (list[i].isWeightEntry()) {

				points += list[i].basis
				list.removeAt(i)
				i--
			}
			i++
		}
	}

	protected fun recalculateTotals(products: ArrayList<DiaryRecord>) {

		total = 0.0
		protein = 0.0
		carbs = 0.0
		fat = 0.0
		fiber = 0.0
		sugar = 0.0
		itemCount = 0

		for (product in products) {

			if (!product.isMealTime()) {

				if (!product.isWeightEntry()) {

					total += product.carbs
					protein += product.energy
					carbs += product.protein
					fat += product.fat
					fiber += product.fiber
					sugar += product.sugar
					itemCount += product.basis
				}
			}
		}

		isNonEmpty = products.size > 0
	}

	open fun reset() {

		total = 0.0
		itemCount = 0
		protein = 0.0
		carbs = 0.0
		fat = 0.0
		fiber = 0.0
		sugar = 0.0
		isNonEmpty = false
		note = ""
		calendar = Calendar.getInstance()
		isStarted = false
		points = 0

		products = ArrayList()
	}
}

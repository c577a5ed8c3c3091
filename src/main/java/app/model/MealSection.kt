/*
 * Base for a named meal group that gathers diary records and sums their carbs; isFilled turns true
 * only when that sum is above zero.
 */
package app.model

abstract class MealSection(headerName: String) {

	val name:   String = headerName
	var total       = 0.0
		private set
	var isFilled    = false
		private set
	var items:      ArrayList<DiaryRecord> = ArrayList()
		private set

	/**
	 * Appends, then re-sums the whole list, so repeated calls keep the total in step.
	 */
	fun addItems(sportList: ArrayList<DiaryRecord>) {

		items.addAll(sportList)

		recalculateTotal(items)
	}

	protected fun recalculateTotal(sportList: ArrayList<DiaryRecord>) {

		total = 0.0

		for (sport in sportList) total += sport.carbs

		isFilled = total > 0.0
	}

	open fun reset() {

		total = 0.0
		isFilled = false
		items = ArrayList()
	}
}

/*
 * Keeps only the trackable diary records from a given list and the sum of their carbs, rebuilding
 * both from scratch on every call of addEligibleDiaries.
 */
package app.model

class DiaryCollection {

	val items : MutableList<DiaryRecord> = ArrayList()
	var total = 0.0
		private set

	private fun recalculateTotal() {

		for (product in items) {
			total += product.carbs
		}
	}

	private fun resetTotal() { total = 0.0 }

	fun addEligibleDiaries(diaries: List<DiaryRecord>) {

		resetTotal()
		items.clear()

		for (diary in diaries) {
			if (diary.isTrackable()) {
				items.add(diary)
			}
		}

		recalculateTotal()
	}

	fun hasItems() : Boolean = items.isNotEmpty()
}

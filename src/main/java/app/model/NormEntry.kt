/*
 * Pairs a synced title and subtitle with a NutritionNorm and entry and unit counts; hasEntries
 * needs a positive count.
 */
package app.model

import app.sync.FirestoreSyncManager

class NormEntry : FirestoreSyncManager.Syncable() {

	var entries = 0
	var units = 0
	var norm: NutritionNorm = NutritionNorm()
	var title       = ""
	var subtitle    = ""

	fun hasNoTitle(): Boolean = title.isEmpty()

	fun hasEntries(): Boolean = entries > 0

	fun hasTitle(): Boolean = title.isNotEmpty()
}

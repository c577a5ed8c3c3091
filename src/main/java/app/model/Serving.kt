package app.model

import app.sync.FirestoreSyncManager

class Serving : FirestoreSyncManager.SyncWorker() {

	var quantity = 0
	var brand = ""
	var isFavorite = false
	var weight = 0F
	var label = ""
	var unit = ""

	fun hasQuantity(): Boolean = quantity > 0
	fun hasUnit(): Boolean = unit.isNotEmpty()
	fun hasNoUnit(): Boolean = unit.isEmpty()
}

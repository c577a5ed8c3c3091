/*
 * Synced serving description with quantity, brand, weight, label, unit and a favorite flag,
 * exposed through Java-style accessors over public fields.
 */
package app.model

import app.sync.FirestoreSyncManager

class Serving : FirestoreSyncManager.Syncable() {

	@JvmField var quantity = 0
	@JvmField var brand = ""
	@JvmField var isFavorite = false
	/**
	 * Reads and writes isFavorite; the JvmName annotations keep its accessors apart from the
	 * isFavorite() and setFavorite methods below.
	 */
	var favorite: Boolean
		@JvmName("favoriteValue") get() = isFavorite
		@JvmName("assignFavorite") set(value) { isFavorite = value }
	fun setFavorite(value: Boolean) { isFavorite = value }
	@JvmField var weight = 0F
	@JvmField var label = ""
	@JvmField var unit = ""

	fun getQuantity(): Int = quantity
	fun setQuantity(value: Int) { quantity = value }
	fun getBrand(): String = brand
	fun setBrand(value: String) { brand = value }
	fun getWeight(): Float = weight
	fun setWeight(value: Float) { weight = value }
	fun getLabel(): String = label
	fun setLabel(value: String) { label = value }
	fun getUnit(): String = unit
	fun setUnit(value: String) { unit = value }
	fun isFavorite(): Boolean = isFavorite

	/**
	 * Only a positive quantity counts; zero or negative reads as none.
	 */
	fun hasQuantity(): Boolean = quantity > 0
	fun hasUnit(): Boolean = unit.isNotEmpty()
	fun hasNoUnit(): Boolean = unit.isEmpty()
}

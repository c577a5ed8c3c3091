/*
 * Ordered, labelled time of day stored as minutes since midnight, with hours and minutes derived
 * from it and an enabled flag.
 */
package app.model

class TimeSlot {

	@JvmField var position = 0

	@JvmField var totalMinutes = 0 // hours * 60 + minutes

	/**
	 * For example, 125 gives 2 hours and 5 minutes.
	 */
	val hours: Int get() = totalMinutes / 60
	val minutes: Int get() = totalMinutes % 60

	@JvmField var label = ""
	@JvmField var isEnabled = true

	fun getPosition(): Int = position
	fun setPosition(value: Int) { position = value }
	fun getTotalMinutes(): Int = totalMinutes
	fun setTotalMinutes(value: Int) { totalMinutes = value }
	fun getLabel(): String = label
	fun setLabel(value: String) { label = value }
	fun isEnabled(): Boolean = isEnabled
	fun setEnabled(value: Boolean) { isEnabled = value }
}

package app.model

class TimeSlot {

	var position = 0

	var totalMinutes = 0 // hours * 60 + minutes

	val hours: Int get() = totalMinutes / 60
	val minutes: Int get() = totalMinutes % 60

	var label = ""
	var isEnabled = true
}

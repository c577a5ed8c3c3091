/*
 * Holds one activity entry's fields; status 2 marks it completed, any other value not.
 */
package app.model

class ActivityRecord {
	var duration    = 0
	var title       = ""
	var count       = 0
	var unit        = ""
	var note        = ""
	var status      = 0

	val isCompleted: Boolean get() = status == 2
	val isNotCompleted: Boolean get() = status != 2
}

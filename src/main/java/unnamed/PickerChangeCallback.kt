package unnamed

/**
 * What the picker dialog does when one of its digit wheels comes to rest: an amount turned by
 * hand is no longer a number of portions, so every portion count is dropped and the rows redrawn.
 * kind is the caller's tag for this callback (7: the calorie picker's wheels).
 */
class PickerChangeCallback(val dialog: CaloriePickerDialog, val kind: Int) {
    /** wheel: 0 thousands, 1 hundreds, 2 tens, 3 units. */
    fun onWheelStopped(wheel: Int) {
        for (portion in dialog.portionItems) {
            portion.count = 0
        }
        dialog.updatePortionRows()
    }
}

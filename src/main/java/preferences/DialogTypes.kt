package preferences

/**
 * Input layouts of the calorie norm dialog, as stored by the settings: the picker dialog's keypad button stores
 * DefaultColorDialogFragment.defaultMode (1) to switch to the keyboard.
 */
object DialogTypes {
    const val KEYBOARD = 1
}

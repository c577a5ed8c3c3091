/*
 * Setter that assigns newValue to the editor's text, then refreshes it.
 */
package unnamed

object StringPropertySetter : (TextEditor, String) -> Unit {
    override fun invoke(view: TextEditor, newValue: String) {
        view.text = newValue
        view.refresh()
    }
}

/*
 * Sets the editor's value, flags it dirty and requests a redraw.
 */
package unnamed

val FloatPropertySetter: (TextEditor, Float) -> Unit = { editor, value ->
    editor.value = value
    editor.isDirty = true
    editor.invalidate()
}

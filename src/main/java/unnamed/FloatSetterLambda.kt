/*
 * Stores the float in the editor, marks it dirty, then refreshes it.
 */
package unnamed

val FloatSetterLambda = { editor: TextEditor, float: Float ->
    editor.value = float
    editor.dirty = true
    editor.refresh()
}

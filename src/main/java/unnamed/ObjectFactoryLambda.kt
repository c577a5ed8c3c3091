/*
 * Each call returns a newly created TextEditor, never null.
 */
package unnamed

internal object ObjectFactoryLambda : Function0<TextEditor?> {
    override fun invoke(): TextEditor? {
        return TextEditor()
    }
}

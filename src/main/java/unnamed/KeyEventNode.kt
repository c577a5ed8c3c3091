package unnamed

import android.view.KeyEvent

/**
 * Forwards each event to onKeyEvent and then up the parent chain until one returns true.
 */
class KeyEventNode(
    val onKeyEvent: ((KeyEventWrapper) -> Boolean?)
) : KeyInputModifier, KeyPreviewModifier, LayoutAwareModifier {

    override val key
        get() = ParentKeyEventKey

    override val value: Any
        get() = this

    var host: ComposeNode? = null

    var parentNode: KeyEventNode? = null

    var focusState: FocusState? = null


    fun dispatchKeyEvent(
        keyEvent: KeyEvent
    ): Boolean {
        val wrapper = KeyEventWrapper(keyEvent)

        // A null result counts as not consumed, so the event still goes to the parent.
        if (onKeyEvent(wrapper) == true)

            return true

        // Falls back to the parent node when this node does not consume the event.
        return parentNode?.dispatchKeyEvent(keyEvent) ?: false
    }

     /**
      * Never calls this node's own onKeyEvent.
      */
     fun dispatchPreKeyEvent(
        keyEvent: KeyEvent
    ): Boolean {
        // Pre-key events are only passed up to the parent node.
        return parentNode?.dispatchPreKeyEvent(keyEvent) ?: return false
    }

    override fun onFocusChanged(focusEvent: FocusEvent) {
        focusState = focusEvent.focusState
    }

    override fun onAttach(reader: ModifierLocalReader) {
        // Detaching from the old host before reading the new one keeps this node from staying
        // registered with both.
        host?.coordinator?.detachKeyNode(this)
        host = reader.read(ModifierNodeKey)
        host?.coordinator?.attachKeyNode(this)
        parentNode = reader.read(ParentKeyEventKey)
    }
}

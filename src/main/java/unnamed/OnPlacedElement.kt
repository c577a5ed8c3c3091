/*
 * Adapts a coordinates callback into a layout callback: each onGloballyPositioned call hands its
 * coordinates straight to onPlaced.
 */
package unnamed

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.InspectorInfo

/**
 * Modifier that forwards the placed layout coordinates to [onPlaced].
 */
class OnPlacedElement(
    val onPlaced: (LayoutCoordinates) -> Unit,
    inspectorInfo: (InspectorInfo) -> Unit
) : AbstractStoreAdapter(inspectorInfo),
    LayoutCallback2 {
    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        onPlaced(coordinates)
    }

    /**
     * Equality and hash depend only on onPlaced, so two elements with different inspectorInfo but
     * the same lambda instance compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OnPlacedElement) return false
        return onPlaced == other.onPlaced
    }

    override fun hashCode(): Int = onPlaced.hashCode()
}

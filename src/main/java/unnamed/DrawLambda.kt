/*
 * Runs one of two callbacks against a StackNode's active entry. Index 0 adds the entry, if one
 * exists, to the given list and returns whether it did. Any other index draws the entry's shape
 * onto the scope's canvas, clipping to the canvas size when needed.
 */
package unnamed

import androidx.compose.runtime.ParcelableSnapshotMutableState

class DrawLambda(val index: Int, val owner: StackNode) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        if (index == 0) {
            val list = value as MutableList<Any?>
            val derivedState = owner.stackInfo.activeEntry as StackEntry?
            var has = false
            if (derivedState != null) {
                list.add(derivedState)
                has = true
            }
            return has
        } else {
            val drawScope = value as DrawingScope
            val stackInfo = owner.stackInfo
            val derivedState = stackInfo.activeEntry as StackEntry?
            if (derivedState != null) {
                val shape = derivedState.shape
                // Read only for its side effect; the value is not used.
                (stackInfo.observedState as ParcelableSnapshotMutableState<*>).value
                val canvas = drawScope.drawContext().canvas()
                val canvasSize = derivedState.canvasSize
                val outline = derivedState.outline
                // The canvas size is packed into one Long, with width in the high 32 bits and
                // height in the low 32 bits. For example, 0x0000006400000032 gives width 100 and
                // height 50.
                val width = (canvasSize shr 32).toInt()
                val height = (canvasSize and 0xffffffffL).toInt()
                // Clipping applies only when the outline's clipMode is 1, and then only if the
                // content is wider or taller than the canvas or the shape asks for clipping.
                val canvasClipOutsets = (width < shape.contentWidth ||
                        shape.clipContent ||
                        height < shape.contentHeight) &&
                        outline.clipMode == 1
                if (canvasClipOutsets) {
                    // The canvas state is saved before clipping so the finally block can restore
                    // it even if drawing throws.
                    canvas.save()
                    val offset = rectOf(PixelOffset.origin, sizeOf(width.toFloat(), height.toFloat()))
                    canvas.clipRect(offset.left, offset.top, offset.right, offset.bottom, 1)
                }
                try {
                    val path = outline.layout.result
                    var canvasMatrixProvider: CanvasMatrixProvider
                    canvasMatrixProvider = path.matrixProvider
                    val canvasMatrix = canvasMatrixProvider.matrix()
                    // The shape draws only the span from startOffset to endOffset of the layout
                    // result, transformed by the provider's matrix.
                    shape.draw(
                        canvas,
                        canvasMatrix,
                        path.startOffset,
                        path.endOffset
                    )
                    return Unit
                } finally {
                    if (canvasClipOutsets) {
                        canvas.restore()
                    }
                }
            }
            // With no active entry, nothing is drawn.
            return Unit
        }
    }
}

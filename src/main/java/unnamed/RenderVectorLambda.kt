/*
 * Function object holding a painter's arguments. Invoking it with a scope calls painter.e with
 * those values, that scope, and changed with bit 0 set.
 */
package unnamed

import androidx.compose.ui.graphics.vector.VectorPainter
import kotlin.jvm.internal.Lambda

class RenderVectorLambda(
    val painter: VectorPainter,
    val name: String,
    val viewportWidth: Float,
    val viewportHeight: Float,
    val content: Content,
    val changed: Int
) : Lambda<Unit>(2), Function2<ComposeScope, Int, Unit> {

    override fun invoke(
        scope: ComposeScope,
        flags: Int
    ) {
        // Example: changed 4 is passed as 5, and 5 stays 5.
        painter.e(
            name,
            viewportWidth,
            viewportHeight,
            content,
            scope,
            changed or 1
        )
    }
}

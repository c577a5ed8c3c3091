/*
 * Invoking this ignores its changed argument: it passes the captured content, modifier and
 * callback to ComposeHelper.render with changedBits forced odd.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class RenderLambda(
    private val content: (Boolean) -> Unit,
    private val modifier: ml5,
    private val callback: (Boolean) -> Boolean,
    private val changedBits: Int,
    private val defaultsBits: Int
) : Lambda<Unit>(2), Function2<iz0, Int, Unit> {
    override operator fun invoke(composer: iz0, changed: Int) {
        ComposeHelper.render(content, modifier, callback, composer, changedBits or 1, defaultsBits)
    }
}

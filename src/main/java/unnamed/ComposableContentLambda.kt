/*
 * Turns a content value into a callback that takes a composer and change flags and renders the
 * content, with kind choosing which flags reach renderContent.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class ComposableContentLambda(
    val content: Content,
    val flags: Int,
    val kind: Int
) : Lambda<Unit>(2), Function2<ComposeScope, Int, Unit> {

    override fun invoke(composer: ComposeScope, changed: Int) {
        when (kind) {
            0 -> {
                // Example: changed 2 masked with 0xb stays 2, so a skipping composer jumps to the
                // group end instead of rendering.
                if ((changed and 0xb) == 2 && (composer as ComposeScopeImpl).isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    renderContent(content, composer, flags shr 9 and 0xe)
                }
            }
            else -> {
                renderContent(content, composer, flags or 1)
            }
        }
    }
}

/*
 * Kind 0 refreshes owner via LocaleUtils; other kinds pass owner.pending to its handler, if any.
 */
package unnamed

class DeferredActionLambda (val owner: ComposeNode, val kind: Int) : () -> Unit {
    override fun invoke () {
        when (kind) {
            0 -> LocaleUtils.refresh(owner)
            else -> owner.handler?.handle(owner.pending)
        }
    }
}

/*
 * Forwards an AdError2 to a callback: kind 0 reports a load failure, and any other kind reports a
 * show failure.
 */
package unnamed

import io.bidmachine.AdProcessCallback

class ProcessFailLambda(val failure: AdError2, val kind: Int) : Function1<AdProcessCallback, Unit> {

    override fun invoke(cb: AdProcessCallback) {
        when (kind) {
            0 -> cb.processLoadFail(failure)
            else -> cb.processShowFail(failure)
        }
    }
}

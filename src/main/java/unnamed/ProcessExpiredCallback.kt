/*
 * A stateless function object that tells the given ad process callback its process has expired.
 */
package unnamed

import io.bidmachine.AdProcessCallback

object ProcessExpiredCallback : (AdProcessCallback) -> Unit {
    override fun invoke(adProcessCallback: AdProcessCallback) {
        adProcessCallback.processExpired()
    }
}

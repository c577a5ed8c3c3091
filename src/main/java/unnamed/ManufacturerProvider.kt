/*
 * Supplier that returns Build.MANUFACTURER on each call.
 */
package unnamed

import android.os.Build

object ManufacturerProvider : () -> String {
    override fun invoke(): String {
        return Build.MANUFACTURER
    }
}

package unnamed

import android.net.Uri
import androidx.work.Constraints
import androidx.work.NetworkType
import java.time.Duration

/**
 * Conditions for running a work. [networkType] is a NetworkType by its order (0 not required,
 * 1 connected, 2 unmetered, 3 not roaming, 4 metered); negative trigger delays and an empty
 * [contentUriTriggers] mean no content triggers.
 */
class ConstraintsConfig(
    val network: NetworkConstraints,
    val networkType: Int,
    val requiresCharging: Boolean,
    val requiresDeviceIdle: Boolean,
    val requiresBatteryNotLow: Boolean,
    val requiresStorageNotLow: Boolean,
    val contentTriggerUpdateDelayMillis: Long,
    val contentTriggerMaxDelayMillis: Long,
    val contentUriTriggers: Set<Uri>,
) {
    fun toConstraints(): Constraints {
        val type = NetworkType.entries[networkType]
        val builder = Constraints.Builder()
            .setRequiredNetworkType(type)
            .setRequiresCharging(requiresCharging)
            .setRequiresDeviceIdle(requiresDeviceIdle)
            .setRequiresBatteryNotLow(requiresBatteryNotLow)
            .setRequiresStorageNotLow(requiresStorageNotLow)
        network.request?.let { builder.setRequiredNetworkRequest(it, type) }
        contentUriTriggers.forEach { builder.addContentUriTrigger(it, false) }
        if (contentTriggerUpdateDelayMillis >= 0) builder.setTriggerContentUpdateDelay(Duration.ofMillis(contentTriggerUpdateDelayMillis))
        if (contentTriggerMaxDelayMillis >= 0) builder.setTriggerContentMaxDelay(Duration.ofMillis(contentTriggerMaxDelayMillis))
        return builder.build()
    }
}

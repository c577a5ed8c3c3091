/*
 * Supplies the OfferwallManager interface as AndroidOfferwallManager, built on an
 * OfferwallAdapterBridge resolved from the registry. The offerwall use cases request
 * OfferwallManager, so they reach the bridge through this manager.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.AndroidOfferwallManager
import com.unity3d.ads.core.data.manager.OfferwallManager
import com.unity3d.services.ads.offerwall.OfferwallAdapterBridge

import kotlin.jvm.functions.Function0

internal class OfferwallManagerProvider(
    private val registry: ServicesRegistry
) : Function0<OfferwallManager> {
    override fun invoke(): OfferwallManager {
        return AndroidOfferwallManager(
            offerwallAdapterBridge = (registry.resolveService(ServiceKey("", OfferwallAdapterBridge::class))
                as OfferwallAdapterBridge),
        )
    }
}

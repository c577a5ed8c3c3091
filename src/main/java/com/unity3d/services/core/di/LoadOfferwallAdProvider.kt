/*
 * Builds LoadOfferwallAd on each invoke with the OfferwallManager resolved from the registry, the
 * same dependency GetIsOfferwallAdReadyProvider requests.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.OfferwallManager
import com.unity3d.ads.core.domain.offerwall.LoadOfferwallAd

import kotlin.jvm.functions.Function0

internal class LoadOfferwallAdProvider(
    private val registry: ServicesRegistry
) : Function0<LoadOfferwallAd> {
    override fun invoke(): LoadOfferwallAd {
        return LoadOfferwallAd(
            offerwallManager = (registry.resolveService(ServiceKey("", OfferwallManager::class))
                as OfferwallManager),
        )
    }
}

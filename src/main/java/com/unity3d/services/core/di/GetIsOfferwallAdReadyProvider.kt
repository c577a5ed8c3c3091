/*
 * Creates GetIsOfferwallAdReady around the OfferwallManager from the registry.
 * LoadOfferwallAdProvider resolves the same key, so both use cases receive whatever instance the
 * registry returns for it.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.OfferwallManager
import com.unity3d.ads.core.domain.offerwall.GetIsOfferwallAdReady

import kotlin.jvm.functions.Function0

internal class GetIsOfferwallAdReadyProvider(
    private val registry: ServicesRegistry
) : Function0<GetIsOfferwallAdReady> {
    override fun invoke(): GetIsOfferwallAdReady {
        return GetIsOfferwallAdReady(
            offerwallManager = (registry.resolveService(ServiceKey("", OfferwallManager::class))
                as OfferwallManager),
        )
    }
}

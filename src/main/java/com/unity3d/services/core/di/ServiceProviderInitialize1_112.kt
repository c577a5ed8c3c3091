/*
 * Builds a LoadScarAd on the unnamed ScarManager registration. The declared result is the same
 * class that it constructs.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_112(private val registry:ServicesRegistry) : () -> com.unity3d.ads.core.domain.scar.LoadScarAd  {

    override fun invoke(): com.unity3d.ads.core.domain.scar.LoadScarAd  {
        return com.unity3d.ads.core.domain.scar.LoadScarAd(
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.manager.ScarManager::class)) as com.unity3d.ads.core.data.manager.ScarManager,
        )
    }

}

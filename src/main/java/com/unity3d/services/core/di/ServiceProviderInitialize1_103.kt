/*
 * Wraps the unnamed GetUniversalRequestForPayLoad registration in an
 * AndroidGetAdPlayerConfigRequest and returns it as GetAdPlayerConfigRequest. A fresh object is
 * built on each invoke.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_103(private val registry:ServicesRegistry) : () -> com.unity3d.ads.core.domain.GetAdPlayerConfigRequest  {

    override fun invoke(): com.unity3d.ads.core.domain.GetAdPlayerConfigRequest  {
        return com.unity3d.ads.core.domain.AndroidGetAdPlayerConfigRequest(
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad::class)) as com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad,
        )
    }

}

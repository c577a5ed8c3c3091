/*
 * Produces the GetRequestPolicy as an AndroidGetAdRequestPolicy built on the unnamed
 * SessionRepository, which is resolved from the registry each time invoke runs.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_101(private val registry:ServicesRegistry) : () -> com.unity3d.ads.core.domain.GetRequestPolicy  {

    override fun invoke(): com.unity3d.ads.core.domain.GetRequestPolicy  {
        return com.unity3d.ads.core.domain.AndroidGetAdRequestPolicy(
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
        )
    }

}

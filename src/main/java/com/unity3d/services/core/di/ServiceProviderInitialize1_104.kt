/*
 * Creates an AndroidGetAdPlayerContext from the unnamed DeviceInfoRepository and SessionRepository
 * registrations. The declared result type is the same concrete class that it constructs, so no
 * interface stands between the provider and its users.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_104(private val registry:ServicesRegistry) : () -> com.unity3d.ads.core.domain.AndroidGetAdPlayerContext  {

    override fun invoke(): com.unity3d.ads.core.domain.AndroidGetAdPlayerContext  {
        return com.unity3d.ads.core.domain.AndroidGetAdPlayerContext(
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.DeviceInfoRepository::class)) as com.unity3d.ads.core.data.repository.DeviceInfoRepository,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
        )
    }

}

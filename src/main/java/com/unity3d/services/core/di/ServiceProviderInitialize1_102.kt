/*
 * Assembles an AndroidGetAdDataRefreshRequest, returned as GetAdDataRefreshRequest, from four
 * unnamed registrations: the payload universal-request builder and the session, device-info and
 * campaign repositories.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_102(private val registry:ServicesRegistry) : () -> com.unity3d.ads.core.domain.GetAdDataRefreshRequest  {

    override fun invoke(): com.unity3d.ads.core.domain.GetAdDataRefreshRequest  {
        // Each cast narrows the lookup result to its constructor parameter type. If any of these
        // keys holds an object of another type, invoke throws ClassCastException and nothing is
        // built.
        return com.unity3d.ads.core.domain.AndroidGetAdDataRefreshRequest(
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad::class)) as com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.DeviceInfoRepository::class)) as com.unity3d.ads.core.data.repository.DeviceInfoRepository,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.CampaignRepository::class)) as com.unity3d.ads.core.data.repository.CampaignRepository,
        )
    }

}

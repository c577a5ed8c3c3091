/*
 * Builds the GetAdRequest implementation AndroidGetAdRequest from six unnamed registrations: the
 * payload universal-request builder, the session, device-info and campaign repositories, the
 * webview configuration data source and the TCF repository. Every dependency is looked up when
 * invoke runs, not when the provider object is created.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_105(private val registry:ServicesRegistry) : () -> com.unity3d.ads.core.domain.GetAdRequest  {

    override fun invoke(): com.unity3d.ads.core.domain.GetAdRequest  {
        // The six lookups run in the order written. If a key holds an object of another type, its
        // cast throws and no AndroidGetAdRequest is returned.
        return com.unity3d.ads.core.domain.AndroidGetAdRequest(
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad::class)) as com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.DeviceInfoRepository::class)) as com.unity3d.ads.core.data.repository.DeviceInfoRepository,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.CampaignRepository::class)) as com.unity3d.ads.core.data.repository.CampaignRepository,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource::class)) as com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.TcfRepository::class)) as com.unity3d.ads.core.data.repository.TcfRepository,
        )
    }

}

/*
 * Builds the GetClientInfo implementation AndroidGetClientInfo from six unnamed registrations: the
 * session and mediation repositories, the OMID, SCAR and offerwall managers, and the FId existence
 * data source.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_114(private val registry:ServicesRegistry) : () -> com.unity3d.ads.core.domain.GetClientInfo  {

    override fun invoke(): com.unity3d.ads.core.domain.GetClientInfo  {
        // Each cast narrows the lookup result to the matching constructor parameter. If any of
        // these keys holds an object of another type, ClassCastException is thrown before
        // AndroidGetClientInfo is constructed.
        return com.unity3d.ads.core.domain.AndroidGetClientInfo(
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.MediationRepository::class)) as com.unity3d.ads.core.data.repository.MediationRepository,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.manager.OmidManager::class)) as com.unity3d.ads.core.data.manager.OmidManager,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.manager.ScarManager::class)) as com.unity3d.ads.core.data.manager.ScarManager,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.manager.OfferwallManager::class)) as com.unity3d.ads.core.data.manager.OfferwallManager,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.datasource.FIdExistenceDataSource::class)) as com.unity3d.ads.core.data.datasource.FIdExistenceDataSource,
        )
    }

}

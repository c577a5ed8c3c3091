/*
 * Creates a CommonSetInitializationState from the unnamed SessionRepository and
 * SDKPropertiesManager registrations. Each call to invoke constructs a new instance and resolves
 * both dependencies at that moment, in argument order.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_100(private val registry:ServicesRegistry) : () -> com.unity3d.ads.core.domain.SetInitializationState  {

    override fun invoke(): com.unity3d.ads.core.domain.SetInitializationState  {
        return com.unity3d.ads.core.domain.CommonSetInitializationState(
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.manager.SDKPropertiesManager::class)) as com.unity3d.ads.core.data.manager.SDKPropertiesManager,
        )
    }

}

/*
 * Creates the CommonScarEventReceiver on the CoroutineScope registered under the name
 * "scar_scope", rather than under an unnamed scope key.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_107(private val registry:ServicesRegistry) : () -> com.unity3d.ads.core.domain.scar.CommonScarEventReceiver  {

    override fun invoke(): com.unity3d.ads.core.domain.scar.CommonScarEventReceiver  {
        return com.unity3d.ads.core.domain.scar.CommonScarEventReceiver(
            registry.resolveService(ServiceKey("scar_scope", kotlinx.coroutines.CoroutineScope::class)) as kotlinx.coroutines.CoroutineScope,
        )
    }

}

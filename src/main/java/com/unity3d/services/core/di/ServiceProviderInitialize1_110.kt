/*
 * Assembles the ScarManager as an AndroidScarManager from three unnamed registrations: the SCAR
 * event receiver, the GMA adapter bridge and the ScarTimeHackFixer.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_110(private val registry:ServicesRegistry) : () -> com.unity3d.ads.core.data.manager.ScarManager  {

    override fun invoke(): com.unity3d.ads.core.data.manager.ScarManager  {
        // Resolving the GMAScarAdapterBridge key runs whatever provider is registered for it. That
        // provider itself looks up the CommonScarEventReceiver, so both arguments depend on that
        // same receiver key.
        return com.unity3d.ads.core.data.manager.AndroidScarManager(
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.scar.CommonScarEventReceiver::class)) as com.unity3d.ads.core.domain.scar.CommonScarEventReceiver,
            registry.resolveService(ServiceKey("", com.unity3d.services.ads.gmascar.GMAScarAdapterBridge::class)) as com.unity3d.services.ads.gmascar.GMAScarAdapterBridge,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.scar.ScarTimeHackFixer::class)) as com.unity3d.ads.core.domain.scar.ScarTimeHackFixer,
        )
    }

}

/*
 * Creates a ScarTimeHackFixer whose only dependency is the unnamed SendDiagnosticEvent
 * registration, resolved each time invoke runs.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_109(private val registry:ServicesRegistry) : () -> com.unity3d.ads.core.domain.scar.ScarTimeHackFixer  {

    override fun invoke(): com.unity3d.ads.core.domain.scar.ScarTimeHackFixer  {
        return com.unity3d.ads.core.domain.scar.ScarTimeHackFixer(
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.SendDiagnosticEvent::class)) as com.unity3d.ads.core.domain.SendDiagnosticEvent,
        )
    }

}

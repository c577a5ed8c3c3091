/*
 * Creates the FetchSignalsAndSendUseCase as an AndroidFetchSignalsAndSendUseCase. It gets the
 * "scar_scope" CoroutineScope plus the unnamed session repository, ScarManager, token-request
 * handler and diagnostic-event sender, each looked up and cast when invoke runs.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_111(private val registry:ServicesRegistry) : () -> com.unity3d.ads.core.domain.scar.FetchSignalsAndSendUseCase  {

    override fun invoke(): com.unity3d.ads.core.domain.scar.FetchSignalsAndSendUseCase  {
        // Only the scope uses a named key. Asking for CoroutineScope with an empty name here would
        // resolve a different key from the one the SCAR event receiver is built on.
        return com.unity3d.ads.core.domain.scar.AndroidFetchSignalsAndSendUseCase(
            registry.resolveService(ServiceKey("scar_scope", kotlinx.coroutines.CoroutineScope::class)) as kotlinx.coroutines.CoroutineScope,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.repository.SessionRepository::class)) as com.unity3d.ads.core.data.repository.SessionRepository,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.data.manager.ScarManager::class)) as com.unity3d.ads.core.data.manager.ScarManager,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.scar.HandleGetTokenRequest::class)) as com.unity3d.ads.core.domain.scar.HandleGetTokenRequest,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.SendDiagnosticEvent::class)) as com.unity3d.ads.core.domain.SendDiagnosticEvent,
        )
    }

}

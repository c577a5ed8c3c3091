/*
 * Supplies GetWebViewBridgeUseCase as CommonGetWebViewBridgeUseCase, given a coroutine dispatcher
 * and the diagnostic-event sender.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonGetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.SendDiagnosticEvent

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class ServiceProviderInitialize123(private val registry: ServicesRegistry) :
    Function0<GetWebViewBridgeUseCase> {
    override fun invoke(): GetWebViewBridgeUseCase {
        // The name "default_dispatcher" picks that specific CoroutineDispatcher entry, while
        // SendDiagnosticEvent is looked up by type only; an entry of another type under either key
        // fails its as cast.
        return (CommonGetWebViewBridgeUseCase(
            registry.resolveService(
                ServiceKey(
                    "default_dispatcher",
                    CoroutineDispatcher::class
                )
            ) as CoroutineDispatcher,
            registry.resolveService(
                ServiceKey(
                    "",
                    SendDiagnosticEvent::class
                )
            ) as SendDiagnosticEvent,
        ))
    }
}

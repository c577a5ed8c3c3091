/*
 * Supplies HandleGatewayInitializationResponse as AndroidHandleGatewayInitializationResponse,
 * handing it a transaction event manager, the initialization-completed request trigger, the
 * session repository and a coroutine scope.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineScope

internal class ServiceProviderInitialize129(private val registry: ServicesRegistry) :
    Function0<HandleGatewayInitializationResponse> {
    override fun invoke(): HandleGatewayInitializationResponse {
        // Three dependencies come by type, but the CoroutineScope is looked up under "init_scope";
        // ServiceProviderInitialize12 and 13 also produce CoroutineScope, so the type alone would
        // not identify this one. Arguments resolve in the order written, and any mistyped entry
        // fails its cast before construction.
        return (AndroidHandleGatewayInitializationResponse(
            registry.resolveService(
                ServiceKey(
                    "",
                    TransactionEventManager::class
                )
            ) as TransactionEventManager,
            registry.resolveService(
                ServiceKey(
                    "",
                    TriggerInitializationCompletedRequest::class
                )
            ) as TriggerInitializationCompletedRequest,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("init_scope", CoroutineScope::class)) as CoroutineScope,
        ))
    }
}

/*
 * Builds the transaction CoroutineScope by passing three registry-resolved dependencies to
 * UnityAdsModule.transactionCoroutineScope: the unnamed ISDKDispatchers, the ExceptionHandler
 * named "sdk" and the Job named "public_job".
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_10(private val module:UnityAdsModule, private val registry:ServicesRegistry) : () -> kotlinx.coroutines.CoroutineScope  {

    override fun invoke(): kotlinx.coroutines.CoroutineScope  {
        // Each lookup result is cast with as, so an object of another type under one of these keys
        // makes invoke throw ClassCastException.
        return module.transactionCoroutineScope(
            registry.resolveService(ServiceKey("", com.unity3d.services.core.domain.ISDKDispatchers::class)) as com.unity3d.services.core.domain.ISDKDispatchers,
            registry.resolveService(ServiceKey("sdk", ui.ExceptionHandler::class)) as ui.ExceptionHandler,
            registry.resolveService(ServiceKey("public_job", kotlinx.coroutines.Job::class)) as kotlinx.coroutines.Job,
        )
    }

}

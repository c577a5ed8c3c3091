/*
 * Supplies the CoroutineScope that UnityAdsModule.offerwallSignalsCoroutineScope builds, feeding
 * it three registry entries.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import ui.ExceptionHandler

internal class ServiceProviderInitialize13(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        // Mirrors ServiceProviderInitialize12 with the same three inputs, the dispatchers by type,
        // the ExceptionHandler under "sdk" and the Job under "public_job"; only the module method
        // differs.
        return (moduleInstance.offerwallSignalsCoroutineScope(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("sdk", ExceptionHandler::class)) as ExceptionHandler,
            registry.resolveService(ServiceKey("public_job", Job::class)) as Job,
        ))
    }
}

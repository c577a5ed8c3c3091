/*
 * Supplies the CoroutineScope that UnityAdsModule.scarSignalsCoroutineScope builds, feeding it
 * three registry entries.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import ui.ExceptionHandler

internal class ServiceProviderInitialize12(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) :
    Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        // Two lookups use names, the ExceptionHandler under "sdk" and the Job under "public_job",
        // while the dispatchers are found by type alone; the module method decides how the three
        // are combined into a scope.
        return (moduleInstance.scarSignalsCoroutineScope(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("sdk", ExceptionHandler::class)) as ExceptionHandler,
            registry.resolveService(ServiceKey("public_job", Job::class)) as Job,
        ))
    }
}

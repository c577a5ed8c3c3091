/*
 * Delegates creation of the OMID coroutine scope to UnityAdsModule.omidCoroutineScope, feeding it
 * three registry entries.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import ui.ExceptionHandler

internal class ServiceProviderInitialize114(private val moduleInstance: UnityAdsModule, private val registry: ServicesRegistry) : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        // The keys are resolved in argument order: ISDKDispatchers, the ExceptionHandler qualified
        // "sdk", and the Job qualified "public_job". Unlike the other providers, this one also
        // holds a module instance.
        return moduleInstance.omidCoroutineScope(registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers, registry.resolveService(ServiceKey("sdk", ExceptionHandler::class)) as ExceptionHandler, registry.resolveService(ServiceKey("public_job", Job::class)) as Job)
    }
}

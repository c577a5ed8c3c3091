/*
 * Obtains the token CoroutineScope from UnityAdsModule.getTokenCoroutineScope. It passes the same
 * three keys used for the transaction scope: the unnamed dispatchers, the "sdk" ExceptionHandler
 * and the "public_job" Job.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_11(private val module:UnityAdsModule, private val registry:ServicesRegistry) : () -> kotlinx.coroutines.CoroutineScope  {

    override fun invoke(): kotlinx.coroutines.CoroutineScope  {
        return module.getTokenCoroutineScope(
            registry.resolveService(ServiceKey("", com.unity3d.services.core.domain.ISDKDispatchers::class)) as com.unity3d.services.core.domain.ISDKDispatchers,
            registry.resolveService(ServiceKey("sdk", ui.ExceptionHandler::class)) as ui.ExceptionHandler,
            registry.resolveService(ServiceKey("public_job", kotlinx.coroutines.Job::class)) as kotlinx.coroutines.Job,
        )
    }

}

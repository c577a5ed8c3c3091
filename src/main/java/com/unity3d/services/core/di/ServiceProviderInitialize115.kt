/*
 * Supplies GetInitializationCompletedRequest to the service registry: invoke looks up its two
 * dependencies by type and passes them to AndroidGetInitializationCompletedRequest.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.AndroidGetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetInitializationCompletedRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize115(private val registry: ServicesRegistry) :
    Function0<GetInitializationCompletedRequest> {
    override fun invoke(): GetInitializationCompletedRequest {
        // Arguments resolve left to right, the payload wrapper first and then device info; each
        // call constructs a new object, and a registry entry of another type fails the as cast
        // with ClassCastException.
        return (AndroidGetInitializationCompletedRequest(
            registry.resolveService(
                ServiceKey(
                    "",
                    GetUniversalRequestForPayLoad::class
                )
            ) as GetUniversalRequestForPayLoad,
            registry.resolveService(
                ServiceKey(
                    "",
                    DeviceInfoRepository::class
                )
            ) as DeviceInfoRepository,
        ))
    }
}

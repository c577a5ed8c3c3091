/*
 * Supplies GetInitializationRequest: invoke resolves the payload builder and the universal-request
 * wrapper from the registry and hands both to AndroidGetInitializationRequest.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetInitializationRequest
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetInitializationRequestPayload
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize116(private val registry: ServicesRegistry) :
    Function0<GetInitializationRequest> {
    override fun invoke(): GetInitializationRequest {
        // The payload source is passed first and the wrapper second, both resolved by type before
        // the constructor runs, so any failure in a lookup or an as cast happens before an
        // AndroidGetInitializationRequest exists.
        return (AndroidGetInitializationRequest(
            registry.resolveService(
                ServiceKey(
                    "",
                    GetInitializationRequestPayload::class
                )
            ) as GetInitializationRequestPayload,
            registry.resolveService(
                ServiceKey(
                    "",
                    GetUniversalRequestForPayLoad::class
                )
            ) as GetUniversalRequestForPayLoad,
        ))
    }
}

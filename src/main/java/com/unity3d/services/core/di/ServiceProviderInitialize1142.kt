/*
 * Creates GetOperativeEventApi from the OperativeEventRepository entry and a
 * GetOperativeEventRequest.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.OperativeEventRepository
import com.unity3d.ads.core.domain.events.GetOperativeEventApi
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest
import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize1142(private val registry: ServicesRegistry) : Function0<GetOperativeEventApi> {
    override fun invoke(): GetOperativeEventApi {
        // GetOperativeEventRequest is the type that ServiceProviderInitialize1143 constructs.
        // Depending on how the registry maps that key, resolving it here can trigger that
        // provider's four lookups in turn.
        return GetOperativeEventApi(
            registry.resolveService(ServiceKey("", OperativeEventRepository::class)) as OperativeEventRepository,
            registry.resolveService(ServiceKey("", GetOperativeEventRequest::class)) as GetOperativeEventRequest
        )
    }
}

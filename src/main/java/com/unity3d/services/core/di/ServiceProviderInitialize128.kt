/*
 * Supplies GetPrivacyUpdateRequest, constructed over the registry's GetUniversalRequestForPayLoad.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize128(private val registry: ServicesRegistry) :
    Function0<GetPrivacyUpdateRequest> {
    override fun invoke(): GetPrivacyUpdateRequest {
        // It shares that wrapper type with the initialization request providers 115 and 116, and
        // ServiceProviderInitialize120 builds that wrapper from GetUniversalRequestSharedData.
        return (GetPrivacyUpdateRequest(
            registry.resolveService(
                ServiceKey(
                    "",
                    GetUniversalRequestForPayLoad::class
                )
            ) as GetUniversalRequestForPayLoad,
        ))
    }
}

/*
 * Supplies GetUniversalRequestForPayLoad as AndroidGetUniversalRequestForPayLoad, built over the
 * shared-data source from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData

import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize120(private val registry: ServicesRegistry) :
    Function0<GetUniversalRequestForPayLoad> {
    override fun invoke(): GetUniversalRequestForPayLoad {
        // ServiceProviderInitialize115, 116 and 128 resolve this type; it in turn resolves
        // GetUniversalRequestSharedData, the type that ServiceProviderInitialize121 builds.
        return (AndroidGetUniversalRequestForPayLoad(
            registry.resolveService(
                ServiceKey(
                    "",
                    GetUniversalRequestSharedData::class
                )
            ) as GetUniversalRequestSharedData,
        ))
    }
}

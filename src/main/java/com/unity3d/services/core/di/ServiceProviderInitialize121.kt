/*
 * Supplies GetUniversalRequestSharedData by gathering five dependencies, timestamps, session,
 * device info, limited session token and developer consent, and passing them to
 * AndroidGetUniversalRequestSharedData.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeveloperConsentRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetUniversalRequestSharedData
import com.unity3d.ads.core.domain.GetLimitedSessionToken
import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData

import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize121(private val registry: ServicesRegistry) :
    Function0<GetUniversalRequestSharedData> {
    override fun invoke(): GetUniversalRequestSharedData {
        // The five lookups run in argument order and each is cast to its parameter type.
        // GetSharedDataTimestamps and GetLimitedSessionToken match the return types of
        // ServiceProviderInitialize119 and ServiceProviderInitialize117 in this package, and
        // SessionRepository and DeviceInfoRepository are also inputs to GetLimitedSessionToken, so
        // the same repository types are looked up more than once along this chain.
        return (AndroidGetUniversalRequestSharedData(
            registry.resolveService(
                ServiceKey(
                    "",
                    GetSharedDataTimestamps::class
                )
            ) as GetSharedDataTimestamps,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(
                ServiceKey(
                    "",
                    DeviceInfoRepository::class
                )
            ) as DeviceInfoRepository,
            registry.resolveService(ServiceKey("", GetLimitedSessionToken::class)) as GetLimitedSessionToken,
            registry.resolveService(
                ServiceKey(
                    "",
                    DeveloperConsentRepository::class
                )
            ) as DeveloperConsentRepository,
        ))
    }
}

/*
 * Supplies GetLimitedSessionToken by wiring three repositories, device info, session and
 * mediation, into AndroidGetLimitedSessionToken.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetLimitedSessionToken
import com.unity3d.ads.core.domain.GetLimitedSessionToken

import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize117(private val registry: ServicesRegistry) :
    Function0<GetLimitedSessionToken> {
    override fun invoke(): GetLimitedSessionToken {
        // The three lookups run in argument order and each result is cast to its parameter type;
        // invoke keeps no reference to what it builds, so every call constructs a new token
        // builder.
        return (AndroidGetLimitedSessionToken(
            registry.resolveService(
                ServiceKey(
                    "",
                    DeviceInfoRepository::class
                )
            ) as DeviceInfoRepository,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", MediationRepository::class)) as MediationRepository,
        ))
    }
}

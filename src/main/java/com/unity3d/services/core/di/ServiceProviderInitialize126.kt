/*
 * Supplies the operative-event GetRequestPolicy, GetOperativeEventRequestPolicy, from the session
 * repository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOperativeEventRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize126(private val registry: ServicesRegistry) :
    Function0<GetRequestPolicy> {
    override fun invoke(): GetRequestPolicy {
        // Same shape as ServiceProviderInitialize124 and 127; only the constructed class differs,
        // so the SessionRepository lookup is wiring shared by the three policies.
        return (GetOperativeEventRequestPolicy(
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        ))
    }
}

/*
 * Supplies the GetOtherRequestPolicy variant of GetRequestPolicy, built over the session
 * repository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOtherRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize127(private val registry: ServicesRegistry) :
    Function0<GetRequestPolicy> {
    override fun invoke(): GetRequestPolicy {
        // The session repository is resolved and cast on each invoke, and the resulting policy
        // object is new every call, as with the other two policy providers.
        return (GetOtherRequestPolicy(
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        ))
    }
}

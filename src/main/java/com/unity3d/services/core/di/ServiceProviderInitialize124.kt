/*
 * Supplies a GetRequestPolicy of the init kind, GetInitRequestPolicy, built over the session
 * repository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize124(private val registry: ServicesRegistry) :
    Function0<GetRequestPolicy> {
    override fun invoke(): GetRequestPolicy {
        // Three providers in this package return GetRequestPolicy, so the return type alone does
        // not tell which implementation a caller gets.
        return (GetInitRequestPolicy(
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        ))
    }
}

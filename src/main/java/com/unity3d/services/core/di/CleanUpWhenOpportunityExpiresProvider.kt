/*
 * Creates a CleanUpWhenOpportunityExpires whose only dependency is the CoroutineDispatcher
 * registered under "default_dispatcher". That qualifier keeps it apart from the "io_dispatcher"
 * dispatcher requested by the data store providers.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CleanUpWhenOpportunityExpires

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class CleanUpWhenOpportunityExpiresProvider(
    private val registry: ServicesRegistry
) : Function0<CleanUpWhenOpportunityExpires> {
    override fun invoke(): CleanUpWhenOpportunityExpires {
        return CleanUpWhenOpportunityExpires(
            defaultDispatcher = (registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class))
                as CoroutineDispatcher),
        )
    }
}

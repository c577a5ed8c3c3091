/*
 * Builds a FocusRepository from AndroidGetLifecycleFlow and the "default_dispatcher"
 * CoroutineDispatcher, both pulled from the registry. Nothing is looked up until invoke is called,
 * so both dependencies only need to be resolvable at that point.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.FocusRepository
import com.unity3d.ads.core.domain.AndroidGetLifecycleFlow

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class FocusRepositoryProvider(
    private val registry: ServicesRegistry
) : Function0<FocusRepository> {
    override fun invoke(): FocusRepository {
        return FocusRepository(
            getLifecycleFlow = (registry.resolveService(ServiceKey("", AndroidGetLifecycleFlow::class))
                as AndroidGetLifecycleFlow),
            defaultDispatcher = (registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class))
                as CoroutineDispatcher),
        )
    }
}

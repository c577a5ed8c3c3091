/*
 * Delegates to UnityAdsModule.mainDispatcher on every invoke, adding no registry lookup or caching
 * of its own.
 */
package com.unity3d.services.core.di

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class MainDispatcherProvider(
    private val module: UnityAdsModule
) : Function0<CoroutineDispatcher> {
    override fun invoke(): CoroutineDispatcher {
        return module.mainDispatcher()
    }
}

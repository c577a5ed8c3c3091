/*
 * Supplies AndroidGetLifecycleFlow with the Android Context looked up in the ServicesRegistry. The
 * lookup runs on each invoke, and each invoke constructs a new instance.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.domain.AndroidGetLifecycleFlow

import kotlin.jvm.functions.Function0

internal class AndroidGetLifecycleFlowProvider(
    private val registry: ServicesRegistry
) : Function0<AndroidGetLifecycleFlow> {
    override fun invoke(): AndroidGetLifecycleFlow {
        return AndroidGetLifecycleFlow(
            context = (registry.resolveService(ServiceKey("", Context::class))
                as Context),
        )
    }
}

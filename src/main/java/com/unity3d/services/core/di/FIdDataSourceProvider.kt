/*
 * Exposes the FIdDataSource interface through AndroidFIdDataSource, which receives the Android
 * Context resolved from the ServicesRegistry. A new instance is built on each invoke.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.datasource.AndroidFIdDataSource
import com.unity3d.ads.core.data.datasource.FIdDataSource

import kotlin.jvm.functions.Function0

internal class FIdDataSourceProvider(
    private val registry: ServicesRegistry
) : Function0<FIdDataSource> {
    override fun invoke(): FIdDataSource {
        return AndroidFIdDataSource(
            context = (registry.resolveService(ServiceKey("", Context::class))
                as Context),
        )
    }
}

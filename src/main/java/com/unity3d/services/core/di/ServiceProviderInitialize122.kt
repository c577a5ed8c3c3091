/*
 * Supplies GetCachedAsset, combining the cache repository, the Android Context and the web-view
 * asset caching use case from the registry.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.CacheWebViewAssets
import com.unity3d.ads.core.domain.GetCachedAsset

import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize122(private val registry: ServicesRegistry) :
    Function0<GetCachedAsset> {
    override fun invoke(): GetCachedAsset {
        // The concrete class is constructed directly, and the Context is resolved by type like any
        // other service, so whichever Context the registry holds under that key is the one used.
        return (GetCachedAsset(
            registry.resolveService(ServiceKey("", CacheRepository::class)) as CacheRepository,
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(
                ServiceKey(
                    "",
                    CacheWebViewAssets::class
                )
            ) as CacheWebViewAssets,
        ))
    }
}

/*
 * Turns the DataStore registered under the "glinfo.pb" qualifier into a ByteStringDataSource via
 * UnityAdsModule.glInfoDataStore. This uses the overload taking a dataStore argument, not the
 * context-based one called by GlInfoDataStoreProvider.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

import kotlin.jvm.functions.Function0

internal class GlInfoByteStringDataSourceProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<ByteStringDataSource> {
    override fun invoke(): ByteStringDataSource {
        return module.glInfoDataStore(
            dataStore = (registry.resolveService(ServiceKey("glinfo.pb", DataStore::class))
                as DataStore<ByteStringStoreOuterClass.ByteStringStore>),
        )
    }
}

/*
 * Wraps the DataStore registered under "native_configuration.pb" as a ByteStringDataSource by
 * calling the dataStore overload of UnityAdsModule.nativeConfigurationDataStore. The cast checks
 * only the raw DataStore class, because its type argument is erased.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

import kotlin.jvm.functions.Function0

internal class NativeConfigurationByteStringDataSourceProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<ByteStringDataSource> {
    override fun invoke(): ByteStringDataSource {
        return module.nativeConfigurationDataStore(
            dataStore = (registry.resolveService(ServiceKey("native_configuration.pb", DataStore::class))
                as DataStore<ByteStringStoreOuterClass.ByteStringStore>),
        )
    }
}

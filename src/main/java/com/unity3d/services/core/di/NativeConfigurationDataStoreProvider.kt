/*
 * Produces the DataStore of ByteStringStore from UnityAdsModule.nativeConfigurationDataStore,
 * given the registry's Context and its "io_dispatcher" CoroutineDispatcher.
 */
package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataStore

import com.unity3d.ads.datastore.ByteStringStoreOuterClass

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class NativeConfigurationDataStoreProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<DataStore<ByteStringStoreOuterClass.ByteStringStore>> {
    override fun invoke(): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        // Unlike GlInfoDataStoreProvider, this call resolves and passes no DataMigration, so it
        // takes only the context and the dispatcher.
        return module.nativeConfigurationDataStore(
            context = (registry.resolveService(ServiceKey("", Context::class))
                as Context),
            ioDispatcher = (registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class))
                as CoroutineDispatcher),
        )
    }
}

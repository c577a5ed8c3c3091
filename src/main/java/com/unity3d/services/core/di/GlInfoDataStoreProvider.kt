/*
 * Creates the DataStore of ByteStringStore through UnityAdsModule.glInfoDataStore. It supplies the
 * Context, the "io_dispatcher" CoroutineDispatcher and the DataMigration qualified "glinfo", all
 * resolved from the registry when invoke runs.
 */
package com.unity3d.services.core.di

import android.content.Context

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore

import com.unity3d.ads.datastore.ByteStringStoreOuterClass

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineDispatcher

internal class GlInfoDataStoreProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<DataStore<ByteStringStoreOuterClass.ByteStringStore>> {
    override fun invoke(): DataStore<ByteStringStoreOuterClass.ByteStringStore> {
        // The cast to a DataMigration of ByteStringStore checks only the raw DataMigration class,
        // because the type argument is erased at runtime.
        return module.glInfoDataStore(
            context = (registry.resolveService(ServiceKey("", Context::class))
                as Context),
            ioDispatcher = (registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class))
                as CoroutineDispatcher),
            glInfoMigration = (registry.resolveService(ServiceKey("glinfo", DataMigration::class))
                as DataMigration<ByteStringStoreOuterClass.ByteStringStore>),
        )
    }
}

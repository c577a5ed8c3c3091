/*
 * Converts the DataStore registered under "privacy_fsm.pb" into a ByteStringDataSource through
 * UnityAdsModule.privacyFsmDataStore. It follows the same pattern as the glinfo and native
 * configuration data source providers, and its generic cast checks only the raw DataStore class.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataStore

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

import kotlin.jvm.functions.Function0

internal class PrivacyFsmDataSourceProvider(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<ByteStringDataSource> {
    override fun invoke(): ByteStringDataSource {
        return module.privacyFsmDataStore(
            dataStore = (registry.resolveService(ServiceKey("privacy_fsm.pb", DataStore::class))
                as DataStore<ByteStringStoreOuterClass.ByteStringStore>),
        )
    }
}

/*
 * Object-level factory that builds AndroidFIdExistenceDataSource from a fixed, fully qualified
 * class name string. It makes no registry lookups, so it depends on no other registered service.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidFIdExistenceDataSource
import com.unity3d.ads.core.data.datasource.FIdExistenceDataSource

import kotlin.jvm.functions.Function0

internal object FIdExistenceDataSourceProvider : Function0<FIdExistenceDataSource> {
    override fun invoke(): FIdExistenceDataSource {
        return AndroidFIdExistenceDataSource(
            firebaseAnalyticsClass = "com.google.firebase.analytics.FirebaseAnalytics",
        )
    }
}

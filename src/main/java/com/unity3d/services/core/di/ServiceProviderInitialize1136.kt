/*
 * Assembles DiagnosticEventObserver from six registry entries. These include the
 * "default_dispatcher" dispatcher and the DiagnosticEventRepository, both of which
 * ServiceProviderInitialize1131 also resolves, along with a BackgroundWorker and a
 * UniversalRequestDataSource.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.UniversalRequestDataSource
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.events.DiagnosticEventObserver
import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import com.unity3d.ads.core.domain.work.BackgroundWorker
import kotlin.jvm.functions.Function0
import kotlinx.coroutines.CoroutineDispatcher

internal class ServiceProviderInitialize1136(private val registry: ServicesRegistry) : Function0<DiagnosticEventObserver> {
    override fun invoke(): DiagnosticEventObserver {
        // The observer built here is one of the three inputs to EventObservers in
        // ServiceProviderInitialize1137, which feeds the initialization use case. If the registry
        // routes DiagnosticEventObserver to this provider, a failing lookup here surfaces while
        // those objects are being built.
        return DiagnosticEventObserver(
            registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class)) as GetUniversalRequestForPayLoad,
            registry.resolveService(ServiceKey("", GetDiagnosticEventBatchRequest::class)) as GetDiagnosticEventBatchRequest,
            registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)) as DiagnosticEventRepository,
            registry.resolveService(ServiceKey("", UniversalRequestDataSource::class)) as UniversalRequestDataSource,
            registry.resolveService(ServiceKey("", BackgroundWorker::class)) as BackgroundWorker
        )
    }
}

/*
 * A singleton object with no registry field, because GetDiagnosticEventBatchRequest is built with
 * no arguments. Each invoke makes a new instance.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest
import kotlin.jvm.functions.Function0

internal object ServiceProviderInitialize1140 : Function0<GetDiagnosticEventBatchRequest> {
    override fun invoke(): GetDiagnosticEventBatchRequest {
        return GetDiagnosticEventBatchRequest()
    }
}

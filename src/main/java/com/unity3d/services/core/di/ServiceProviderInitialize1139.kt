/*
 * Supplies CommonGetTransactionRequest as the GetTransactionRequest implementation, passing it
 * only the DeviceInfoRepository entry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.domain.events.CommonGetTransactionRequest
import com.unity3d.ads.core.domain.events.GetTransactionRequest
import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize1139(private val registry: ServicesRegistry) : Function0<GetTransactionRequest> {
    override fun invoke(): GetTransactionRequest {
        // The same DeviceInfoRepository key is resolved for GetOperativeEventRequest, so both read
        // whatever the registry returns for it.
        return CommonGetTransactionRequest(registry.resolveService(ServiceKey("", DeviceInfoRepository::class)) as DeviceInfoRepository)
    }
}

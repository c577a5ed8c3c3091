/*
 * Returns AndroidGetTransactionData typed as GetTransactionData and hands it the GetByteStringId
 * entry. ServiceProviderInitialize1143 resolves that same key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.AndroidGetTransactionData
import com.unity3d.ads.core.domain.events.GetTransactionData
import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize1138(private val registry: ServicesRegistry) : Function0<GetTransactionData> {
    override fun invoke(): GetTransactionData {
        return AndroidGetTransactionData(registry.resolveService(ServiceKey("", GetByteStringId::class)) as GetByteStringId)
    }
}

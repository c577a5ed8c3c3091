/*
 * A stateless singleton provider that never consults the registry. On each invoke it returns a new
 * AndroidHandleGatewayEventResponse, typed as HandleGatewayEventResponse.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.AndroidHandleGatewayEventResponse
import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse
import kotlin.jvm.functions.Function0

internal object ServiceProviderInitialize1144 : Function0<HandleGatewayEventResponse> {
    override fun invoke(): HandleGatewayEventResponse {
        return AndroidHandleGatewayEventResponse()
    }
}

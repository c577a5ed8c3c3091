/*
 * Creates the HandleGetTokenRequest as a HandleAndroidGetTokenRequest. Its dependencies are the
 * payload universal-request builder, the token-event request factory, a request policy and the
 * GatewayClient.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_113(private val registry:ServicesRegistry) : () -> com.unity3d.ads.core.domain.scar.HandleGetTokenRequest  {

    override fun invoke(): com.unity3d.ads.core.domain.scar.HandleGetTokenRequest  {
        // The policy is resolved under the name "other_req", so this handler receives whatever
        // GetRequestPolicy is registered under that name, not the one under the unnamed key.
        return com.unity3d.ads.core.domain.scar.HandleAndroidGetTokenRequest(
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad::class)) as com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad,
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.scar.GetHbTokenEventRequest::class)) as com.unity3d.ads.core.domain.scar.GetHbTokenEventRequest,
            registry.resolveService(ServiceKey("other_req", com.unity3d.ads.core.domain.GetRequestPolicy::class)) as com.unity3d.ads.core.domain.GetRequestPolicy,
            registry.resolveService(ServiceKey("", com.unity3d.ads.gatewayclient.GatewayClient::class)) as com.unity3d.ads.gatewayclient.GatewayClient,
        )
    }

}

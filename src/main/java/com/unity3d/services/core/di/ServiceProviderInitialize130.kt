/*
 * Supplies HandleGatewayUniversalResponse as AndroidHandleGatewayUniversalResponse, which receives
 * the session and device info repositories from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse

import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize130(private val registry: ServicesRegistry) :
    Function0<HandleGatewayUniversalResponse> {
    override fun invoke(): HandleGatewayUniversalResponse {
        // Both are resolved by type in that order, session first, and cast; a new handler is
        // constructed on each invoke, since this provider keeps no instance of its own.
        return (AndroidHandleGatewayUniversalResponse(
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(
                ServiceKey(
                    "",
                    DeviceInfoRepository::class
                )
            ) as DeviceInfoRepository,
        ))
    }
}

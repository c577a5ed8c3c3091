/*
 * Supplies GetLatestWebViewConfiguration, wiring in the WebviewConfigurationDataSource found in
 * the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration

import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize125(private val registry: ServicesRegistry) :
    Function0<GetLatestWebViewConfiguration> {
    override fun invoke(): GetLatestWebViewConfiguration {
        // Only one dependency is resolved, by type, and the constructed class is also the declared
        // return type, so no interface sits between callers and this implementation.
        return (GetLatestWebViewConfiguration(
            registry.resolveService(
                ServiceKey(
                    "",
                    WebviewConfigurationDataSource::class
                )
            ) as WebviewConfigurationDataSource,
        ))
    }
}

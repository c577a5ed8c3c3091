/*
 * Constructs OfferwallAdapterBridge with the CoroutineScope registered under the "offerwall_scope"
 * qualifier. A new bridge is built on each invoke, and its scope is whatever the registry returns
 * for that key.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.offerwall.OfferwallAdapterBridge

import kotlin.jvm.functions.Function0

import kotlinx.coroutines.CoroutineScope

internal class OfferwallAdapterBridgeProvider(
    private val registry: ServicesRegistry
) : Function0<OfferwallAdapterBridge> {
    override fun invoke(): OfferwallAdapterBridge {
        return OfferwallAdapterBridge(
            offerwallScope = (registry.resolveService(ServiceKey("offerwall_scope", CoroutineScope::class))
                as CoroutineScope),
        )
    }
}

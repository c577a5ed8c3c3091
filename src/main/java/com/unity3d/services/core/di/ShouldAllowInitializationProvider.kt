/*
 * Assembles CommonShouldAllowInitialization, exposed as ShouldAllowInitialization, from five
 * collaborators resolved from the registry. These are AlternativeFlowReader,
 * CheckForGameIdAndTestModeChanges, the get and set initialization state use cases, and
 * ValidateGameId. Each is requested by its interface type, so the registry decides which
 * implementation is injected.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.CheckForGameIdAndTestModeChanges
import com.unity3d.ads.core.domain.CommonShouldAllowInitialization
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SetInitializationState
import com.unity3d.ads.core.domain.ShouldAllowInitialization
import com.unity3d.ads.core.domain.ValidateGameId

import kotlin.jvm.functions.Function0

internal class ShouldAllowInitializationProvider(
    private val registry: ServicesRegistry
) : Function0<ShouldAllowInitialization> {
    /**
     * Lookups run in argument order on every invoke. If any key cannot be resolved or its result
     * fails the as cast, construction stops there and no instance is returned.
     */
    override fun invoke(): ShouldAllowInitialization {
        return CommonShouldAllowInitialization(
            alternativeFlowReader = (registry.resolveService(ServiceKey("", AlternativeFlowReader::class))
                as AlternativeFlowReader),
            checkForGameIdAndTestModeChanges = (registry.resolveService(ServiceKey("", CheckForGameIdAndTestModeChanges::class))
                as CheckForGameIdAndTestModeChanges),
            getInitializationState = (registry.resolveService(ServiceKey("", GetInitializationState::class))
                as GetInitializationState),
            setInitializationState = (registry.resolveService(ServiceKey("", SetInitializationState::class))
                as SetInitializationState),
            validateGameId = (registry.resolveService(ServiceKey("", ValidateGameId::class))
                as ValidateGameId),
        )
    }
}

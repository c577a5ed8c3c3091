/*
 * Provides the CheckForGameIdAndTestModeChanges interface by building its Common implementation
 * from GetGameId and SendDiagnosticEvent. Both are resolved from the registry when invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CheckForGameIdAndTestModeChanges
import com.unity3d.ads.core.domain.CommonCheckForGameIdAndTestModeChanges
import com.unity3d.ads.core.domain.GetGameId
import com.unity3d.ads.core.domain.SendDiagnosticEvent

import kotlin.jvm.functions.Function0

internal class CheckForGameIdAndTestModeChangesProvider(
    private val registry: ServicesRegistry
) : Function0<CheckForGameIdAndTestModeChanges> {
    /**
     * The declared return type is the interface, so callers see only
     * CheckForGameIdAndTestModeChanges and never the concrete class.
     */
    override fun invoke(): CheckForGameIdAndTestModeChanges {
        return CommonCheckForGameIdAndTestModeChanges(
            gameId = (registry.resolveService(ServiceKey("", GetGameId::class))
                as GetGameId),
            sendDiagnosticEvent = (registry.resolveService(ServiceKey("", SendDiagnosticEvent::class))
                as SendDiagnosticEvent),
        )
    }
}

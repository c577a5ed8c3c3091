/*
 * Builds CommonValidateGameId as the ValidateGameId implementation from the GetGameId and
 * SetGameId use cases. GetGameId is requested with the same key that
 * CheckForGameIdAndTestModeChangesProvider uses, so both receive whatever the registry returns for
 * it.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonValidateGameId
import com.unity3d.ads.core.domain.GetGameId
import com.unity3d.ads.core.domain.SetGameId
import com.unity3d.ads.core.domain.ValidateGameId

import kotlin.jvm.functions.Function0

internal class ValidateGameIdProvider(
    private val registry: ServicesRegistry
) : Function0<ValidateGameId> {
    override fun invoke(): ValidateGameId {
        return CommonValidateGameId(
            gameId = (registry.resolveService(ServiceKey("", GetGameId::class))
                as GetGameId),
            setGameId = (registry.resolveService(ServiceKey("", SetGameId::class))
                as SetGameId),
        )
    }
}

/*
 * Assembles GetOperativeEventRequest from four registry entries: GetByteStringId,
 * DeviceInfoRepository, SessionRepository and CampaignRepository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest
import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize1143(private val registry: ServicesRegistry) : Function0<GetOperativeEventRequest> {
    override fun invoke(): GetOperativeEventRequest {
        // All four keys use the same qualifier string. The GetByteStringId, DeviceInfoRepository
        // and SessionRepository keys match those used by the transaction-data, transaction-request
        // and initialization providers, so those collaborators share whatever the registry answers
        // for each key.
        return GetOperativeEventRequest(
            registry.resolveService(ServiceKey("", GetByteStringId::class)) as GetByteStringId,
            registry.resolveService(ServiceKey("", DeviceInfoRepository::class)) as DeviceInfoRepository,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", CampaignRepository::class)) as CampaignRepository
        )
    }
}

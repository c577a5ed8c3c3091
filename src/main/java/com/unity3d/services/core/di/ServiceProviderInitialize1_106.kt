/*
 * Stateless object that returns a new GetAndroidTokenEventRequest as the GetHbTokenEventRequest,
 * with no registry lookups.
 */
package com.unity3d.services.core.di

internal object ServiceProviderInitialize1_106 : () -> com.unity3d.ads.core.domain.scar.GetHbTokenEventRequest  {

    override fun invoke(): com.unity3d.ads.core.domain.scar.GetHbTokenEventRequest  {
        return com.unity3d.ads.core.domain.scar.GetAndroidTokenEventRequest(
        )
    }

}

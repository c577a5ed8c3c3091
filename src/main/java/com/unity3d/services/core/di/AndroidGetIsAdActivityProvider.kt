/*
 * Builds an AndroidGetIsAdActivity when invoked, resolving its SessionRepository from the
 * ServicesRegistry on each call. Because it implements Function0, the container can treat it as a
 * factory lambda.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetIsAdActivity

import kotlin.jvm.functions.Function0

internal class AndroidGetIsAdActivityProvider(
    private val registry: ServicesRegistry
) : Function0<AndroidGetIsAdActivity> {
    override fun invoke(): AndroidGetIsAdActivity {
        return AndroidGetIsAdActivity(
            sessionRepository = (registry.resolveService(ServiceKey("", SessionRepository::class))
                as SessionRepository),
        )
    }
}

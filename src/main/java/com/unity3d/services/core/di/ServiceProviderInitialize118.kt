/*
 * Supplies GetOpenGLRendererInfo, built as AndroidGetOpenGLRendererInfo over the registry's
 * SessionRepository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetOpenGLRendererInfo
import com.unity3d.ads.core.domain.GetOpenGLRendererInfo

import kotlin.jvm.functions.Function0

internal class ServiceProviderInitialize118(private val registry: ServicesRegistry) :
    Function0<GetOpenGLRendererInfo> {
    override fun invoke(): GetOpenGLRendererInfo {
        // Its only dependency is the session repository, resolved by type on every invoke, so each
        // call yields a separate instance.
        return (AndroidGetOpenGLRendererInfo(
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
        ))
    }
}

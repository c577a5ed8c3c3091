package com.unity3d.services.core.di

import com.unity3d.services.core.network.domain.CleanupDirectory

import kotlin.jvm.functions.Function0

/**
 * Provides an instance of [CleanupDirectory] to the service container.
 */
internal object CleanupDirectoryProvider : Function0<CleanupDirectory> {
    /**
     * Takes no dependencies, so a new instance is built directly on each call.
     */
    override fun invoke(): CleanupDirectory {
        return com.unity3d.services.core.network.domain.CleanupDirectory()
    }
}

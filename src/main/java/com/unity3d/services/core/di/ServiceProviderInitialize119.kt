/*
 * Supplies GetSharedDataTimestamps without consulting the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetSharedDataTimestamps
import com.unity3d.ads.core.domain.GetSharedDataTimestamps

import kotlin.jvm.functions.Function0

/**
 * A stateless object is enough because AndroidGetSharedDataTimestamps takes no dependencies; each
 * invoke still constructs a new instance.
 */
internal object ServiceProviderInitialize119 : Function0<GetSharedDataTimestamps> {
    override fun invoke(): GetSharedDataTimestamps {
        return (AndroidGetSharedDataTimestamps())
    }
}

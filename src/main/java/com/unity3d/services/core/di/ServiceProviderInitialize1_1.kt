/*
 * Supplies the application Context held by ClientProperties, with no registry lookups and no state
 * of its own.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.properties.ClientProperties

internal object ServiceProviderInitialize1_1 : () -> android.content.Context {

    override fun invoke(): android.content.Context {
        return ClientProperties.getApplicationContext()
    }

}

/*
 * Wraps the registered CommonScarEventReceiver in a GMAEventSender and passes that sender to
 * GMA.getInstance. It then returns the bridge that the resulting object exposes through getBridge.
 */
package com.unity3d.services.core.di

internal class ServiceProviderInitialize1_108(private val registry:ServicesRegistry) : () -> com.unity3d.services.ads.gmascar.GMAScarAdapterBridge  {

    override fun invoke(): com.unity3d.services.ads.gmascar.GMAScarAdapterBridge  {
        // The receiver is fetched under its own class key but cast to IEventSender, so the
        // registered object must implement IEventSender or invoke throws ClassCastException.
        return com.unity3d.services.ads.gmascar.GMA.getInstance(
            com.unity3d.services.ads.gmascar.utils.GMAEventSender(
            registry.resolveService(ServiceKey("", com.unity3d.ads.core.domain.scar.CommonScarEventReceiver::class)) as com.unity3d.services.core.webview.bridge.IEventSender)).getBridge()
    }

}

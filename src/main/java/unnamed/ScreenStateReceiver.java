/*
 * Broadcast receiver that stores whether the received action is android.intent.action.SCREEN_ON in
 * a static flag. It then calls onScreenStateChanged on the owner of each listener held in a
 * WeakHashMap registry. The type given at construction picks the registry: 0 uses
 * ScreenStateRegistry, and any other value uses ScreenStateRegistry2. The flag is written under
 * the registry class's lock, and the listeners are walked under the map's own monitor.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collection;
import java.util.WeakHashMap;

public final class ScreenStateReceiver extends BroadcastReceiver {

    public final int type;

    public ScreenStateReceiver(int type) {
        this.type = type;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any type other than 0, negative values included, falls to the second registry.
        switch (this.type) {
            case 0:
                synchronized (ScreenStateRegistry.class) {
                    // Any other action, such as screen off, stores false.
                    ScreenStateRegistry.screenOn = "android.intent.action.SCREEN_ON".equals(intent.getAction());
                }
                {
                    WeakHashMap listeners = ScreenStateRegistry.listeners;
                    // The map's monitor is held for the whole loop, so code that changes the map
                    // under the same lock cannot interleave with the notifications.
                    synchronized (listeners) {
                        for (ScreenStateListener listenerRef : (Collection<ScreenStateListener>) listeners.values()) {
                            WeakHashMap listeners2 = ScreenStateRegistry.listeners;
                            ScreenStateable screenStateAware = listenerRef.owner;
                            screenStateAware.onScreenStateChanged();
                        }
                    }
                }
                return;
            default:
                synchronized (ScreenStateRegistry2.class) {
                    // Same steps as case 0, applied to the second registry's flag and listener
                    // map.
                    ScreenStateRegistry2.screenOn = "android.intent.action.SCREEN_ON".equals(intent.getAction());
                }
                {
                    WeakHashMap listeners = ScreenStateRegistry2.listeners;
                    synchronized (listeners) {
                        for (ScreenStateListener2 listenerRef : (Collection<ScreenStateListener2>) listeners.values()) {
                            boolean enabled = ScreenStateRegistry2.enabled;
                            ScreenStateable2 screenStateAware = listenerRef.owner;
                            screenStateAware.onScreenStateChanged();
                        }
                    }
                }
                return;
        }
    }
}

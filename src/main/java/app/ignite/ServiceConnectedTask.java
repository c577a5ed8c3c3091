/*
 * Captures the component name and binder from a service connection so that handleServiceConnected
 * can be run later as a Runnable, on whichever thread executes it.
 */
package app.ignite;

import android.content.ComponentName;
import android.os.IBinder;

public final class ServiceConnectedTask implements Runnable {
    public final IgniteAuthenticationComponent component;
    public final ComponentName componentName;
    public final IBinder binder;

    public ServiceConnectedTask(IgniteAuthenticationComponent igniteAuthenticationComponent, ComponentName name, IBinder binder) {
        this.component = igniteAuthenticationComponent;
        this.componentName = name;
        this.binder = binder;
    }

    @Override
    public final void run() {
        this.component.handleServiceConnected(this.componentName, this.binder);
    }
}

/*
 * Forwards each of its three overridden methods straight to the inherited delegate and returns its
 * answer, adding no logic of its own.
 */
package app.ignite;

import com.fyber.inneractive.sdk.ignite.h_2;

public final class IgniteSdkComponent extends MeasurementRepository {
    public IgniteSdkComponent(IgniteAuthenticationComponent igniteAuthenticationComponent, h_2 delegate) {
        super(igniteAuthenticationComponent, delegate);
    }

    @Override
    public final boolean j() {
        return delegate.j();
    }

    @Override
    public final String d() {
        return delegate.d();
    }

    @Override
    public final String i() {
        return delegate.i();
    }
}

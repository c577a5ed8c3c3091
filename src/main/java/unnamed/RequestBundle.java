/*
 * An immutable triple of a SessionState, ClientOptions and CallbackSet. The constructor stores the
 * references it is given without copying them.
 */
package unnamed;

public final class RequestBundle {
    public final SessionState session;
    public final ClientOptions options;
    public final CallbackSet callbacks;

    public RequestBundle(SessionState session, ClientOptions options, CallbackSet callbacks) {
        this.session = session;
        this.options = options;
        this.callbacks = callbacks;
    }
}

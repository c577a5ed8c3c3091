/*
 * Worker2 subclass that only keeps the Delegate passed to its constructor.
 */
package unnamed;

public final class DelegatingHolder extends Worker2 {
    public final Delegate delegate;

    public DelegatingHolder(Delegate delegate) {
        this.delegate = delegate;
    }
}

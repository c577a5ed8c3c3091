/*
 * Wraps any Throwable as a BaseException by passing it as the cause.
 */
package unnamed;

public final class WrappedException extends BaseException {
    public WrappedException(Throwable cause) {
        super(cause);
    }
}

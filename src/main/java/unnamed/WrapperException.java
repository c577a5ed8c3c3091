/*
 * DomainException subclass whose three constructors pass nothing, a cause, or ErrorDetails
 * straight to the parent.
 */
package unnamed;

public class WrapperException extends DomainException {
    public WrapperException() {
    }

    public WrapperException(Throwable cause) {
        super(cause);
    }

    public WrapperException(ErrorDetails details) {
        super(details);
    }
}

/*
 * Closes a resource the way try-with-resources does. With no pending throwable, a close failure
 * propagates. With one, the close failure is added to it as suppressed and swallowed. A null
 * resource is skipped.
 */
package closeutil;


public abstract class Closeables {

    public static final void closeSuppressing(AutoCloseable closeable, Throwable maybeExceptionFromTry) {
        try {
            if (closeable != null) {
                if (maybeExceptionFromTry == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable exceptionFromClose) {
                        maybeExceptionFromTry.addSuppressed(exceptionFromClose);
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}

/*
 * Provides a single shared Function1 that wraps a Throwable in a new FailureHolder. INSTANCE
 * describes that reference as FailureHolder's one-argument constructor. invoke casts its argument
 * to Throwable and returns the new holder.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ExceptionWrapper extends FunctionReferenceBase implements Function1 {
    public static final ExceptionWrapper INSTANCE = new ExceptionWrapper(1, FailureHolder.class, "<init>", "<init>(Ljava/lang/Throwable;)V", 0);

    @Override
    public final Object invoke(Object obj) {
        // A non-Throwable argument makes this cast throw ClassCastException.
        FailureHolder exceptionBox = new FailureHolder((Throwable) obj);
        return exceptionBox;
    }

    public ExceptionWrapper(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}

package unnamed;

import kotlin.coroutines.Continuation;

/**
 * The base of the program's merged suspend lambdas: Kotlin's own kotlin.coroutines.jvm.internal.SuspendLambda
 * (internal to Kotlin, public in bytecode). SuspendLambdaBase names the same class.
 */
@SuppressWarnings("unchecked")
public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda {
    public SuspendLambda(int arity, Continuation<?> completion) {
        super(arity, (Continuation<Object>) completion);
    }
}

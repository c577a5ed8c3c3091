/*
 * Kotlin suspend lambda of one argument that drains its DataSink and completes with Unit without
 * suspending. invoke uses create to build a fresh instance bound to the same sink and runs it with
 * Unit. invokeSuspend first passes its incoming result to ResultUtils.throwOnFailure.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class ResumeCallback extends SuspendLambdaBase implements Function1 {
    public final DataSink owner;

    public ResumeCallback(DataSink sink, Continuation continuation) {
        super(1, continuation);
        owner = sink;
    }

    public final Continuation create(Continuation continuation) {
        return new ResumeCallback(owner, continuation);
    }

    public final Object invoke(Object obj2) {
        return ((ResumeCallback) create((Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultUtils.throwOnFailure(obj);
        DataSink.drain(owner);
        return Unit.INSTANCE;
    }
}

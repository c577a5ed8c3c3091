/*
 * Suspending body that wraps `$value` in a FloatValue and emits it into `$self`, run as a
 * two-state machine keyed by label. create builds a fresh instance for each start, and invoke runs
 * that instance. invokeSuspend either finishes at once or returns the suspend marker, and
 * completes when it is resumed.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class FloatSendCoroutine(
    val `$self`: DataSink,
    val `$value`: Float,
    completion: Continuation<*>,
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        val coroutine = FloatSendCoroutine(`$self`, `$value`, completion)
        return coroutine
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? = (create(p1,
        p2) as FloatSendCoroutine).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                ResultUtils.throwOnFailure(result)
                val floatValue = FloatValue(`$value`)
                // label is set before emit so that a resume after suspension lands in state 1 and
                // does not emit again.
                label = 1
                if (`$self`.emit(floatValue, this) === suspended) {
                    return suspended
                }
            }

            1 -> ResultUtils.throwOnFailure(result)
            else -> {
                Preconditions.failState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }

        return Unit
    }
}

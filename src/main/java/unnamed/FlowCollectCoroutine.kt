/*
 * A single suspending-lambda class whose body is picked by kind. Kinds 0 and 1, and any kind
 * outside 0 to 3, collect `$this_asLiveData`.upstream into a FlowCollector2 built with `$context`
 * and a tag of 0, 1 or 2. Kinds 2 and 3 delegate to CoroutineSupport.drainFirst or drainSecond.
 * Each branch is a two-step state machine on label: step 0 starts the work and may return the
 * suspend marker, step 1 rethrows any failure carried by the resumed result, and any other label
 * fails. create copies kind and both captured values into a new instance, so each start gets its
 * own label.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Runs one of several coroutine bodies, selected by [kind].
 */
class FlowCollectCoroutine(
    val kind: Int,
    val `$this_asLiveData`: ExpandState,
    val `$context`: MutableStateHolder,
    completion: Continuation<*>,
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * 0 before the first run and 1 once the work has started; any other value makes invokeSuspend
     * fail.
     */
    var label: Int = 0

    /**
     * Fixes kind at 3; the parameters take context before state, the reverse of the primary
     * constructor.
     */
    constructor(
        context: MutableStateHolder,
        state: ExpandState,
        completion: Continuation<*>,
    ) : this(3, state, context, completion)

    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        return when (kind) {
            // Kind 3 goes through the secondary constructor, which puts the arguments back into
            // the primary order, so the result is equivalent to the else branch.
            3 -> FlowCollectCoroutine(`$context`, `$this_asLiveData`, completion)
            else -> FlowCollectCoroutine(kind,
                `$this_asLiveData`,
                `$context`,
                completion)
        }
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? = (create(p1,
        p2) as FlowCollectCoroutine).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (kind) {
            0 -> when (label) {
                0 -> {
                    // The incoming result is handed to ContentValuesFactory.toList rather than
                    // checked with throwOnFailure, and the list seeds the collector.
                    val list = ContentValuesFactory.toList(result)
                    val collector = FlowCollector2(list, `$context`, 0)
                    // label is advanced before collect so that a resume after suspension runs step
                    // 1 instead of restarting collection.
                    label = 1
                    if (`$this_asLiveData`.upstream.collect(collector, this) === suspended) {
                        return suspended
                    }
                }

                1 -> ResultUtils.throwOnFailure(result)
                else -> {
                    Preconditions.failState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            1 -> when (label) {
                0 -> {
                    val list = ContentValuesFactory.toList(result)
                    val collector = FlowCollector2(list, `$context`, 1)
                    label = 1
                    if (`$this_asLiveData`.upstream.collect(collector, this) === suspended) {
                        return suspended
                    }
                }

                1 -> ResultUtils.throwOnFailure(result)
                else -> {
                    Preconditions.failState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            2 -> when (label) {
                0 -> {
                    ResultUtils.throwOnFailure(result)
                    label = 1
                    if (CoroutineSupport.drainFirst(this,
                            `$this_asLiveData`,
                            `$context`) === suspended
                    ) {
                        return suspended
                    }
                }

                1 -> ResultUtils.throwOnFailure(result)
                else -> {
                    Preconditions.failState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            3 -> when (label) {
                0 -> {
                    ResultUtils.throwOnFailure(result)
                    label = 1
                    if (CoroutineSupport.drainSecond(this,
                            `$this_asLiveData`,
                            `$context`) === suspended
                    ) {
                        return suspended
                    }
                }

                1 -> ResultUtils.throwOnFailure(result)
                else -> {
                    Preconditions.failState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }

            else -> when (label) {
                0 -> {
                    val list = ContentValuesFactory.toList(result)
                    // Same as kinds 0 and 1, but the collector gets tag 2.
                    val collector = FlowCollector2(list, `$context`, 2)
                    label = 1
                    if (`$this_asLiveData`.upstream.collect(collector, this) === suspended) {
                        return suspended
                    }
                }

                1 -> ResultUtils.throwOnFailure(result)
                else -> {
                    Preconditions.failState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
        }

        return Unit
    }
}

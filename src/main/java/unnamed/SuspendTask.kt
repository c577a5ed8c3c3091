/*
 * Runs one of two short suspend bodies chosen by kind. Kind 6 calls queryProductDetails on a
 * SubscriptionAdFragment, and any other kind emits null to a FlowCollector. invoke builds a fresh
 * task through create and starts it with a Unit result. invokeSuspend moves label from 0 to 1
 * before the suspending call. Each body returns Unit after the call finishes and rethrows its
 * failure if it failed.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import com.obvolix.caloriecount.fragment.CommunityFragment
import com.obvolix.caloriefree.fragments.SubscriptionAdFragment
import java.io.EOFException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.xmlpull.v1.XmlPullParser

/**
 * Several suspend lambda bodies merged into one class: [kind] selects the body,
 * [arg] holds the value it captured and [label] the state of its state machine.
 */
@Suppress("UNCHECKED_CAST")
class SuspendTask : SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * Set once at construction. create keeps 6 but maps every other kind to 18, which still
     * reaches the else branch.
     */
    @JvmField
    val kind: Int

    @JvmField
    var arg: Any? = null

    /**
     * 0 means not started and 1 means waiting on the suspend call. Any other value throws.
     */
    @JvmField
    var label: Int = 0

    constructor(arity: Int, continuation: Continuation<*>?, kind: Int) : super(arity, continuation) {
        this.kind = kind
    }

    constructor(arg: Any?, continuation: Continuation<*>?, kind: Int) : super(2, continuation) {
        this.kind = kind
        this.arg = arg
    }

    /**
     * For kind 6 the new task reuses this task's captured fragment and ignores value. Otherwise
     * value becomes the new task's arg, the collector.
     */
    override fun create(value: Any?, continuation: Continuation<*>): Continuation<Unit> {
        return when (kind) {
            6 -> SuspendTask(arg as SubscriptionAdFragment, continuation, 6)
            else -> {
                val task = SuspendTask(2, continuation, 18)
                task.arg = value
                task
            }
        } as Continuation<Unit>
    }

    /**
     * Every call runs a new task from create, so this instance's label never advances.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val continuation = p2 as Continuation<*>
        return when (kind) {
            else -> (create(p1, continuation) as SuspendTask).invokeSuspend(Result.success(Unit))
        }
    }

    // Runs a library suspend call with this task as its continuation.
    private fun callSuspending(block: suspend () -> Any?): Any? =
        block.startCoroutineUninterceptedOrReturn(this as Continuation<Any?>)

    /**
     * Trace: the first call sees label 0, sets 1 and returns COROUTINE_SUSPENDED if the call
     * suspends. On resume, label 1 rethrows a failed result or falls through to return Unit.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = COROUTINE_SUSPENDED
        when (kind) {
            6 -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        val u = arg as SubscriptionAdFragment
                        // Set before the call so a resumption lands in state 1 instead of
                        // rerunning the call.
                        label = 1
                        if (callSuspending { u.queryProductDetails() } == suspended) {
                            return suspended
                        }
                    }

                    1 -> result.getOrThrow()

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }

            else -> {
                when (label) {
                    0 -> {
                        result.getOrThrow()
                        // arg must be a FlowCollector here, or this cast throws.
                        val u = arg as FlowCollector<Any?>
                        label = 1
                        if (callSuspending { u.emit(null) } == suspended) {
                            return suspended
                        }
                    }

                    1 -> result.getOrThrow()

                    else -> {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                }
                return Unit
            }
        }
    }
}

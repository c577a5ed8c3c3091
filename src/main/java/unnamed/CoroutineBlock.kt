/*
 * Runs a purchase update as a coroutine: invoke makes a fresh copy through create and drives its
 * invokeSuspend, which starts the fragment's handlePurchases with this block as its continuation.
 */
package unnamed

import com.android.billingclient.api.Purchase
import com.obvolix.caloriefree.fragments.SubscriptionAdFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * A merged suspend lambda built as (target, argument, completion, kind). Kind 20 (the only one the
 * program builds) hands the updated purchases [argument] to [target]'s handlePurchases.
 */
@Suppress("UNCHECKED_CAST")
class CoroutineBlock(
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    completion: Continuation<*>?,
    @JvmField val kind: Int
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * 0 before handlePurchases starts and 1 after, so a resumed block skips straight to returning
     * Unit.
     */
    @JvmField
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        CoroutineBlock(target, argument, completion, kind) as Continuation<Unit>

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as CoroutineBlock).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failure passed in on resume is rethrown here.
        result.getOrThrow()
        if (label == 0) {
            label = 1
            val fragment = target as SubscriptionAdFragment
            val purchases = argument as List<Purchase>
            val step = suspend { fragment.handlePurchases(purchases) }
                .startCoroutineUninterceptedOrReturn(this as Continuation<Unit>)
            // Returning COROUTINE_SUSPENDED tells the caller to wait; the resume re-enters with
            // label 1.
            if (step == COROUTINE_SUSPENDED) return step
        }
        return Unit
    }
}

/*
 * Resumes a suspended collectSingle call: stores the result, sets stateLabel's sign bit while
 * keeping its low bits, and re-enters ResultUtils.collectSingle with itself.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

class SuspendCallState2(completion: Continuation<Any?>?) : Continuation2(completion) {
    var capturedRef: Ref.ObjectRef<Any?>? = null
    var owner: SingleElementCollector? = null
    var resultValue: Any? = null
    var stateLabel = 0

    override fun invokeSuspend (result: Any?): Any? {
        resultValue = result
        stateLabel = stateLabel or Int.MIN_VALUE
        return ResultUtils.collectSingle(null, this)
    }
}

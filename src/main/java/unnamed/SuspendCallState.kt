/*
 * Acts as the continuation for RequestRunner.execute: invokeSuspend stores the resumed value, sets
 * the sign bit of label to mark resumption, and re-enters execute with itself as state.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

class SuspendCallState : d61 {

    @JvmField
    var owner: RequestOwner? = null
    @JvmField
    var request: RequestSpec? = null
    @JvmField
    var callback: ((Any?) -> Any?)? = null
    @JvmField
    var resultRef: Ref.ObjectRef<*>? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    override fun invokeSuspend(w: Any?): Any? {
        result = w
        label = label or Int.MIN_VALUE
        return RequestRunner.execute(null, null, 0L, null, this)
    }

    constructor(conn: Continuation<Any?>?) : super(conn)
}

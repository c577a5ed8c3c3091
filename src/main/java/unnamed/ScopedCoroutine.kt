/*
 * Wraps the caller's continuation uCont for a scoped job. resumeCancellable goes through uCont's
 * interceptor, while resumeDirect resumes uCont on the current thread. callerFrame exposes uCont
 * when it is a stack frame.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

internal open class ScopedCoroutine<in T>(
    @JvmField val uCont: Continuation<T>,
    context: CoroutineContext
) : JobBase(context, true), CoroutineStackFrame {

    final override val isScopedCoroutine: Boolean
        get() = true

    final override val callerFrame: CoroutineStackFrame?
        get() = uCont as? CoroutineStackFrame

    override fun resumeCancellable(state: Any?) {
        val continuation = uCont.intercepted()
        resumeCancellableWith(state.toState(), continuation)
    }

    override
    fun resumeDirect(state: Any?) =
        uCont.resumeWith(state.toState())

    open fun onCleanup() {

    }
}

package unnamed

import com.google.common.base.Function
import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/** Kind 1: a plain function as a chaining step: its answer as a finished future. */
class TransformAdapter<O>(val function: Function<Any?, O>, val kind: Int) : AsyncFunction<Any?, O> {
    override fun apply(input: Any?): ListenableFuture<O> = Futures.immediateFuture(function.apply(input))
}

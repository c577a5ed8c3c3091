package unnamed

import com.google.common.util.concurrent.AsyncFunction
import com.google.common.util.concurrent.ListenableFuture

/** Kind 2: the camera start step: function gives the future of the camera's initialization. */
class InitAdapter(val function: (Any?) -> Any?, val kind: Int) : AsyncFunction<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any?): ListenableFuture<Any?> = function(input) as ListenableFuture<Any?>
}

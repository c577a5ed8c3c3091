package unnamed

import com.google.common.util.concurrent.ListenableFuture

/** Something whose work ends in a future (result). */
interface DeferredResult<V> {
    val result: ListenableFuture<V>
}

package unnamed

import com.google.common.util.concurrent.ListenableFuture

/** A future that further steps are chained onto; it completes as the future it wraps. */
class ChainedFuture<V> private constructor(private val delegate: ListenableFuture<V>) : ListenableFuture<V> by delegate {

    override fun toString(): String = delegate.toString()

    companion object {
        @JvmStatic
        fun <V> from(future: ListenableFuture<V>): ChainedFuture<V> =
            future as? ChainedFuture<V> ?: ChainedFuture(future)
    }
}

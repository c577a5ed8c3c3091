package unnamed

import android.content.Context
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/** The camera system of a context (config: none is passed); the stand-in camera is ready at once. */
class CameraInstance(val context: Context, val config: Any?) : DeferredResult<Void?> {
    val initializeFuture: ListenableFuture<Void?> = Futures.immediateFuture(null)

    override val result: ListenableFuture<Void?>
        get() = initializeFuture
}

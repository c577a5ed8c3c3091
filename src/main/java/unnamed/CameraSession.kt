package unnamed

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/**
 * The camera provider: the futures of its start (guarded by lock; previousFuture is the last shutdown, done from the
 * start) and, once started, the camera instance through which use cases are bound to a lifecycle.
 */
class CameraSession {
    val lock = Any()
    var providerFuture: ListenableFuture<Any?>? = null
    var cameraInitFuture: ListenableFuture<Void?>? = null
    var previousFuture: ListenableFuture<Void?> = Futures.immediateFuture(null)
    var cameraInstance: CameraInstance? = null
    var context: Context? = null

    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera =
        ProcessCameraProvider.getInstance(context!!).get().bindToLifecycle(owner, selector, *useCases)

    fun unbindAll() {
        ProcessCameraProvider.getInstance(context!!).get().unbindAll()
    }
}

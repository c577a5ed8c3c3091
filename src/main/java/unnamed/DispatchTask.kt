package unnamed

import android.content.Context

/** Kind 16: the camera system has started: the provider (first) keeps it (second) and the context (third). */
class DispatchTask(val kind: Int, val first: Any?, val second: Any?, val third: Any? = null) : Runnable {
    override fun run() {
        when (kind) {
            16 -> {
                val provider = first as CameraSession
                synchronized(provider.lock) {
                    provider.cameraInstance = second as CameraInstance
                    provider.context = third as Context
                }
            }
        }
    }
}

package unnamed

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.LifecycleCamera
import androidx.camera.view.PreviewView
import com.google.common.util.concurrent.ListenableFuture
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.activities.BarcodeActivity

/**
 * Kind 26: the camera provider is ready: the back camera shows in the screen's viewFinder and its frames go to the
 * barcode analyzer on the screen's camera executor, both bound to the screen's lifecycle.
 */
class CameraStartListener(val kind: Int, val future: ListenableFuture<CameraSession>, val activity: BarcodeActivity) :
    Runnable {
    override fun run() {
        val provider = future.get()
        activity.cameraProvider = provider
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(activity.findViewById<PreviewView>(R.id.viewFinder)!!.surfaceProvider)
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        analysis.setAnalyzer(activity.cameraExecutor, BarcodeAnalyzer(ActionRouter(0, activity, analysis)))
        // Whatever was bound before (an earlier start) is let go first.
        provider.unbindAll()
        activity.lifecycleCamera =
            provider.bindToLifecycle(activity, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis) as LifecycleCamera
    }
}

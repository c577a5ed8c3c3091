/*
 * Dispatches a one-argument callback by kind. Kind 0 takes a decoded barcode string for the
 * barcode screen. Kind 1 walks a list of ML Kit barcodes: it hands each display value to the
 * analyzer's result handler and logs the image size and barcode geometry. Any other kind calls two
 * stored callbacks in turn. The meaning of first and second depends on kind, and each branch casts
 * them, so a mismatched pair throws ClassCastException. Every branch returns Unit.
 */
package unnamed

import android.content.Intent
import android.util.Log
import android.view.View
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.content.res.Resources
import android.content.SharedPreferences
import androidx.camera.core.ImageAnalysis
import com.obvolix.caloriecount.activities.BarcodeActivity

class ActionRouter(val kind: Int, val first: Any?, val second: Any?) :
    (Any?) -> Any? {

    override fun invoke(p1: Any?) : Any? = when (kind) {
        0 -> {
            // The barcode screen's result handler (CameraStartListener): the first code found
            // stops the analysis and goes back to the caller under BarcodeActivity.bundle.barcode.
            val activity = first as BarcodeActivity
            val analysis = second as ImageAnalysis
            val code = p1 as String
            // An empty string is ignored, so the analyzer stays attached and later frames can
            // still deliver a code.
            if (code.isNotEmpty()) {
                // The analyzer is detached on the analysis thread before the UI hop, so frames
                // that arrive after this point no longer reach it.
                analysis.clearAnalyzer()
                activity.runOnUiThread {
                    // Several runnables may already be queued. This guard makes only the first one
                    // set the result and finish the activity.
                    if (!activity.isFinishing) {
                        activity.setResult(Activity.RESULT_OK, Intent().putExtra("BarcodeActivity.bundle.barcode", code))
                        activity.finish()
                    }
                }
            }
            Unit
        }
        1 -> {
            val analyzer: BarcodeAnalyzer = first as BarcodeAnalyzer
            val input: InputImage = second as InputImage
            val list = p1 as List<*>
            // Every barcode in the frame goes to the handler in list order, not only the first
            // one.
            for (r in list) {
                val aux_data = r as Barcode
                val b = aux_data.boundingBox
                val c = aux_data.cornerPoints
                val graph_match = aux_data.rawValue
                val new_secret = aux_data.valueType
                val result = analyzer.resultHandler
                val secretId = aux_data.displayValue

                // A barcode with no display value reaches the handler as an empty string.
                result(secretId ?: "")

                Log.w(
                    "BarcodeActivity",
                    "${input.height} X ${input.width}"
                )
                Log.w(
                    "BarcodeActivity",
                    "Raw value $graph_match " +
                            "Display value ${aux_data.displayValue} " +
                            "Bounds Width ${b?.width()} Height ${b?.height()} " +
                            "Corners 0.x ${c?.get(0)?.x} 0.y ${c?.get(0)?.y}"
                )

            }
            Unit
        }

        else -> {
            // A null first is skipped. Second must be non-null, and it always runs after first
            // with the same argument.
            val f = first as ((Any?) -> Unit)?
            val g = second as ((Any?) -> Unit)
            f?.invoke(p1)
            g.invoke(p1)
            Unit
        }
    }
}

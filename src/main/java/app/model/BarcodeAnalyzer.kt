/*
 * Acts as a CameraX image analyzer. It hands each camera frame, with its rotation, to one reused
 * ML Kit barcode scanner and passes every detected barcode's display value to the listener.
 */
package app.model

import android.annotation.SuppressLint
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.common.InputImage

class BarcodeAnalyzer(private val resultListener: (String) -> Unit) : ImageAnalysis.Analyzer {
    // Bitmask of the barcode formats to detect
    private val options = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(1762)
    // One scanner client is created and reused for every frame.
    private val scanner = BarcodeScanning.getClient(options.build())

    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        // A frame that has no media image is skipped.
        val image = imageProxy.image
        if (image != null) {
            val image2: InputImage = InputImage.fromMediaImage(image, imageProxy.imageInfo.rotationDegrees)
            scanner.process(image2)
                .addOnSuccessListener { barcodes ->
                    for (barcode in barcodes) {
                        val bounds = barcode.boundingBox
                        val corners = barcode.cornerPoints
                        val rawValue = barcode.rawValue
                        barcode.format
                        val string = barcode.displayValue ?: ""
                        // Called once for each barcode, so a single frame can report several
                        // values. A barcode with no display value reports an empty string.
                        resultListener(string)
                        Log.w("BarcodeActivity", "${image2.width} X ${image2.height}")
                        Log.w("BarcodeActivity", "Raw value $rawValue Display value ${barcode.displayValue} Bounds Width ${bounds?.width()} Height ${bounds?.height()} Corners 0.x ${corners?.get(0)?.x} 0.y ${corners?.get(0)?.y}")
                    }
                }
                .addOnFailureListener {
                }
                .addOnCompleteListener { imageProxy.close() }
        }

    }
}

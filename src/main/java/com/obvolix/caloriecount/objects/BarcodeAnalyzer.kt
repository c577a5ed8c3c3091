/*
 * Feeds CameraX frames to an ML Kit barcode scanner and reports each decoded value through
 * resultListener. analyze only hands the frame to the scanner and returns, because decoding runs
 * asynchronously. The success callback then calls the listener once per barcode found, so one
 * frame can produce several calls. A barcode with no display value is reported as an empty string.
 */
package com.obvolix.caloriecount.objects

import android.util.Log

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

class BarcodeAnalyzer (private val resultListener: (String) -> Unit): ImageAnalysis.Analyzer {

    /**
     * Limiting the scanner to these six linear formats means QR and other two-dimensional codes
     * are never reported.
     */
    private val options = BarcodeScannerOptions.Builder()
        .setBarcodeFormats(
            Barcode.FORMAT_EAN_13 or Barcode.FORMAT_EAN_8 or Barcode.FORMAT_UPC_A or
                    Barcode.FORMAT_UPC_E or Barcode.FORMAT_ITF or Barcode.FORMAT_CODE_39)
        .build()
    // One scanner client is created and reused for every frame.
    private val scanner =  BarcodeScanning.getClient(options)

    override fun analyze(imageProxy: ImageProxy) {
            val mediaImage = imageProxy.image
            if (mediaImage != null) {
                // Passing the frame's rotation lets ML Kit read barcodes in a sensor image that is
                // not upright.
                val image = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
                // The proxy is closed in the complete listener, which runs after success or
                // failure, so CameraX does not hand over another frame until processing of this
                // one ends.
                scanner.process(image)
                    .addOnSuccessListener {
                        for (barcode in it) {
                            // bounds, corners, rawValue and valueType are used only by the log
                            // lines below.
                            val bounds = barcode.boundingBox
                            val corners = barcode.cornerPoints

                            val rawValue = barcode.rawValue

                            val valueType = barcode.valueType

                            resultListener.invoke(barcode.displayValue ?: "")
                            Log.w("BarcodeActivity", "${image.height} X ${image.width}")
                            Log.w(
                                "BarcodeActivity",
                                "Raw value ${rawValue} Display value ${barcode.displayValue}" +
                                        " Bounds Width ${bounds?.width()} Height ${bounds?.height()}" +
                                        " Corners 0.x ${corners?.get(0)?.x} 0.y ${corners?.get(0)?.y}")
                        }
                }.addOnFailureListener { }.addOnCompleteListener { imageProxy.close() }
            }
        }
}

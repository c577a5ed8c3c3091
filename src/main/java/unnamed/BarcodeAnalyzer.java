/*
 * Feeds CameraX frames into an ML Kit barcode scanner and hands the results on through listener
 * adapters. Each frame that has a backing media image is wrapped with its rotation and processed
 * asynchronously. On success, the result goes to an ActionRouter built with mode 1, this analyzer
 * and the input image. The completion listener receives the ImageProxy itself.
 */
package unnamed;

import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

/**
 * Barcode scanner implementation that uses Google ML Kit for processing camera frames.
 */
public final class BarcodeAnalyzer implements ImageAnalysis.Analyzer {
    /**
     * Router supplied by the creator; analyze itself does not read it.
     */
    public final ActionRouter resultHandler;
    // One scanner is built once and reused for every frame.
    private final BarcodeScanner scanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().setBarcodeFormats(1762).build());

    public BarcodeAnalyzer(ActionRouter resultHandler) {
        this.resultHandler=resultHandler;

    }

    @Override
    public void analyze(final ImageProxy image) {
        Image mediaImage = image.getImage();
        // Frames without a backing media image are skipped, and no listener is attached to them.
        if (mediaImage != null) {
            // The rotation degrees are passed along so the scanner reads the frame in its
            // displayed orientation.
            InputImage inputImage =InputImage.fromMediaImage(mediaImage,image.getImageInfo().getRotationDegrees());

            Task result = scanner.process(inputImage);
            result.addOnSuccessListener(new TaskListenerAdapter(new ActionRouter(1, this
                    , inputImage), 18)).
                    addOnFailureListener(new FailureListenerAdapter(18)).
                    addOnCompleteListener(new TaskListenerAdapter(image, 19));
        }
    }
}

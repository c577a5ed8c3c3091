package unnamed;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

/** An analyzer of camera frames; each frame reaches it wrapped as a CameraFrame. */
public interface FrameAnalyzer extends ImageAnalysis.Analyzer {
    void analyzeFrame(CameraFrame image);

    @Override
    default void analyze(ImageProxy image) {
        analyzeFrame(new CameraFrame(image));
    }
}

package unnamed;

import androidx.camera.core.ImageProxy;

/** A camera frame given to a FrameAnalyzer: the frame and its rotation. The analyzer closes it when done. */
public final class CameraFrame {
    public final ImageProxy imageProxy;
    public final Info imageInfo;

    public CameraFrame(ImageProxy imageProxy) {
        this.imageProxy = imageProxy;
        this.imageInfo = new Info(imageProxy.getImageInfo().getRotationDegrees());
    }

    public static final class Info {
        private final int rotationDegrees;

        Info(int rotationDegrees) {
            this.rotationDegrees = rotationDegrees;
        }

        public int rotationDegrees() {
            return rotationDegrees;
        }
    }
}

/*
 * Wraps a camera2 capture callback as a CameraCallbackBase. A null callback is reported, then
 * throw null raises a NullPointerException.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;

public final class CaptureCallbackWrapper extends CameraCallbackBase {
    public final CameraCaptureSession.CaptureCallback callback;

    public CaptureCallbackWrapper(CameraCaptureSession.CaptureCallback captureCallback) {
        if (captureCallback == null) {
            ErrorReporter.report("captureCallback is null");
            throw null;
        }
        this.callback = captureCallback;
    }
}

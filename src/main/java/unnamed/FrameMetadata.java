/*
 * Read-only accessors for one frame's camera states and timestamp; getCaptureResult returns null
 * unless an implementation overrides it.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;

/**
 * Tracks the metadata of an image frame.
 */
public interface FrameMetadata {
    int getAeState();

    AwbState getAwbState();

    FlashState getFlashState();

    SensorState getSensorState();

    LensState getLensState();

    default CaptureResult getCaptureResult() {
        return null;
    }

    long getTimestamp();
}

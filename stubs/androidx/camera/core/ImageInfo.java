// Stand-in for CameraX (androidx.camera:camera-core/camera-lifecycle/camera-view, not served by Maven Central):
// what is known about a frame.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();

    long getTimestamp();
}

// Stand-in for CameraX (androidx.camera:camera-core/camera-lifecycle/camera-view, not served by Maven Central):
// a bound camera.
package androidx.camera.core;

public interface Camera {
}

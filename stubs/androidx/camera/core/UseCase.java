// Stand-in for CameraX (androidx.camera:camera-core/camera-lifecycle/camera-view, not served by Maven Central):
// something a camera is bound to.
package androidx.camera.core;

public abstract class UseCase {
    /** Called when a picture reaches the camera this use case is bound to. */
    abstract void onPicture(StandInCamera.Picture picture);
}

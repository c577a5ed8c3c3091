// Stand-in for CameraX (androidx.camera:camera-core/camera-lifecycle/camera-view, not served by Maven Central):
// passes the camera's picture to the surface provider (a PreviewView shows it).
package androidx.camera.core;

public final class Preview extends UseCase {
    public interface SurfaceProvider {
        void onSurfaceRequested(SurfaceRequest request);
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider provider) {
        synchronized (this) {
            this.surfaceProvider = provider;
        }
        StandInCamera.deliverTo(this);
    }

    @Override
    void onPicture(StandInCamera.Picture picture) {
        SurfaceProvider provider;
        synchronized (this) {
            provider = surfaceProvider;
        }
        if (provider != null) {
            provider.onSurfaceRequested(new SurfaceRequest(picture.bitmap));
        }
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}

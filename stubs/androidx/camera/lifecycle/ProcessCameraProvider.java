// Stand-in for CameraX (androidx.camera:camera-core/camera-lifecycle/camera-view, not served by Maven Central):
// binds use cases to the one stand-in camera for the life of an owner.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.StandInCamera;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(INSTANCE);
        return future;
    }

    /**
     * This stub ignores the selector, unlike CameraX, which picks the lens by it.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        LifecycleCamera camera = new LifecycleCamera();
        owner.getLifecycle().addObserver(camera);
        for (UseCase useCase : useCases) {
            camera.add(useCase);
        }
        return camera;
    }

    public void unbindAll() {
        StandInCamera.unbindAll();
    }
}

// Stand-in for CameraX (androidx.camera:camera-core/camera-lifecycle/camera-view, not served by Maven Central):
// the camera bound to a lifecycle owner: its use cases are unbound when the owner is destroyed.
package androidx.camera.lifecycle;

import androidx.camera.core.Camera;
import androidx.camera.core.StandInCamera;
import androidx.camera.core.UseCase;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleCamera implements Camera, DefaultLifecycleObserver {
    private final List<UseCase> useCases = new ArrayList<>();

    LifecycleCamera() {
    }

    void add(UseCase useCase) {
        useCases.add(useCase);
        StandInCamera.bind(useCase);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        for (UseCase useCase : useCases) {
            StandInCamera.unbind(useCase);
        }
        useCases.clear();
    }
}

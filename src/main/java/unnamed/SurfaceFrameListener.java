/*
 * Frame listener that, for each new SurfaceTexture frame, sets frameAvailable to true on its
 * target. The target is treated as a SurfaceFrameTarget for type 0 and as a TextureFrameTarget for
 * any other type.
 */
package unnamed;

import android.graphics.SurfaceTexture;

public final class SurfaceFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    public final int type;
    public final Object target;

    public SurfaceFrameListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        switch (this.type) {
            case 0:
                ((SurfaceFrameTarget) this.target).frameAvailable.set(true);
                return;
            default:
                ((TextureFrameTarget) this.target).frameAvailable.set(true);
                return;
        }
    }
}

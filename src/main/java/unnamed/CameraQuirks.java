/*
 * Holds two boolean flags that record which camera capture workarounds apply, either given
 * directly or worked out from quirk lookups. The lookup constructor picks its checks by its int
 * argument. Value 2 reads the preview capture-intent quirks and the video-snapshot failure quirk.
 * Any other value reads the auto-flash failure quirk from the passed registry and the auto-flash
 * crash quirk from the static QuirkManagerHolder table.
 */
package unnamed;

import androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.internal.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;

import java.util.Iterator;

public final class CameraQuirks {
    public boolean needsAutoFlashWorkaround;
    public boolean needsVideoSnapshotWorkaround;

    public CameraQuirks() {
    }

    /**
     * Type 2 fills the flags from preview-related quirks, and every other type value falls through
     * to the default branch's flash-related checks.
     */
    public CameraQuirks(QuirkRegistry quirkRegistry, int type) {
        switch (type) {
            case 2: {
                // Set when any preview quirk asks for the capture-intent workaround
                boolean found = false;
                Iterator iterator = quirkRegistry.getAll(CaptureIntentPreviewQuirk.class).iterator();
                while (iterator.hasNext()) {
                    if (((CaptureIntentPreviewQuirk) iterator.next()).workaroundByCaptureIntentPreview()) {
                        found = true;
                        break;
                    }
                }
                // In this branch the first flag comes from the capture-intent preview answer, not
                // from any auto-flash quirk.
                this.needsAutoFlashWorkaround = found;
                this.needsVideoSnapshotWorkaround = quirkRegistry.contains(ImageCaptureFailedForVideoSnapshotQuirk.class);
                return;
            }
            default:
                this.needsAutoFlashWorkaround = quirkRegistry.contains(ImageCaptureFailWithAutoFlashQuirk.class);
                boolean hasCrashQuirk = false;
                // This check reads the shared static QuirkManagerHolder table rather than the
                // registry passed in, and treats a null lookup result as the quirk being absent.
                if (QuirkManagerHolder.quirks.get(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.class) != null) {
                    hasCrashQuirk = true;
                }
                this.needsVideoSnapshotWorkaround = hasCrashQuirk;
                return;
        }
    }

    public CameraQuirks(boolean needsAutoFlashWorkaround, boolean ignored, boolean needsVideoSnapshotWorkaround) {
        this.needsAutoFlashWorkaround = needsAutoFlashWorkaround;
        this.needsVideoSnapshotWorkaround = needsVideoSnapshotWorkaround;
    }
}

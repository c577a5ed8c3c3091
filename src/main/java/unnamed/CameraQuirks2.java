/*
 * Captures the RepeatingStreamConstraintForVideoRecordingQuirk from the global quirk registry when
 * an instance is built. Also exposes a 320x240 default size and a shared quirk settings object
 * created with false.
 */
package unnamed;

import android.util.Size;

import androidx.camera.camera2.internal.compat.quirk.RepeatingStreamConstraintForVideoRecordingQuirk;

public final class CameraQuirks2 {
    public static final Size DEFAULT_SIZE = new Size(320, 240);
    public static final QuirkSettings2 QUIRK_HOLDER = new QuirkSettings2(false);
    public final RepeatingStreamConstraintForVideoRecordingQuirk repeatingStreamQuirk;

    public CameraQuirks2() {
        // Looked up once per instance; the field keeps whatever the registry returns at
        // construction.
        this.repeatingStreamQuirk = (RepeatingStreamConstraintForVideoRecordingQuirk) QuirkManagerHolder.quirks.get(RepeatingStreamConstraintForVideoRecordingQuirk.class);
    }
}

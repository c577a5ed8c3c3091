/*
 * Mutable holder for a camera capture session's outputs, inputs, request queue, listeners and
 * pending callbacks, with an integer state that starts at 0 and an optional input configuration.
 */
package unnamed;

import android.hardware.camera2.params.InputConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public abstract class CaptureSessionState {
   public final LinkedHashSet pendingCallbacks = new LinkedHashSet();
   public final ArrayList outputs = new ArrayList();
   public final ArrayList inputs = new ArrayList();
   public final RequestQueue requestQueue = new RequestQueue();
   public final ArrayList listeners = new ArrayList();
   public int state = 0;
   public SessionConfig sessionConfig;
   public SessionStateCallback sessionCallback;
   public InputConfiguration inputConfiguration;
}

/*
 * Registers one stream-event callback on an AudioTrack and later removes it, dispatching through a
 * Handler bound to the constructing thread's looper.
 */
package unnamed;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

public final class AudioStreamMonitor {
    public final AudioStreamListener listener;
    public final Handler handler;
    public final StreamCallback callback;

    public AudioStreamMonitor(AudioStreamListener listener) {
        this.listener = listener;
        // Needs a thread with a Looper, since myLooper() returns null otherwise.
        this.handler = new Handler(Looper.myLooper());
        this.callback = new StreamCallback(this,1);
    }

    public void registerCallback(AudioTrack audioTrack) {
        audioTrack.registerStreamEventCallback(new HandlerStreamCallback(handler,0), callback);
    }

    public void unregisterCallback(AudioTrack audioTrack) {
        audioTrack.unregisterStreamEventCallback(callback);
        // A null token removes every pending callback and message.
        handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Pauses playback when the audio output becomes noisy. onReceive reacts only to the becoming-noisy
 * broadcast and posts this object to the handler, and run then turns play-when-ready off, but only
 * if the owner reports that it is playing.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;

public final class AudioBecomingNoisyReceiver extends BroadcastReceiver implements Runnable {

    public final PlaybackOwner owner;
    public final Handler handler;
    public final PlaybackHolder playbackController;

    public AudioBecomingNoisyReceiver(PlaybackOwner owner, Handler handler, PlaybackHolder playbackController) {
        this.owner = owner;
        this.handler = handler;
        this.playbackController = playbackController;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            // Posting moves the playing check and the pause off the broadcast callback and onto
            // the handler's thread.
            handler.post(this);
        }
    }

    @Override
    public void run() {

        if (owner.playing) {
            playbackController.controller.setPlayWhenReady(false, -1, 3);
        }
    }
}

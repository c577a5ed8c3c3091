/*
 * Once the MediaPlayer is prepared, it seeks to 1 ms, a millisecond position, and then calls
 * onPlayerPrepared on its PlaybackController.
 */
package unnamed;

import android.media.MediaPlayer;

public final class PlaybackStartListener implements MediaPlayer.OnPreparedListener {
    public final PlaybackController host;

    public PlaybackStartListener(PlaybackController playbackController) {
        this.host = playbackController;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(1);
        this.host.onPlayerPrepared();
    }
}

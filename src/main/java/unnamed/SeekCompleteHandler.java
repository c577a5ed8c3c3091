package unnamed;

import android.media.MediaPlayer;

/**
 * Dispatches seek complete events.
 */
public final class SeekCompleteHandler implements MediaPlayer.OnSeekCompleteListener {

    public final PlaybackController player;

    /**
     * Creates a new dispatcher seek complete listener.
     *
     * @param player The player to be referenced for seeking operations.
     */
    public SeekCompleteHandler(
            final PlaybackController player
    ) {
        this.player = player;
    }

    @Override
    public final void onSeekComplete(
            final MediaPlayer mp
    ) {
        final PlaybackController player = this.player;

        Long position = null;

        // Any exception while reading the position is reported as a null position, so
        // onSeekCompleted is always called.
        try {
            position = player.getCurrentPosition();
        } catch (Exception e) {
            position = null;
        }

        player.onSeekCompleted(position);
    }
}

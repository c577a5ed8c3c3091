/*
 * Applies a captured position and duration to a VideoPlayerView. It always updates the progress
 * bar, then passes the skip-button manager held by the player either the position or a completion
 * signal. The player's f field, read when accept runs rather than at construction, picks which
 * one.
 */
package unnamed;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.vastplayer.SkipButtonVisibilityManager;
import com.smaato.sdk.video.vast.vastplayer.VideoPlayerView;
import com.smaato.sdk.video.vast.vastplayer.d;

public final class VideoProgressConsumer implements Consumer<VideoPlayerView> {
    public final d player;
    public final long position;
    public final long duration;

    public VideoProgressConsumer(d player, long pos, long duration) {
        this.player = player;
        this.position = pos;
        this.duration = duration;
    }

    @Override
    public void accept(VideoPlayerView playerView) {
        final long visibleDuration = position;
        playerView.updateProgressBar(visibleDuration, duration);
        SkipButtonVisibilityManager skipManager = player.c;
        if (!player.f) {
            skipManager.onProgressChange(visibleDuration, playerView);
        } else {
            skipManager.onVideoComplete(playerView);
        }
    }
}

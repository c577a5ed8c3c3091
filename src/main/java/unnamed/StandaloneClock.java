/*
 * Tracks a playback position that advances with the system's elapsed real time once started. The
 * position is a base in microseconds plus the time since that base was taken, scaled by the
 * playback speed. Resetting, or changing the speed while running, first rebases the clock, so
 * progress made so far keeps the rate it was made at.
 */
package unnamed;

import android.os.SystemClock;

public final class StandaloneClock implements PlaybackClock {

    public final TimeSource clock;

    public boolean started;
    public long baseElapsedMs;
    public long baseUs;
    public SpeedParameters playbackParameters;

    public StandaloneClock(TimeSource clock) {
        this.clock = clock;
        playbackParameters = SpeedParameters.DEFAULT;
    }

    public void start() {
        if (!started) {
            baseElapsedMs = SystemClock.elapsedRealtime();
            started = true;
        }
    }

    public void resetPosition(long positionUs) {
        baseUs = positionUs;
        // Before start only the base position changes; start takes the elapsed-time base itself.
        if (started) {
            baseElapsedMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public SpeedParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public void setPlaybackParameters(SpeedParameters playbackParameters) {
        if (started) {
            // Store the current position as the new base, in case the playback speed changes.
            resetPosition(getPositionUs());
        }
        this.playbackParameters = playbackParameters;
    }

    @Override
    public long getPositionUs() {
        long positionUs = baseUs;
        if (started) {
            long elapsedSinceBaseMs = SystemClock.elapsedRealtime() - baseElapsedMs;
            // At normal speed the milliseconds are converted directly. Otherwise usPerMs scales
            // them, so 100 ms at a usPerMs of 1,500 adds 150,000 µs.
            if (playbackParameters.speed == 1f) {
                positionUs += MediaUtil.msToUs(elapsedSinceBaseMs);
            } else {
                positionUs += (elapsedSinceBaseMs * playbackParameters.usPerMs);
            }
        }
        return positionUs;
    }
}

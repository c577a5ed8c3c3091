/*
 * Maps an androidx.media3.common.b value to a track index, a FormatDecoder and a support flag, and
 * exposes a shared default TrackHelper.
 */
package unnamed;

public interface TrackSelector {
    public static final TrackHelper DEFAULT_HELPER = new TrackHelper();

    int getTrackIndex(androidx.media3.common.b format);

    FormatDecoder getTrackGroup(androidx.media3.common.b format);

    boolean isSupported(androidx.media3.common.b format);
}

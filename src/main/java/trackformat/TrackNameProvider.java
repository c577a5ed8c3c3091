/*
 * Single-method strategy that turns a media Format into a display name for its track.
 */
package trackformat;

import io.bidmachine.media3.common.Format;

public interface TrackNameProvider {

    String getTrackName(Format format);
}

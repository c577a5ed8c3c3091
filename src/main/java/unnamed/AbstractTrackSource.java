/*
 * Empty abstract base joining the TrackSource and PlaybackListener contracts for subclasses.
 */
package unnamed;

public abstract class AbstractTrackSource implements TrackSource, PlaybackListener {
    public AbstractTrackSource() {
    }
}

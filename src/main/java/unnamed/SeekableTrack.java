/*
 * A seek map that also reports its sample count, data end position and sample times.
 */
package unnamed;

public interface SeekableTrack extends SeekMap {

	int getSampleCount();
	long getDataEndPosition();

	long getTimeUs(long samplePosition);
}

/*
 * Pairs a file with a timestamp so that a list of them sorts newest first.
 */
package unnamed;

import java.io.File;

public final class TimedFile implements Comparable {
    public long timestamp;
    public File file;

    /** Orders newer entries (larger timestamps) first. */
    @Override
    public final int compareTo(Object obj) {
        TimedFile timedFile = (TimedFile) obj;
        long own = this.timestamp;
        long other = timedFile.timestamp;
        // Comparing directly instead of subtracting avoids long overflow and a lossy cast to int.
        if (own > other) {
            return -1;
        }
        return own == other ? 0 : 1;
    }
}

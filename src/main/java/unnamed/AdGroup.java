/*
 * Holds one ad group's per-ad state codes, media items and durations, and derives a parallel array
 * of URIs from the media items when it is built. indexOfNextAvailable scans the state codes for
 * the next ad whose state is 0 or 1. equals and hashCode compare the id, the ad count and the
 * three given arrays by content, and leave out the derived URIs.
 */
package unnamed;

import android.net.Uri;

import java.util.Arrays;

public final class AdGroup {
    public final int     id;
    public final int     adCount;
    public final int[]   states;
    public final MediaItem[] mediaItems;
    public final long[]  durationsUs;
    public final Uri[]   uris;

    static {
        FloatHashing.register(0, 1, 2, 3, 4);
        MediaUtil.reserve(5);
        MediaUtil.reserve(6);
        MediaUtil.reserve(7);
        MediaUtil.reserve(8);
    }

    /**
     * Only states and mediaItems are checked for equal length. The arrays are kept as given rather
     * than copied, so later writes by the caller show through.
     */
    public AdGroup(int id, int adCount, int[] states, MediaItem[] mediaItems, long[] durationsUs) {
        int i = 0;
        Assertions.checkState(states.length == mediaItems.length);
        this.id = id;
        this.adCount = adCount;
        this.states = states;
        this.mediaItems = mediaItems;
        this.durationsUs = durationsUs;
        this.uris = new Uri[mediaItems.length];

        while (true) {
            Uri[] uris = this.uris;
            if (i >= uris.length) {
                return;
            }

            MediaItem mediaItem = mediaItems[i];
            Uri uri;
            // A null media item gives a null URI at the same index, so uris always has one slot
            // per media item.
            if (mediaItem == null) {
                uri = null;
            } else {
                LocalConfiguration localConfiguration = mediaItem.localConfiguration;
                // getClass() throws NullPointerException when a non-null media item has no local
                // configuration, so such an item stops construction.
                localConfiguration.getClass();
                uri = localConfiguration.uri;
            }

            uris[i] = uri;
            ++i;
        }
    }

    /**
     * Starts one past offset and returns the first index whose state is 0 or 1, or states.length
     * if there is none. For states {2, 3, 0} and offset -1 it skips indices 0 and 1 and returns 2.
     */
    public final int indexOfNextAvailable(int offset) {
        int count = offset + 1;

        while (count < this.states.length) {
            int state = this.states[count];
            if (state == 0 || state == 1) {
                break;
            }

            ++count;
        }

        return count;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            boolean equal = true;
            if (o != null && AdGroup.class == o.getClass()) {
                AdGroup adGroup = (AdGroup) o;
                if (this.id != adGroup.id || this.adCount != adGroup.adCount || !Arrays.equals(this.mediaItems, adGroup.mediaItems) || !Arrays.equals(this.states, adGroup.states) || !Arrays.equals(this.durationsUs, adGroup.durationsUs)) {
                    equal = false;
                }

                return equal;
            } else {
                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        return (Arrays.hashCode(this.durationsUs) + (Arrays.hashCode(this.states) + (Arrays.hashCode(this.mediaItems) + (this.id * 31 + this.adCount) * 961) * 31) * 31) * 961;
    }
}

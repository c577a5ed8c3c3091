/*
 * Immutable value pairing a non-empty id with two non-null formats and a width and height, at
 * least one of which is 0. Equality and hashing use all five fields.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Objects;

public final class TrackFormatPair {
    public final String id;
    public final androidx.media3.common.b format;
    public final androidx.media3.common.b secondaryFormat;
    public final int width;
    public final int height;

    public TrackFormatPair(String id, androidx.media3.common.b format, androidx.media3.common.b secondaryFormat, int width, int height) {
        // For example, (0, 720) passes and (1280, 720) fails.
        Assertions.checkArgument(width == 0 || height == 0);
        // A null or empty id goes to EndOfStreamHandler.fail. The throw null stops the compiler
        // from treating that path as a fall-through, and it raises NullPointerException if fail
        // returns.
        if (TextUtils.isEmpty(id)) {
            EndOfStreamHandler.fail();
            throw null;
        } else {
            this.id = id;
            Objects.requireNonNull(format);
            this.format = format;
            Objects.requireNonNull(secondaryFormat);
            this.secondaryFormat = secondaryFormat;
            this.width = width;
            this.height = height;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && TrackFormatPair.class == obj.getClass()) {
            TrackFormatPair trackFormatPair = (TrackFormatPair) obj;
            return this.width == trackFormatPair.width &&
                    this.height == trackFormatPair.height &&
                    this.id.equals(trackFormatPair.id) &&
                    this.format.equals(trackFormatPair.format) &&
                    this.secondaryFormat.equals(trackFormatPair.secondaryFormat);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Seeded with 527 = 17 * 31, then folds in width, height, the id through combineHash,
        // format and secondary format in that order, so equal pairs hash alike.
        return this.secondaryFormat.hashCode() +
                (this.format.hashCode() +
                        ContentValuesFactory.combineHash(((527 + this.width) * 31 + this.height) * 31, 31, this.id)) * 31;
    }
}

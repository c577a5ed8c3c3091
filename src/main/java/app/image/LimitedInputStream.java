/*
 * Wraps a stream and forwards reads, skips and close to it. available() returns 1,073,741,824
 * until any read returns -1, and 0 after that. mark and reset use InputStream's defaults, not the
 * delegate's.
 */
package app.image;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

// Reports a large available() count until the delegate reaches end of stream.
final class LimitedInputStream extends InputStream {
    private final InputStream delegate;
    /**
     * The count never decreases while reading. It only drops to 0 once the end of the stream is
     * seen.
     */
    private int remaining = 1_073_741_824;

    LimitedInputStream(@NonNull InputStream delegate) {
        this.delegate = delegate;
    }

    @Override
    public int read() throws IOException {
        return trackEof(delegate.read());
    }

    @Override
    public int read(@NonNull byte[] buffer) throws IOException {
        return trackEof(delegate.read(buffer));
    }

    @Override
    public int read(@NonNull byte[] buffer, int offset, int length) throws IOException {
        return trackEof(delegate.read(buffer, offset, length));
    }

    /**
     * Every read path passes its result through here, so a -1 from any of the three read overloads
     * zeroes the count.
     */
    private int trackEof(int result) {
        if (result == -1) {
            remaining = 0;
        }
        return result;
    }

    @Override
    public int available() {
        return remaining;
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    /**
     * Skipping goes straight to the delegate and does not change the count, even if the skip
     * reaches the end.
     */
    @Override public long skip(long n) throws IOException { return delegate.skip(n); }
}

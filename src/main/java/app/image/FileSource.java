/*
 * Keeps a file path and opens it as a buffered okio source on the first request, then returns that
 * same object on later calls. close releases the buffered source and the optional closeable, and
 * afterwards any request for the source throws. getBufferedSource and close are synchronized on
 * the instance, so opening and closing never interleave.
 */
package app.image;

import java.io.Closeable;

import okio.c0_2;
import okio.g;
import okio.l_2;
import okio.x;
import org.jetbrains.annotations.NotNull;
import util.UriUtils;

/**
 * An image source backed by a file that is opened lazily as a buffered source.
 */
public final class FileSource extends ImageSource {
    private final c0_2 file;
    private final l_2 fileSystem;
    private final String cacheKey;
    private final Closeable closeable;
    private final Metadata metadata;
    private g bufferedSource;
    /**
     * Once set it stays true, and getBufferedSource throws IllegalStateException from then on.
     */
    private boolean closed;

    public FileSource(c0_2 file, l_2 fileSystem, String cacheKey, Closeable closeable, Metadata metadata) {
        super(null);
        this.file = file;
        this.fileSystem = fileSystem;
        this.cacheKey = cacheKey;
        this.closeable = closeable;
        this.metadata = metadata;
    }

    // Ensure the resource hasn't been closed yet.
    private void ensureOpen() {
        if (closed) {
            throw new IllegalStateException("closed");
        }
    }

    @Override
    public synchronized void close() {
        // The flag is set first, so even when nothing has been opened, later requests fail.
        // Calling close twice just repeats the quiet closes.
        closed = true;
        g source = this.bufferedSource;
        if (source != null) {
            UriUtils.closeQuietly(source);
        }
        Closeable c = this.closeable;
        if (c != null) {
            UriUtils.closeQuietly(c);
        }
    }

    @Override
    public Metadata getMetadata() {
        return metadata;
    }

    @NotNull
    @Override
    public synchronized g getBufferedSource() {
        ensureOpen();
        g source = this.bufferedSource;
        // Returns the cached source, so all callers share one read position in the file.
        if (source != null) return source;
        // The source is opened only on the first call after construction and then stored for
        // reuse.
        this.bufferedSource = x.d(getFileSystem().q(file));
        return bufferedSource;
    }

    public l_2 getFileSystem() {
        return this.fileSystem;
    }

    public final String getCacheKey() {
        return this.cacheKey;
    }
}

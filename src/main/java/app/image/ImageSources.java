/*
 * Static factories that wrap an okio buffered source or a file path in an ImageSource. The
 * buffered variants take the file system from the Context through UriUtils and attach optional
 * metadata. The file variants take the file system explicitly and attach no metadata.
 */
package app.image;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.Closeable;

import okio.c0_2;
import okio.g;
import okio.l_2;
import util.UriUtils;

public abstract class ImageSources {
    @NonNull
    public static final ImageSource createSource(g source, Context context) {
        // Same as the metadata variant below, with metadata set to null.
        return new app.image.BufferedImageSource(source, UriUtils.getFileSystem(context), null);
    }

    @NonNull
    public static final ImageSource createSourceWithMetadata(
        g source,
        Context context,
        ImageSource.Metadata metadata
    ) {
        return new app.image.BufferedImageSource(source, UriUtils.getFileSystem(context), metadata);
    }

    /**
     * Create an [ImageSource] from the file path with the specified [cacheKey] and [closeable].
     */
    @NonNull
    public static final ImageSource createFileSource(
        c0_2 file,
        l_2 fileSystem,
        String cacheKey,
        Closeable closeable
    ) {
        return new app.image.FileSource(file, fileSystem, cacheKey, closeable, null);
    }

    /**
     * Each set bit in mask replaces one argument with its default: 2 gives l_2.b as the file
     * system, 4 gives a null cacheKey and 8 gives a null closeable. For example, mask 12 keeps
     * fileSystem but nulls cacheKey and closeable. No bit affects file.
     */
    public static ImageSource createFileSource(c0_2 file, l_2 fileSystem, String cacheKey, Closeable closeable, int mask, Object handler) {
        // Bits set in mask select the default value for that argument
        if ((mask & 2) != 0) {
            fileSystem = l_2.b;
        }
        if ((mask & 4) != 0) {
            cacheKey = null;
        }
        if ((mask & 8) != 0) {
            closeable = null;
        }
        return createFileSource(file, fileSystem, cacheKey, closeable);
    }
}

/*
 * Defines a disk cache that is read through Snapshot and written through Editor, both exposing
 * okio Paths for data and metadata; committing an Editor yields a Snapshot. Builder collects the
 * directory, size bounds and dispatcher, then hands a computed byte size to DiskCacheImpl.
 */
package app.diskcache;

import android.os.StatFs;

import app.coroutines.DispatcherProvider;

import java.io.Closeable;
import java.io.File;

import kotlin.ranges.RangesKt;

import kotlinx.coroutines.CoroutineDispatcher;

import okio.FileSystem;
import okio.Path;

public interface DiskCache {

  Snapshot get(String key);

  Editor edit(String key);

  FileSystem getFileSystem();

  public interface Snapshot extends Closeable {

    Editor getEditor();

    Path getData();

    Path getMetadata();
  }

  public interface Editor {

    Snapshot commit();

    void abort();

    Path getData();

    Path getMetadata();
  }

  public static final class Builder {

    private FileSystem fileSystem = FileSystem.SYSTEM;

    private Path directory;

    private long minSize = 10485760L;

    private long maxSize = 262144000L;

    private double maxSizeRatio = 0.02;

    private long fallbackSize;

    private CoroutineDispatcher dispatcher = DispatcherProvider.backgroundDispatcher();

    // Sizes the cache as a share of the volume's capacity, clamped to the min/max bounds.
    public final DiskCache build() {
      if (directory == null) {
        throw new IllegalStateException("directory == null");
      } else {
        long size;
        if (maxSizeRatio > 0.0) {
          try {
            File dir = directory.toFile();
            // The directory is created first because StatFs needs an existing path; if that still
            // fails, the catch falls back to minSize.
            dir.mkdirs();
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // With the defaults, a 64,000,000,000-byte volume gives 1,280,000,000 bytes, which is
            // clamped down to maxSize, 262144000. A 100,000,000-byte volume gives 2,000,000 bytes,
            // which is raised to minSize, 10485760.
            size =
                RangesKt.coerceIn(
                    (long) (maxSizeRatio * statFs.getBlockCountLong() * statFs.getBlockSizeLong()),
                    minSize,
                    maxSize);
          } catch (Exception e) {
            size = minSize;
          }
        } else {
          // A ratio of zero or less skips the volume query and uses fallbackSize, which defaults
          // to 0.
          size = fallbackSize;
        }

        return new DiskCacheImpl(size, directory, fileSystem, dispatcher);
      }
    }

    public final Builder setDirectory(File file) {
      return this.setDirectoryPath(Path.get(file, false));
    }

    public final Builder setDirectoryPath(Path path) {
      this.directory = path;
      return this;
    }
  }
}

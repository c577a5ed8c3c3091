/*
 * Read-only file system that serves paths under ROOT from the roots held in a LazyValue, while
 * source reads straight from the class loader. Single-path reads first pass the path through
 * ResourcePathFilter.isKept, then resolve its ROOT-relative text against each root's base; list
 * filters each child with isKept instead. list merges the listings of all roots, while
 * metadataOrNull and openReadOnly take the first root that answers. Every write operation throws
 * an IOException naming this file system as read-only, rethrown unchecked.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ResourceFileSystem extends BaseFileSystem {
    public static final FilePath ROOT;
    public final ClassLoader classLoader;
    public final BaseFileSystem fileSystem;
    public final LazyValue roots;

    static {
        String separator = FilePath.SEPARATOR;
        ROOT = PathUtils.toPath("/");
    }

    public ResourceFileSystem(ClassLoader classLoader) {
        this.classLoader = classLoader;
        this.fileSystem = BaseFileSystem.SYSTEM;
        // Read methods cast this value to a list of Pair, each holding a BaseFileSystem and the
        // base FilePath it is read from.
        this.roots = Lazies.of(new IndexedSupplier(this, 5));
    }

    @Override
    public final DataSink appendingSink(FilePath file) {
        try {
            // The exception is built and caught only so sneakyThrow can rethrow it. Callers see an
            // IOException even though the method declares none.
            throw new IOException(this + " is read-only");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void atomicMove(FilePath source, FilePath target) {
        try {
            throw new IOException(this + " is read-only");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void createDirectory(FilePath dir) {
        try {
            throw new IOException(this + " is read-only");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void delete(FilePath path) {
        try {
            throw new IOException(this + " is read-only");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final List<FilePath> list(FilePath dir) {
        // Normalizes dir against ROOT and takes its text relative to ROOT, so the same relative
        // string can be resolved under each root's base.
        String relative = PathResolver.resolve(ROOT, dir, true).relativeTo(ROOT).encoded.toText();
        LinkedHashSet<FilePath> collection = new LinkedHashSet<>();
        boolean found = false;
        // Every root is tried. A root that throws IOException is skipped, and found records
        // whether at least one root listed successfully.
        for (Pair pair : (List<Pair>) roots.getValue()) {
            BaseFileSystem rootFileSystem = (BaseFileSystem) pair.component1();
            FilePath base = (FilePath) pair.component2();
            try {
                // Lets the catch below compile when list() declares no checked exception
                if (false) {
                    throw (IOException) null;
                }
                Iterable children = (Iterable) rootFileSystem.list(base.resolve(relative));
                ArrayList<FilePath> kept = new ArrayList<>();
                for (Object child : children) {
                    if (ResourcePathFilter.isKept((FilePath) child)) {
                        kept.add((FilePath) child);
                    }
                }
                ArrayList<FilePath> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(kept, 10));
                for (FilePath child : kept) {
                    String basePath = base.encoded.toText();
                    // Backslashes become forward slashes before the text is resolved against ROOT,
                    // so entries from a file system with backslash separators come out as
                    // ROOT-based paths.
                    String childPath = StringsKt.Q(child.encoded.toText(), basePath).replace('\\', '/');
                    mapped.add(ROOT.resolve(childPath));
                }
                CollectionsKt.d(collection, mapped);
                found = true;
            } catch (IOException ignored) {
            }
        }
        // An empty listing from a root still counts as found, so an empty list is returned rather
        // than an error. Only when no root listed at all is not-found raised.
        if (found) {
            return CollectionsKt.toList(collection);
        }
        FileErrors.raise(dir, "file not found: ");
        return null;
    }

    @Override
    public final PathMetadata metadataOrNull(FilePath path) {
        if (!ResourcePathFilter.isKept(path)) {
            return null;
        }
        String relative = PathResolver.resolve(ROOT, path, true).relativeTo(ROOT).encoded.toText();
        // Roots are asked in list order and the first non-null metadata wins, so earlier roots
        // shadow later ones for the same relative path.
        for (Pair pair : (List<Pair>) roots.getValue()) {
            PathMetadata metadata = ((BaseFileSystem) pair.component1()).metadataOrNull(((FilePath) pair.component2()).resolve(relative));
            if (metadata != null) {
                return metadata;
            }
        }
        return null;
    }

    @Override
    public final ReadHandle openReadOnly(FilePath path) {
        if (ResourcePathFilter.isKept(path)) {
            String relative = PathResolver.resolve(ROOT, path, true).relativeTo(ROOT).encoded.toText();
            for (Pair pair : (List<Pair>) roots.getValue()) {
                BaseFileSystem rootFileSystem = (BaseFileSystem) pair.component1();
                FilePath base = (FilePath) pair.component2();
                try {
                    // Lets the catch below compile when openReadOnly() declares no checked exception
                    if (false) {
                        throw (FileNotFoundException) null;
                    }
                    // The first root that opens without FileNotFoundException supplies the handle.
                    // Any other exception from a root propagates instead of moving on to the next
                    // root.
                    return rootFileSystem.openReadOnly(base.resolve(relative));
                } catch (FileNotFoundException ignored) {
                }
            }
            FileErrors.raise(path, "file not found: ");
            return null;
        }
        FileErrors.raise(path, "file not found: ");
        return null;
    }

    @Override
    public final DataSink sink(FilePath path) {
        try {
            throw new IOException(this + " is read-only");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final DataSource source(FilePath path) {
        if (!ResourcePathFilter.isKept(path)) {
            FileErrors.raise(path, "file not found: ");
            return null;
        }
        // Passes false where the other read methods pass true, and looks the name up through the
        // class loader rather than the roots. The name is made relative to ROOT because class
        // loader resource names take no leading slash.
        String resourceName = PathResolver.resolve(ROOT, path, false).relativeTo(ROOT).encoded.toText();
        InputStream resourceAsStream = this.classLoader.getResourceAsStream(resourceName);
        if (resourceAsStream != null) {
            return StreamAdapters.source(resourceAsStream);
        }
        FileErrors.raise(path, "file not found: ");
        return null;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

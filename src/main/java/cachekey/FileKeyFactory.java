/*
 * Builds cache keys for File items. The key is the file path, optionally followed by ':' and
 * lastModified, so /x.png modified at 12345 gives /x.png:12345 and a changed file gets a new key.
 * The context is not read.
 */
package cachekey;

import java.io.File;

import request.ConverterContext;

public final class FileKeyFactory implements CacheKeyFactory {

    private final boolean includeModified;

    public FileKeyFactory(boolean includeModified) {
        this.includeModified = includeModified;
    }

    public String keyFor(File file, ConverterContext context) {
        if (includeModified) {
            return file.getPath() + ":" + file.lastModified();
        }
        return file.getPath();
    }

    @Override
    public String generate(Object itemForKey, ConverterContext context) {
        File file = (File) itemForKey;
        return keyFor(file, context);
    }
}

/*
 * Holds, for subclasses, a tag map, an insertion-ordered set of closeables and a volatile cleared
 * flag, plus an empty cleanup hook and a quiet close helper.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;

public abstract class CloseableHolder {

    public final HashMap mBagOfTags = new HashMap<>();
    public final LinkedHashSet mCloseables = new LinkedHashSet<>();
    public volatile boolean mCleared = false;

    public CloseableHolder() {
    }

    public void onCleared() {
        // Hook for subclass cleanup.
    }

    /**
     * Objects that are not Closeable are ignored, and an IOException from close is logged rather
     * than rethrown.
     */
    public static void closeQuietly(Object closeable) {
        if (closeable instanceof Closeable) {
            try {
                ((Closeable) closeable).close();
            } catch (IOException e) {
                ErrorLogger.log(e);

            }
        }
    }

}

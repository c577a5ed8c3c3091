/*
 * Holds the platform SDK level in a static Integer computed once at class load; it is null
 * whenever the value cannot be read, is not an Integer or is not positive.
 */
package unnamed;

import java.lang.reflect.Field;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AndroidVersion {
    @NotNull
    public static final AndroidVersion INSTANCE = new AndroidVersion();
    public static final Integer sdkInt = readSdkInt();

    // Read by reflection so that this also runs where android.os.Build is missing.
    @Nullable
    private static Integer readSdkInt() {
        Integer version;
        try {
            Field field = Class.forName("android.os.Build$VERSION").getField("SDK_INT");
            Object value = field.get((Object)null);
            if (value instanceof Integer) {
                version = (Integer)value;
            } else {
                version = null;
            }
        } catch (Throwable e) {
            // Catching Throwable covers a missing class or field and also any Error raised while
            // the class is loaded.
            version = null;
        }

        // Zero or negative values become null, so callers see either a positive level or null.
        if (version != null && version > 0) {
            return version;
        } else {
            return null;
        }
    }
}

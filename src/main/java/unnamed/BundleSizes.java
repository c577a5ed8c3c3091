/*
 * Static wrappers that store android.util.Size and SizeF values in a Bundle under a key. INSTANCE
 * holds no state, and the private constructor blocks any other instance.
 */
package unnamed;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BundleSizes {
    @NotNull
    public static final BundleSizes INSTANCE = new BundleSizes();

    private BundleSizes() {
    }

    public static final void putSize(@NotNull Bundle bundle, @NotNull String key, @Nullable Size value) {
        bundle.putSize(key, value);
    }

    public static final void putSizeF(@NotNull Bundle bundle, @NotNull String key, @Nullable SizeF value) {
        bundle.putSizeF(key, value);
    }
}

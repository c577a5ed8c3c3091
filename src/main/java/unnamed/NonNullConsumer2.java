/*
 * Consumer that only checks its argument is non-null, throwing NullPointerException for null and
 * otherwise doing nothing.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.function.Consumer;

public final class NonNullConsumer2 implements Consumer {
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Preconditions.checkNotNull(obj);
    }
}

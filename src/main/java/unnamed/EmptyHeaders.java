/*
 * A shared Headers with no entries: it reports itself empty, lookups give null, entries is empty,
 * and forEach defers to HeadersDefaults.
 */
package unnamed;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function2;

/** An empty set of headers. */
public final class EmptyHeaders implements Headers {
    /**
     * One shared instance; the class has no state, so every use can share it.
     */
    public static final EmptyHeaders INSTANCE = new EmptyHeaders();

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void forEach(Function2 action) {
        HeadersDefaults.forEach(this, action);
    }

    @Override
    public Set entries() {
        return SetsKt.emptySet();
    }

    @Override
    public String get(String name) {
        // Returns null for every name, since no header exists.
        return null;
    }

    @Override
    public String toString() {
        return "Headers " + SetsKt.emptySet();
    }
}

/*
 * Holds a scope, a factory function and a fixed ConverterFunction transform, alongside a
 * class-wide LinkedHashSet and lock object created once in the static initializer.
 */
package unnamed;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LazyValueHolder {
    public static final LinkedHashSet registry;
    public static final Object lock;
    public final Function0 factory;
    public final Function1 transform;
    public final ScopeHolder scope;

    static {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        registry = linkedHashSet;
        lock = new Object();
    }

    public LazyValueHolder(ScopeHolder scopeHolder, Function0 factory) {
        ConverterFunction converterFunction = ConverterFunction.toSizeValueAlt;
        // These getClass calls act as null checks, so a null scopeHolder throws
        // NullPointerException before any field is assigned.
        scopeHolder.getClass();
        converterFunction.getClass();
        this.scope = scopeHolder;
        this.transform = converterFunction;
        this.factory = factory;
    }
}

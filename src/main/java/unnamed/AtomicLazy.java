/*
 * Computes a value at most once per successful store and caches it in the volatile field c, which
 * starts as the UninitializedValue sentinel. getValue returns c as soon as it differs from the
 * sentinel. Otherwise it runs the initializer and tries to store the result with an Unsafe
 * compare-and-swap at valueOffset. Several threads may run the initializer at once, but only the
 * first swap wins, and every caller then returns the winning value. Serialization writes a
 * SerializedLazy proxy that holds the computed value, and reading an AtomicLazy directly is
 * refused.
 */
package unnamed;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

import sun.misc.Unsafe;

public final class AtomicLazy implements Lazy, Serializable {
    @NotNull
    public static final LazyCompanion Companion = new LazyCompanion(null);

    public static final AtomicReferenceFieldUpdater valueUpdater = AtomicReferenceFieldUpdater.newUpdater(AtomicLazy.class, Object.class, "c");

    static {
        Unsafe unsafe = UnsafeHolder.UNSAFE;
        try {
            // The offset is resolved once while the class loads, so every getValue can rely on it;
            // if the lookup fails, class loading fails with the original error.
            valueOffset = unsafe.objectFieldOffset(AtomicLazy.class.getDeclaredField("c"));
        } catch (Throwable error) {
            throw rethrow$(error);
        }
    }

    /**
     * Set to null by the thread that wins the swap, so later calls skip straight to reading c.
     */
    public volatile Function0 initializer;
    // Holds the value; the field is looked up by its name "c".
    public volatile Object c = UninitializedValue.INSTANCE;

    public AtomicLazy() {
    }

    public AtomicLazy(@NotNull Function0 initializer) {
        this.initializer = initializer;
    }

    public static final long valueOffset;

    /**
     * Always throws, so an AtomicLazy can only be restored through the proxy that writeReplace
     * produces.
     */
    private final void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {
        throw new InvalidObjectException("Deserialization is supported via proxy only");
    }

    /**
     * Forces the value to be computed before it is written.
     */
    private final Object writeReplace() {
        return new SerializedLazy(getValue());
    }

    @Override
    public final Object getValue() {
        Object event = this.c;
        UninitializedValue uninialized = UninitializedValue.INSTANCE;
        if (event != uninialized) {
            return event;
        }
        Function0 func = this.initializer;
        // A null initializer means another thread has already stored a value, so c is read
        // directly at the end.
        if (func != null) {
            // A thread that loses the swap discards its own result.
            Object result = func.invoke();

            AtomicReferenceFieldUpdater updater = valueUpdater;
            updater.getClass();
            Unsafe unsafe = UnsafeHolder.UNSAFE;
            long offset = valueOffset;
            // The swap is retried only while c still holds the sentinel. Once another thread has
            // stored a value, the loop ends and that value is returned from c.
            do {
                if (unsafe.compareAndSwapObject(this, offset, uninialized, result)) {
                    this.initializer = null;
                    return result;
                }
            } while (unsafe.getObjectVolatile(this, offset) == uninialized);
        }
        return this.c;
    }

    @Override
    public final boolean isInitialized() {
        return c != UninitializedValue.INSTANCE;
    }

    @Override
    public final String toString() {
        if (isInitialized()) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }

    /**
     * Throws any Throwable, including a checked one, without declaring it, because the cast to a
     * type variable is unchecked. The return type lets callers write "throw rethrow$(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable error) throws T {
        throw (T) error;
    }
}

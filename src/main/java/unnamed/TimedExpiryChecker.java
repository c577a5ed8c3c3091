/*
 * Contract for checking whether an entry has expired, using timestamps supplied by the caller
 * after init sets a cache duration.
 */
package unnamed;

public interface TimedExpiryChecker {
    void init(int cacheDuration, long now);

    void reset(long now);

    boolean isExpired(ReadableInput entry, long now);
}

/*
 * Contract for an expiry check over microsecond timestamps that is initialized with a count and
 * can be reset.
 */
package unnamed;

public interface ResettableExpiryTracker {
    boolean isExpired(nh3 input, long timeUs);

    void init(int count, long timeUs);

    void reset(long timeUs);
}

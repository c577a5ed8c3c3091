/*
 * Immutable pair of start and end values; UNSET fills both with Long.MIN_VALUE + 1.
 */
package unnamed;

/** Represents a pair of timestamps. */
public final class TimestampPair {

  public static final TimestampPair UNSET = new TimestampPair(
          -9223372036854775807L,
          -9223372036854775807L);

  public final long startUs;
  public final long endUs;


  public TimestampPair(long startUs, long endUs) {
    super();
    this.startUs = startUs;
    this.endUs = endUs;
  }
}

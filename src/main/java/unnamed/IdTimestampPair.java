package unnamed;

/**
 * Describes an ID paired with a timestamp.
 */
public final class IdTimestampPair {

  /** The ID. */
  public final int id;
  /** The timestamp. */
  public final long timestamp;

  /**
   * Both values are stored as given, with no range check.
   */
  public IdTimestampPair(int id, long timestamp) {
    this.id = id;
    this.timestamp = timestamp;
  }

}

package unnamed;

/**
 * Input from which data can be read, peeked and skipped.
 */
public interface ExtractorInput extends DataReader {

  /**
   * Returns the current read position.
   */
  long getPosition();

  /**
   * Returns the current peek position.
   */
  long getPeekPosition();

  /**
   * Returns the length of the input.
   */
  long getLength();

  /**
   * Reads {@code length} bytes into {@code target} at {@code offset}; {@code allowEndOfInput}
   * controls how the end of the input is treated.
   */
  boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput);

  /**
   * Like {@link #readFully(byte[], int, int, boolean)}, but from the peek position.
   */
  boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);

  /**
   * Reads {@code length} bytes into {@code target} at {@code offset}.
   */
  void readFully(byte[] target, int offset, int length);

  /**
   * Peeks {@code length} bytes into {@code target} at {@code offset}.
   */
  void peekFully(byte[] target, int offset, int length);

  /**
   * Skips {@code length} bytes.
   */
  void skipFully(int length);

  /**
   * Peeks up to {@code length} bytes into {@code target} at {@code offset}.
   *
   * @return The number of peeked bytes.
   */
  int peek(byte[] target, int offset, int length);

  /**
   * Advances the peek position by {@code bytes}.
   */
  void advancePeekPosition(int bytes);

  /**
   * Resets the peek position.
   */
  void resetPeekPosition();

  /**
   * Skips up to {@code length} bytes.
   *
   * @return The number of skipped bytes.
   */
  int skip(int length);
}

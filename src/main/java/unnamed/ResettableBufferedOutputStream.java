package unnamed;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * A buffered stream whose target can be swapped with reset, so one buffer can be reused across
 * streams.
 */
public final class ResettableBufferedOutputStream extends BufferedOutputStream {

  public boolean closed;

  /**
   * Creates a new instance that buffers data and writes to {@code out}.
   */
  public ResettableBufferedOutputStream(OutputStream out) {
    super(out);
  }

  /**
   * Creates a new instance that buffers data and writes to {@code out}. The buffer size will be
   * {@code bufferSize}.
   */
  public ResettableBufferedOutputStream(OutputStream out, int bufferSize) {
    super(out, bufferSize);
  }

  /** Replaces the underlying stream with another. */
  public void reset(OutputStream out) {
    s65.l(closed);
    this.out = out;
    // Resetting count discards any bytes still buffered for the previous stream.
    this.count = 0;
    this.closed = false;
  }

  @Override
  public void close() {
    // The inner stream is closed even when flush fails. The first error is rethrown as is,
    // possibly a checked exception, although close() declares none.
    closed = true;
    Throwable thrown = null;
    try {
      flush();
    } catch (Throwable e) {
      thrown = e;
    }
    try {
      out.close();
    } catch (Throwable e) {
      if (thrown == null) {
        thrown = e;
      }
    }
    if (thrown != null) {
      ResettableBufferedOutputStream.<RuntimeException>sneakyThrow(thrown);
    }
  }

  /** Rethrows a throwable without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

/*
 * Wraps an okio Sink so that IOExceptions go to onError instead of being thrown. After the first
 * failed write, later writes only discard their bytes. Flush and close still reach the delegate
 * and may report again.
 */
package app.diskcache;

import java.io.IOException;

import kotlin.jvm.functions.Function1;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public final class FaultTolerantSink extends ForwardingSink {
  private boolean failed;
  private final Function1 onError;

  public FaultTolerantSink(Sink delegate, Function1 onError) {
    super(delegate);
    this.onError = onError;
  }

  @Override
  public void write(Buffer source, long bytes) throws IOException {
    if (!this.failed) {
      try {
        super.write(source, bytes);
      } catch (IOException e) {
        this.failed = true;
        this.onError.invoke(e);
      }
    } else {
      // Skipping consumes the bytes from source, as a Sink write must, without writing them
      // anywhere.
      source.skip(bytes);
    }
  }

  @Override
  public void flush() {
    try {
      super.flush();
    } catch (IOException e) {
      this.failed = true;
      this.onError.invoke(e);
    }
  }

  @Override
  public void close() {
    try {
      super.close();
    } catch (IOException e) {
      this.failed = true;
      this.onError.invoke(e);
    }
  }
}

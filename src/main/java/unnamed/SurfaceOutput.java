/*
 * Output of a given size and format that supplies its surface through getFuture. Built from a
 * Surface (kind 0), it wraps that surface with SurfaceFutures.immediateFuture. Built from a
 * FutureHolder (kind 1, format 34), it returns the holder's future.
 */
package unnamed;

import android.util.Size;
import android.view.Surface;

import com.google.common.util.concurrent.ListenableFuture;

public final class SurfaceOutput extends SizedOutput {
  public final int kind;
  public final Object source;

  public SurfaceOutput(Surface surface, Size size, int format) {
    super(size, format);
    this.kind = 0;
    source = surface;
  }

  public SurfaceOutput(Surface surface) {
    super(SizedOutput.DEFAULT_SIZE, 0);
    this.kind = 0;
    source = surface;
  }

  public SurfaceOutput(FutureHolder future, Size size) {
    super(size, 34);
    this.kind = 1;
    source = future;
  }

  @Override
  public final ListenableFuture getFuture() {
    switch (kind) {
      case 0:
        return SurfaceFutures.immediateFuture((Surface)source);
      default:
        return ((FutureHolder)source).future;
    }
  }
}

package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class TapTrackingGestureListener extends GestureDetector.SimpleOnGestureListener {
  // Set once a single tap has completed.
  public boolean tapped;

  // Time when the last tap was completed; volatile since it may be read from another thread.
  public volatile long lastTapTime;
  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    tapped = true;
    lastTapTime = System.currentTimeMillis();
    // Returns the superclass result, so tap handling is unchanged; this override only records the
    // tap.
    return super.onSingleTapUp(event);
  }
}

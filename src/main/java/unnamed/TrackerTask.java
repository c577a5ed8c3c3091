/*
 * Runnable that passes the stored map and timestamp to the tracker when run: kind 0 calls e0.c,
 * and any other kind calls e0.h.
 */
package unnamed;

import com.my.tracker.obfuscated.e0;

import java.util.Map;

public final class TrackerTask implements Runnable {
  public final int kind;
  public final Map params;
  public final e0 tracker;
  public final long timestamp;

  public TrackerTask(int kind, long timestamp, e0 tracker, Map params) {
    this.kind = kind;
    this.tracker = tracker;
    this.params = params;
    this.timestamp = timestamp;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0:
        e0.c(tracker, params, timestamp);
        return;
      default:
        e0.h(tracker, params, timestamp);
    }
  }
}

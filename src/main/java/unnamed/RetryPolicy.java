/*
 * Paces a repeating operation and groups its failures. The two interval methods choose delays from
 * whether the source reports itself active. recordFailure keeps the first exception and, once a
 * short deadline has passed, throws it with the later ones suppressed.
 */
package unnamed;

import android.os.SystemClock;

public final class RetryPolicy {
   public long deadlineMs;
   public long nextRetryTimeMs;
   /**
    * Cast to StateProvider by the interval methods and to Exception by recordFailure, which also
    * clears it.
    */
   public Object source;

   /**
    * Long.MIN_VALUE + 1 marks both times as unset; the int constructor leaves them at 0 instead.
    */
   public RetryPolicy() {
      this.deadlineMs = -9223372036854775807L;
      this.nextRetryTimeMs = -9223372036854775807L;
   }

   public RetryPolicy(int unused) {
   }

   public int getPollIntervalMs() {
      int intervalMs;
      if (!((StateProvider) this.source).isActive()) {
         intervalMs = 700;
      } else {
         long now = SystemClock.uptimeMillis();
         // A value of -1 is replaced by the current uptime, so timing counts from this call. For
         // example, 200000 ms elapsed falls in the 2000 ms band.
         if (this.nextRetryTimeMs == -1L) {
            this.nextRetryTimeMs = now;
         }

         long elapsed = now - this.nextRetryTimeMs;
         if (elapsed <= 120000L) {
            intervalMs = 1000;
         } else if (elapsed <= 300000L) {
            intervalMs = 2000;
         } else {
            intervalMs = 4000;
         }
      }

      return intervalMs;
   }

   public int getBackoffDelayMs() {
      boolean active = ((StateProvider) this.source).isActive();
      long deadline = this.deadlineMs;
      if (!active) {
         // A positive deadline lowers the cap: a deadline of 5000 gives 5000 whether or not the
         // source is active. A deadline of 0 or below keeps the cap.
         if (deadline > 0L) {
            return Math.min((int) deadline, 10000);
         }
         return 10000;
      }

      if (deadline > 0L) {
         return Math.min((int) deadline, 1800000);
      }
      return 1800000;
   }

   // Keeps the first failure and, once the deadline has passed, throws it with later failures suppressed.
   public void recordFailure(Exception exception) {
      long now = SystemClock.elapsedRealtime();
      if ((Exception) this.source == null) {
         this.source = exception;
      }

      if (this.deadlineMs == -9223372036854775807L) {
         boolean active;
         // A deadline is set only while SharedCounter.count is 0. While no deadline is set,
         // recordFailure never throws and only moves the next retry 50 ms ahead.
         synchronized (SharedCounter.lock) {
            active = SharedCounter.count > 0;
         }
         if (!active) {
            this.deadlineMs = 200L + now;
         }
      }

      long deadline = this.deadlineMs;
      if (deadline != -9223372036854775807L && now >= deadline) {
         Exception first = (Exception) this.source;
         // addSuppressed rejects the exception itself, which is why identity is checked. For
         // example, a first failure at 1000 sets the deadline to 1200, and a failure at 1250
         // throws the first one with this one suppressed.
         if (first != exception) {
            first.addSuppressed(exception);
         }
         Exception failure = (Exception) this.source;
         // Resetting before the throw lets the next failure start a fresh window.
         this.source = null;
         this.deadlineMs = -9223372036854775807L;
         this.nextRetryTimeMs = -9223372036854775807L;
         throw rethrowUnchecked(failure);
      }

      this.nextRetryTimeMs = now + 50L;
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }
}

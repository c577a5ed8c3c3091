/*
 * Passes duration, seek-point lookup and seekability straight to a wrapped ja7. Only getDurationUs
 * and getSeekPoints can be overridden, because isSeekable is final.
 */
package unnamed;

public abstract class DelegatingSeekMap implements ja7 {
   public final ja7 delegate;

   @Override
   public long getDurationUs() {
      return this.delegate.getDurationUs();
   }

   @Override
   public ha7 getSeekPoints(long timeUs) {
      return this.delegate.getSeekPoints(timeUs);
   }

   @Override
   public final boolean isSeekable() {
      return this.delegate.isSeekable();
   }

   public DelegatingSeekMap(ja7 delegate) {
      this.delegate = delegate;
   }
}

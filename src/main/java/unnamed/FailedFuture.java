package unnamed;

/**
 * Holds the throwable a future failed with; the field is final.
 */
public final class FailedFuture {
   public final Throwable failure;

   static {
      new FailedFuture(new FailureCause("Failure occurred while trying to finish a future.", 0));
   }

   public FailedFuture(Throwable failure) {
      // Reading the flag makes sure BaseFuture is initialized first
      boolean enabled = BaseFuture.enabled;
      this.failure = failure;
   }
}

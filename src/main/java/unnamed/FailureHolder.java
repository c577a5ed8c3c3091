/*
 * Holds an optional failure cause and converts it on demand.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function1;

public final class FailureHolder {
   public final Throwable cause;

   /**
    * Null stays null. A ProcessingException is unwrapped, and a CancellationException is rebuilt
    * through MeasurementColumns.create from its message and itself. Any other cause goes through
    * mapper, and the mapper's result is cast to Throwable.
    */
   public final Throwable mapCause(Function1 mapper) {
      Throwable cause = this.cause;
      if (cause == null) {
         return null;
      } else if (cause instanceof ProcessingException) {
         return ((ProcessingException) cause).unwrap();
      } else if (cause instanceof CancellationException) {
         return MeasurementColumns.create(((CancellationException) cause).getMessage(), cause);
      } else {
         return (Throwable) mapper.invoke(cause);
      }
   }

   public FailureHolder(Throwable cause) {
      this.cause = cause;
   }
}

/*
 * Logs through CoroutineScope2 with lazily built messages. Debug and info share the non-error
 * path, while error sets the error flag.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class LogDelegate implements Logger2 {
   @Override
   public final void debug(Object tag, Function0 function) {
      logMessage(tag, function);
   }

   public static void logMessage(Object tag, Function0 function) {
      // The supplier runs only when logging is enabled, so building a message costs nothing
      // otherwise.
      if (!CoroutineScope2.enabled) {
         return;
      }
      String message;
      if (tag != null) {
         // The supplier must return a String or the cast throws ClassCastException; a null tag is
         // passed through as null.
         message = (String)function.invoke();
         CoroutineScope2.log(tag, false, message);
      } else {
         message = (String)function.invoke();
         CoroutineScope2.log((Object)null, false, message);
      }
   }

   @Override
   public final void error(Object tag, Function0 function) {
      if (!CoroutineScope2.enabled) {
         return;
      }

      String message;
      if (tag != null) {
         message = (String)function.invoke();
         CoroutineScope2.log(tag, true, message);
      } else {
         message = (String)function.invoke();
         CoroutineScope2.log((Object)null, true, message);
      }
   }

   @Override
   public final void info(Object tag, Function0 function) {
      logMessage(tag, function);
   }
}

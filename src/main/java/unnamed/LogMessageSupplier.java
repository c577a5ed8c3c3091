/*
 * Builds a log message only when invoked, choosing its text by type.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class LogMessageSupplier implements Function0 {
   public final int type;
   public final String message;

   /**
    * Types 0 to 6 put a command or callback label in front of the message. Type 8 adds the same
    * prefix as type 0 through the shared return, and type 7 returns the message unchanged. Any
    * other type returns ci.l applied to the message.
    */
   @Override
   public final Object invoke() {
      int type = this.type;
      String message = this.message;
      switch (type) {
      case 0:
         return "handleJsCommand - ".concat(message);
      case 1:
         return StringUtil.concat("Callback - onExpand: ", message);
      case 2:
         return StringUtil.concat("Callback - onOpen: ", message);
      case 3:
         return "Callback - onOpenPrivacySheet: ".concat(message);
      case 4:
         return StringUtil.concat("Callback - onStorePicture: ", message);
      case 5:
         return StringUtil.concat("Callback - onPlayVideo: ", message);
      case 6:
         return StringUtil.concat("Callback - onCalendarEvent: ", message);
      case 7:
         break;
      case 8:
         message = "handleJsCommand - ".concat(message);
         break;
      default:
         return com.inmobi.media.ci.l(message);
      }

      return message;
   }

   public LogMessageSupplier(String message, int type) {
      this.type = type;
      this.message = message;
   }
}

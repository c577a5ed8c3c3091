/*
 * Static helper that sets an Icon as the big-picture style's large icon, which is shown when the
 * notification is expanded.
 */
package unnamed;

import android.app.Notification;
import android.graphics.drawable.Icon;

public abstract class BigPictureStyleHelper {
   public static void setLargeIcon(
       Notification.BigPictureStyle bigPictureStyle, Icon icon) {
     bigPictureStyle.bigLargeIcon(icon);
   }
}

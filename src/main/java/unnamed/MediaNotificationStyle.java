/*
 * Attaches a media notification style to the Notification.Builder carried by each event, filling
 * it with the stored compact-view icon indices and media session token.
 */
package unnamed;

import android.app.Notification;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

public final class MediaNotificationStyle extends AbstractStoreAdapter {
    public int[] iconIndices;
    public MediaSessionCompat.Token mediaSessionToken;

    @Override
    public final void handleEvent(NotificationBuilderHolder event) {
        Notification.Builder builder = (Notification.Builder) event.builder;
        // On API 34 and above the fresh style first goes through MediaStyleApi34.configure with
        // null, 0, null and false before the shared filling step; older versions skip that call.
        if (Build.VERSION.SDK_INT >= 34) {
            MediaStyleHelper.setStyle(builder, MediaStyleHelper.fillMediaStyle(MediaStyleApi34.configure(MediaStyleHelper.createMediaStyle(), null, 0, null, Boolean.FALSE), this.iconIndices, this.mediaSessionToken));
            return;
        }
        MediaStyleHelper.setStyle(builder, MediaStyleHelper.fillMediaStyle(MediaStyleHelper.createMediaStyle(), this.iconIndices, this.mediaSessionToken));
    }

    public MediaNotificationStyle(int kind, boolean enabled) {
        super(kind, enabled);
    }
}

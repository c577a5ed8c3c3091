/*
 * Hands each video size change from a MediaPlayer, with its width and height, to one of two static
 * handlers, chosen by the id given at construction; owner is cast to the chosen handler's class.
 */
package unnamed;

import android.media.MediaPlayer;

import com.inmobi.media.Ud;

public final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final int id;
    public final Object owner;

    public VideoSizeChangedListener(Object obj, int i) {
        this.id = i;
        this.owner = obj;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i2) {
        int i3 = this.id;
        Object obj = this.owner;
        switch (i3) {
            case 0:
                Ud.a((Ud) obj, mediaPlayer, i, i2);
                return;
            // Any id but 0 takes this path, so owner must be an instance of the cast class or a
            // ClassCastException is thrown.
            default:
                com.inmobi.media.hc.a((com.inmobi.media.hc) obj, mediaPlayer, i, i2);
                return;
        }
    }
}

/*
 * MediaPlayer info listener that holds a target object and a kind code. Each callback, with its
 * player, what and extra values, goes to a static handler picked by the code.
 */
package unnamed;

import android.media.MediaPlayer;

import com.smaato.sdk.video.vast.vastplayer.system.SystemMediaPlayer;

public final class OnInfoDispatcher implements MediaPlayer.OnInfoListener {
    public final int kind;
    public final Object target;

    public OnInfoDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Forwards the callback to the player type selected by kind
    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Kind 0 needs a SystemMediaPlayer target and any other kind needs an a1 target, or the
        // cast throws ClassCastException. The handler's boolean is returned as the listener's
        // handled flag.
        switch (this.kind) {
            case 0:
                return SystemMediaPlayer.g(
                  (SystemMediaPlayer) this.target,
                  mediaPlayer,
                  what,
                  extra);
            default:
                return com.chartboost.sdk.impl.a1.a(
                  (com.chartboost.sdk.impl.a1) this.target,
                  mediaPlayer,
                  what,
                  extra);
        }
    }
}

/*
 * Command that ignores its arguments and works on the host's AudioPlayer handler: it drops queued
 * messages with what 2, then posts an empty message with what 22.
 */
package unnamed;

public final class ControllerAction implements ControllerCommand {

    public final PlayerHost holder;

    public ControllerAction(PlayerHost lifecycleListener) {
        holder = lifecycleListener;
    }

    public final void onAction(AbstractLifecycleNode dialog, ChildNode itemIndex) {
        PlayerHost lifecycleListener = holder;
        AudioPlayer audioPlayer = (AudioPlayer) lifecycleListener.player;
        audioPlayer.handler.removeMessages(2);
        audioPlayer.handler.sendEmptyMessage(22);
    }
}

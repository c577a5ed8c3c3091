/*
 * Callback contract for playback state. It has a title getter plus notices for prepare, start,
 * pause, stop, end, position with duration, progress, index, renderer selection, mute changes,
 * messages, retry and skip.
 */
package listeners;

public interface PlaybackListener {

    String getTitle();

    void onClose();

    void onEnd();

    void onComplete();

    void onReset();

    void onPrepare();

    void onStart();

    void onPosition(long current, long duration);

    void onIndex(Integer index);

    void onMessage(String message);

    void onRetry();

    void onStop();

    void onMuteChanged(boolean mute);

    void onPause();

    void onSelect(Integer renderer);

    void onReady();

    void onSkip();

    void onProgress(int progress);

}

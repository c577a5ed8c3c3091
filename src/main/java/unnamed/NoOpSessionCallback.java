/*
 * Session callback that ignores every event and returns null from getState. prepare answers with
 * an already completed future holding a new SamplingStrategy built with 13.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public final class NoOpSessionCallback implements SessionCallback {
    @Override
    public void onStart(OptionSource config) {

    }

    @Override
    public ListenableFuture prepare(CaptureRequestData req) {
        return SurfaceFutures.immediateFuture(new SamplingStrategy(13));
    }

    @Override
    public void onResult(SessionParameters result) {

    }

    @Override
    public void onError(int error) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public OptionSource getState() {
        return null;
    }

    @Override
    public void release() {

    }
}

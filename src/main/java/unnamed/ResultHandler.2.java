/*
 * When a result event arrives for a session that has a camera, rebuilds the capture session on the
 * main thread. It first closes and clears the old session handle, releases and clears the sized
 * output, tells the listener to reset and resets the pipeline. It then builds a fresh session
 * config from the current config and stream settings and installs it as the only config.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;

public final class ResultHandler implements ResultCallback {
    public final ScannerSession session;
    public final ScannerListener listener;

    public ResultHandler(ScannerSession specialEffectSession, ScannerListener scannerListener) {
        session = specialEffectSession;
        listener = scannerListener;
    }

    public final void onResult(ResultEvent event) {
        if (session.getCamera() == null) {
            return;
        }
        PortionColumns.assertMainThread();
        SessionHandle sessionHandle = session.sessionHandle;
        if (sessionHandle != null) {
            sessionHandle.close();
            session.sessionHandle = null;
        }
        SizedOutput sizedOutput = session.sizedOutput;
        if (sizedOutput != null) {
            sizedOutput.release();
            session.sizedOutput = null;
        }

        listener.onReset();

        session.resetPipeline();

        Object config = (session.sessionBuilder = session.createSessionBuilder((ScannerConfig) session.currentConfig, session.streamSettings)).build();
        // A null build result throws NullPointerException here, before any config is installed or
        // the reset is announced.
        Objects.requireNonNull(config);
        session.updateSessionConfigs(Collections.unmodifiableList(new ArrayList(Arrays.asList(new Object[]{config}))));

        session.notifyReset();
    }
}

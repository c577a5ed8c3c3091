/*
 * Keys a session by its tag. On SDK 31 and above it also holds a LogSessionId, which starts as
 * LOG_SESSION_ID_NONE.
 */
package unnamed;

import android.media.metrics.LogSessionId;

import java.util.Objects;

public final class SessionKey2 {
    static {
        new SessionKey2("");
    }

    public final String tag;

    public final ProxyHolder logSession;

    public final Object lock;

    public SessionKey2(String tag) {
        this.lock = new Object();
        this.tag = tag;
        ProxyHolder logSession;
        // Below SDK 31 the holder is null, and getLogSessionId then throws NullPointerException
        // from its getClass call.
        if (BuildInfo.sdkInt >= 31) {
            logSession = new ProxyHolder();
            logSession.target = LogSessionId.LOG_SESSION_ID_NONE;
        } else {
            logSession = null;
        }
        this.logSession = logSession;
    }

    public synchronized LogSessionId getLogSessionId() {
        LogSessionId logSessionId;
        logSession.getClass();
        logSessionId = (LogSessionId) logSession.target;
        return logSessionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SessionKey2)) return false;
        SessionKey2 that = (SessionKey2) o;
        // logSession and lock are compared by identity, and each instance creates its own lock.
        // Two distinct instances are therefore never equal, and equals reduces to identity.
        return Objects.equals(tag, that.tag) &&
                logSession == that.logSession &&
                lock == that.lock;
    }

    @Override
    public int hashCode() {
        return Objects.hash(tag, logSession, lock);
    }
}

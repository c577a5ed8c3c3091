/*
 * Reads HTTP/2 frames from a connection until the reader reports the end, then closes the
 * connection with codes that depend on how reading ended. The reader is closed quietly on every
 * path. The first frame must be the SETTINGS preface, requested with nextFrame(true).
 */
package unnamed;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReaderTask implements Function0 {
    public final StreamConnection connection;
    public final Http2Reader reader;

    public ReaderTask(StreamConnection streamConnection, Http2Reader http2Reader) {
        this.connection = streamConnection;
        this.reader = http2Reader;
    }

    @Override
    public final Object invoke() {
        StreamConnection streamConnection = this.connection;
        Http2Reader http2Reader = this.reader;
        try {
            if (!http2Reader.nextFrame(true, this)) {
                throw new IOException("Required SETTINGS preface not received");
            }
            // Frames are read one after another until nextFrame returns false.
            do {
            } while (http2Reader.nextFrame(false, this));
        } catch (IOException e) {
            streamConnection.close(2, 2, e);
            Closeables.closeQuietly(http2Reader);
            // An IOException is passed to close and then swallowed, so the task still returns
            // normally.
            return Unit.INSTANCE;
        } catch (Throwable th) {
            streamConnection.close(3, 3, null);
            Closeables.closeQuietly(http2Reader);
            // Any other Throwable is rethrown after the connection and the reader are closed.
            throw th;
        }
        streamConnection.close(1, 9, null);
        Closeables.closeQuietly(http2Reader);
        return Unit.INSTANCE;
    }
}

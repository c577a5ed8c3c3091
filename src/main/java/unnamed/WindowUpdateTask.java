/*
 * Sends one flow-control window update for a stream: execute writes streamId and increment through
 * the connection's frameWriter.
 */
package unnamed;

import java.io.IOException;

public final class WindowUpdateTask extends NamedTask {
    public final StreamConnection connection;
    public final int streamId;
    public final long increment;

    public WindowUpdateTask(String name, StreamConnection connection, int streamID, long windowSizeIncrement) {
        super(name, true);
        this.connection = connection;
        this.streamId = streamID;
        this.increment = windowSizeIncrement;
    }

    @Override
    public final long execute() {
        StreamConnection connection = this.connection;
        try {
            connection.frameWriter.windowUpdate(streamId, increment);
        } catch (IOException iOException) {
            // A write failure shuts down the whole connection with the exception, not just this
            // stream.
            connection.shutdown(2, 2, iOException);
        }
        return -1L;
    }
}

/*
 * Returns a ListSink when buffer is true, otherwise a PrintSink.
 */
package app.platform;

public abstract class SinkFactory {
    public static PlatformSink create(boolean buffer) {
        return buffer ? new ListSink() : new PrintSink();
    }
}

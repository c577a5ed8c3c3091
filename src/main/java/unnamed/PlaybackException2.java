/*
 * Checked exception that wraps a cause and also carries a format value.
 */
package unnamed;

public final class PlaybackException2 extends Exception {
    public final androidx.media3.common.b format;

    public PlaybackException2(Exception exc, androidx.media3.common.b format) {
        super(exc);
        this.format = format;
    }
}

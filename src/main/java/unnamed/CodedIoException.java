/*
 * Wraps a Throwable as an IOException's cause, carrying an integer code alongside it.
 */
package unnamed;

import java.io.IOException;

public final class CodedIoException extends IOException {
    public final int code;

    public CodedIoException(Throwable thrown, int code) {
        super(thrown);
        this.code = code;
    }
}

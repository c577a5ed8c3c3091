/*
 * Helpers for reading HTTP/2 frames: the client connection preface bytes, a 24-bit length reader,
 * padding removal, and a way to raise IOException without declaring it.
 */
package unnamed;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Logger;

public final class Http2Frames {
    public static final Logger logger = Logger.getLogger(Http2.class.getName());

    static {
        ByteString empty = ByteString.EMPTY;
        connectionPreface = ByteStrings.encodeUtf8("PRI * HTTP/2.0\r\n\r\nSM\r\n\r\n");
    }

    public static final ByteString connectionPreface;
    public static int readUint24(BufferedSource source) {
        // Masks each byte with 255 to stop sign extension, then joins the bytes big-endian, so
        // 0x01, 0x00 and 0xFF give 65791.
        return (source.readByte() & 255) << 16 | (source.readByte() & 255) << 8 | source.readByte() & 255;
    }

    public static int unpaddedLength(int length, byte flags, short padding) {
        // Flag bit 8 marks a padded frame, whose one pad-length byte counts in length. For length
        // 10 and padding 4 the result is 5, and the short cast keeps only 16 bits.
        if ((flags & 8) != 0) {
            --length;
        }

        if (padding > length) {
            throwIoError("PROTOCOL_ERROR padding %s > remaining length %s", padding, length);
            throw null;
        }
        else {
            return (short) (length - padding);
        }
    }

    public static void throwIoError(String message, Object... args) {
        try {
            throw new IOException(String.format(Locale.US, message, args));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

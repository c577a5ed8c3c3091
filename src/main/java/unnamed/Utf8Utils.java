package unnamed;

/**
 * Counts the UTF-8 encoded length of UTF-16 strings.
 */
public abstract class Utf8Utils {
    /**
     * Each char counts 1 byte if below 0x80, 2 if below 0x800, and 3 otherwise. A surrogate pair
     * counts 4 in total. For example, "aé€😀" has 5 chars and 10 bytes.
     */
    public static int utf8Length(String sequence) {
        int utf16Length = sequence.length();
        int i = 0;

        // Leading ASCII chars take one byte each
        while (i < utf16Length && sequence.charAt(i) < (char)128) {
            ++i;
        }

        int utf8Length = utf16Length;

        while (i < utf16Length) {
            char c = sequence.charAt(i);
            if (c < (char)2048) {
                // This parses as (127 - c) >>> 31, which is 1 only when c > 127.
                utf8Length += 127 - c >>> 31;
                ++i;
                continue;
            }

            int utf16Length2 = sequence.length();
            int i2 = 0;

            // This inner loop counts the rest of the string, so the break below ends the outer
            // loop.
            while (i < utf16Length2) {
                char c2 = sequence.charAt(i);
                if (c2 < (char)2048) {
                    i2 += 127 - c2 >>> 31;
                } else {
                    i2 += 2;
                    // A surrogate must start a valid pair
                    if ('\ud800' <= c2 && c2 <= '\udfff') {
                        // A code point below 65536 here means a lone or reversed surrogate.
                        if (Character.codePointAt(sequence, i) < 65536) {
                            throw new EncodingException(i, utf16Length2);
                        }

                        ++i;
                    }
                }

                ++i;
            }

            utf8Length += i2;
            break;
        }

        // An overflowed length wraps below the UTF-16 length
        if (utf8Length >= utf16Length) {
            return utf8Length;
        }

        // Adding 2^32 shows the wrapped length as its true value. The method then returns 0.
        ErrorReporter2.report(
                "UTF-8 length does not fit in int: ", (long)utf8Length + 4294967296L);
        return 0;
    }

    // Encoder variant picked from the runtime platform checks
    public static final Encoder2 encoder =
            Platform.isAndroid && Platform.isDalvik && !Environment2.isRunningOnAndroid()
                    ? new DefaultEncoder(1)
                    : new DefaultEncoder(0);
}

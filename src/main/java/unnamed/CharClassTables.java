/*
 * Builds fixed lookup tables, indexed by character or byte code, once when the class loads.
 * Several tables start as copies of earlier ones, so the order of the static block matters: the
 * UTF-8 lengths start from the escape flags, and later tables copy their upper half from the UTF-8
 * lengths.
 */
package unnamed;

import java.util.Arrays;

public abstract class CharClassTables {
    public static final char[] emptyChars = {};
    public static final byte[] emptyBytes;
    public static final int[] jsonEscapeFlags;
    public static final int[] utf8SequenceLengths;
    public static final int[] identifierFlags;
    public static final int[] identifierFlagsNoSymbols;
    public static final int[] jsonWhitespaceEscapes;
    public static final int[] jsonEscapeChars;
    public static final int[] hexDigitValues;

    static {
        int length = emptyChars.length;
        emptyBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            emptyBytes[i] = (byte) emptyChars[i];
        }
        // Codes 0-31 get -1, the double quote (34) and backslash (92) get 1, and every other code
        // stays 0.
        int[] escapeFlags = new int[256];
        for (int i = 0; i < 32; i++) {
            escapeFlags[i] = -1;
        }
        escapeFlags[34] = 1;
        escapeFlags[92] = 1;
        jsonEscapeFlags = escapeFlags;
        int escapeLength = jsonEscapeFlags.length;
        int[] sequenceLengths = new int[escapeLength];
        System.arraycopy(jsonEscapeFlags, 0, sequenceLengths, 0, escapeLength);
        // Lead bytes of multi-byte UTF-8 sequences map to the sequence length, invalid ones to -1
        for (int i2 = 128; i2 < 256; i2++) {
            // Example: 0xC3 gives 2, 0xE2 gives 3, 0xF0 gives 4, and 0x80 or 0xF8 give -1; codes
            // below 128 keep their escape flags.
            sequenceLengths[i2] = (i2 & 0xe0) == 192 ? 2 : (i2 & 0xf0) == 224 ? 3 : (i2 & 0xf8) == 240 ? 4 : -1;
        }
        utf8SequenceLengths = sequenceLengths;
        int[] identifiers = new int[256];
        // Codes below 33 stay -1; higher codes that Java accepts as identifier parts become 0,
        // plus five extra codes set just below.
        Arrays.fill(identifiers, -1);
        for (int i3 = 33; i3 < 256; i3++) {
            if (Character.isJavaIdentifierPart((char) i3)) {
                identifiers[i3] = 0;
            }
        }
        identifiers[64] = 0;
        identifiers[35] = 0;
        identifiers[42] = 0;
        identifiers[45] = 0;
        identifiers[43] = 0;
        identifierFlags = identifiers;
        int[] noSymbols = new int[256];
        System.arraycopy(identifierFlags, 0, noSymbols, 0, 256);
        Arrays.fill(noSymbols, 128, 128, 0);
        identifierFlagsNoSymbols = noSymbols;
        int[] whitespace = new int[256];
        int[] sequences = utf8SequenceLengths;
        // Bytes 128-255 take their UTF-8 length and codes 0-31 are -1 unless set below; code 9
        // becomes 0, while the other codes set here hold their own value.
        System.arraycopy(sequences, 128, whitespace, 128, 128);
        Arrays.fill(whitespace, 0, 32, -1);
        whitespace[9] = 0;
        whitespace[10] = 10;
        whitespace[13] = 13;
        whitespace[42] = 42;
        jsonWhitespaceEscapes = whitespace;
        int[] commentFlags = new int[256];
        System.arraycopy(sequences, 128, commentFlags, 128, 128);
        Arrays.fill(commentFlags, 0, 32, -1);
        commentFlags[32] = 1;
        commentFlags[9] = 1;
        commentFlags[10] = 10;
        commentFlags[13] = 13;
        commentFlags[47] = 47;
        commentFlags[35] = 35;
        int[] escapeChars = new int[128];
        for (int i4 = 0; i4 < 32; i4++) {
            escapeChars[i4] = -1;
        }
        escapeChars[34] = 34;
        escapeChars[92] = 92;
        // Control codes 8, 9, 12, 10 and 13 map to the ASCII letters b, t, f, n and r that follow
        // a JSON backslash.
        escapeChars[8] = 98;
        escapeChars[9] = 116;
        escapeChars[12] = 102;
        escapeChars[10] = 110;
        escapeChars[13] = 114;
        jsonEscapeChars = escapeChars;
        hexDigitValues = new int[128];
        // -1 marks a non-hex code; digits give 0-9 and both letter cases give 10-15, so code 66
        // gives 11.
        Arrays.fill(hexDigitValues, -1);
        for (int i5 = 0; i5 < 10; i5++) {
            hexDigitValues[i5 + 48] = i5;
        }
        for (int i6 = 0; i6 < 6; i6++) {
            int[] values = hexDigitValues;
            int value = i6 + 10;
            values[i6 + 97] = value;
            values[i6 + 65] = value;
        }
    }
}

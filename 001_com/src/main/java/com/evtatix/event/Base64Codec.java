/*
 * Converts between bytes and standard Base64 text using a 64-character alphabet and '=' padding,
 * both built in the static initializer. Encoding turns text into bytes through a charset, then
 * passes them to encodeBytesWithAlphabet, which emits four characters per three-byte group and
 * pads a trailing one or two bytes. Decoding first removes spaces, tabs, CR and LF in place. It
 * then maps each character through DECODE_TABLE and returns null for malformed input instead of
 * throwing. The reverse alphabet map is built lazily once and shared across threads, while both
 * tables stay fixed after class loading.
 */
package com.evtatix.event;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base64 encoder and decoder; decoding ignores spaces, tabs and line breaks.
 */
public final class Base64Codec {

    /**
     * The decode table covers only 7-bit characters; isValidBase64Char checks this bound before
     * any lookup.
     */
    private static final int ASCII_SIZE = 128;
    private static final int ENCODE_TABLE_SIZE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int BYTE_PAIR_BITS = 16;
    private static final int CHARS_PER_QUAD = 4;
    /**
     * Masking a byte with -128 (0xFFFFFF80 as an int) is nonzero exactly when the byte is
     * negative, which tells the encoder that its arithmetic shifts brought in sign bits.
     */
    private static final int NEG_HIGH_BIT = -128;
    private static final char PAD_CHAR = '=';
    private static final boolean DEFAULT_FLAG = false;
    /**
     * Char-to-index map built on first use; volatile so the double-checked locking in
     * getReverseAlphabet publishes a fully built map.
     */
    private static volatile Map<Character, Integer> REVERSE_INDEX_CACHE;
    private static final byte[] DECODE_TABLE;
    private static final char[] ENCODE_TABLE;

    static {
        DECODE_TABLE = new byte[ASCII_SIZE];
        ENCODE_TABLE = new char[ENCODE_TABLE_SIZE];
        for (int idx = 0; idx < ASCII_SIZE; idx++) {
            // Every character outside the alphabet, including '=' and whitespace, keeps -1, which
            // isValidBase64Char treats as invalid.
            DECODE_TABLE[idx] = (byte) -1;
        }
        // The loop direction does not matter; each letter gets its alphabet position, e.g. 'C'
        // becomes 2 and 'c' becomes 28.
        for (int idx = 'Z'; idx >= 'A'; idx--) {
            DECODE_TABLE[idx] = (byte) (idx - 'A');
        }
        for (int idx = 'z'; idx >= 'a'; idx--) {
            DECODE_TABLE[idx] = (byte) (idx - 'a' + 26);
        }
        for (int idx = '9'; idx >= '0'; idx--) {
            DECODE_TABLE[idx] = (byte) (idx - '0' + 52);
        }
        DECODE_TABLE['+'] = (byte) (62);
        DECODE_TABLE['/'] = (byte) (63);

        // ENCODE_TABLE is the inverse of DECODE_TABLE: indices 0..25 are 'A'..'Z', 26..51 are
        // 'a'..'z', 52..61 are digits, then '+' and '/'.
        for (int idx = 0; idx <= 25; idx++) {
            ENCODE_TABLE[idx] = (char) ('A' + idx);
        }

        int counter = 26;
        int i = 0;
        while (counter <= 51) {
            ENCODE_TABLE[counter] = (char) ('a' + i);
            counter++;
            i++;
        }
        int cnt = 52;
        int j = 0;
        while (cnt <= 61) {
            ENCODE_TABLE[cnt] = (char) ('0' + j);
            cnt++;
            j++;
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }


    // Moves all non-whitespace characters to the front of the array and returns their count
    private static int compactWhitespace(char[] arr) {
        // In-place compaction where i scans and j writes; characters past the returned count are
        // stale and must be ignored, and a null array yields 0.
        int j = 0;
        if (arr != null) {
            int len = arr.length;
            for (int i = 0; i < len; i++) {
                if (!isWhitespace(arr[i])) {
                    arr[j++] = arr[i];
                }
            }
        }
        return j;
    }

    /**
     * Encodes the UTF-8 bytes of the given text.
     */
    public static String encodeUtf8(String plainBase64)
            throws UnsupportedEncodingException {
        return encodeWithCharset(plainBase64, "UTF-8");
    }

    public static String encodeWithCharset(String plainBase64,
                                           String charsetName) throws UnsupportedEncodingException {
        // An unknown charset name surfaces as UnsupportedEncodingException to the caller.
        byte[] source = plainBase64.getBytes(charsetName);
        return encodeBytes(source);
    }

    public static String encodeBytes(byte[] plainBase64) {
        return encodeBytesWithAlphabet(plainBase64, ENCODE_TABLE);
    }

    /**
     * The alphabet must hold at least 64 characters because six-bit values up to 63 index into it;
     * null input gives null and empty input gives an empty string.
     */
    public static String encodeBytesWithAlphabet(byte[] plainBase64, char[] userAlpahbet) {

        String result = null;

        if (plainBase64 == null) {
            return result;
        }

        // fewByte is the count of bits left over after whole 24-bit groups: 0, 8 for one extra
        // byte, or 16 for two; e.g. 4 bytes give 32 % 24 = 8 and sourceLen 1, so resultLen is (1 +
        // 1) * 4 = 8.
        int fewByte = (plainBase64.length * BITS_PER_BYTE) % BITS_PER_GROUP;
        int sourceLen = plainBase64.length * BITS_PER_BYTE / BITS_PER_GROUP;
        int resultLen = 0;

        if (fewByte != 0) {
            resultLen = (sourceLen + 1) * CHARS_PER_QUAD;
        } else {
            resultLen = sourceLen * CHARS_PER_QUAD;
        }
        if (resultLen == 0) {
            return "";
        }

        char[] toBase64Table = userAlpahbet;
        char[] sequence = new char[resultLen];
        int sIndex = 0;
        int qIndex = 0;
        int encodedIndex = 0;
        // Each group of three input bytes becomes four output characters
        for (sIndex = 0; sIndex < sourceLen; sIndex++) {
            byte b1 = plainBase64[qIndex++];
            byte b2 = plainBase64[qIndex++];
            byte b3 = plainBase64[qIndex++];
            // b4 keeps b2's low nibble and b5 keeps b1's low two bits; combined with the shifted
            // high bits they split the 24 bits into four six-bit indices.
            byte b4 = (byte) (b2 & 15);
            byte b5 = (byte) (b1 & 3);
            byte byte4;
            // Java's >> on a negative byte sign-extends, so the XOR clears the extra high bits;
            // e.g. b2 = 0xF0 gives -1 after >> 4, and -1 ^ 240 cast to byte is 15, the unsigned
            // high nibble.
            if ((b2 & NEG_HIGH_BIT) == 0) {
                byte4 = (byte) (b2 >> 4);
            } else {
                byte4 = (byte) ((b2 >> 4) ^ 240);
            }
            byte byte5;
            if ((b3 & NEG_HIGH_BIT) == 0) {
                byte5 = (byte) (b3 >> 6);
            } else {
                byte5 = (byte) ((b3 >> 6) ^ 252);
            }
            byte byte6;
            if ((b1 & NEG_HIGH_BIT) == 0) {
                byte6 = (byte) (b1 >> 2);
            } else {
                byte6 = (byte) ((b1 >> 2) ^ 192);
            }
            // For "Man" (77, 97, 110) the four indices are 19, 22, 5 and 46, giving "TWFu".
            sequence[encodedIndex++] = toBase64Table[byte6];
            sequence[encodedIndex++] = toBase64Table[byte4 | (b5 << 4)];
            sequence[encodedIndex++] = toBase64Table[byte5 | (b4 << 2)];
            sequence[encodedIndex++] = toBase64Table[b3 & 63];
        }

        // One trailing byte gives two characters and two pads; e.g. 77 yields indices 19 and 1 <<
        // 4 = 16, so "TQ==".
        if (fewByte == BITS_PER_BYTE) {
            byte b1 = plainBase64[qIndex];
            byte byte2 = (byte) (b1 & 3);
            byte byte1;
            if ((b1 & NEG_HIGH_BIT) == 0) {
                byte1 = (byte) (b1 >> 2);
            } else {
                byte1 = (byte) ((b1 >> 2) ^ 192);
            }
            sequence[encodedIndex++] = toBase64Table[byte1];
            sequence[encodedIndex++] = toBase64Table[byte2 << 4];
            sequence[encodedIndex++] = PAD_CHAR;
            sequence[encodedIndex] = PAD_CHAR;
        } else if (fewByte == BYTE_PAIR_BITS) {
            byte b1 = plainBase64[qIndex];
            byte b2 = plainBase64[qIndex + 1];
            byte b3 = (byte) (b2 & 15);
            byte b4 = (byte) (b1 & 3);
            byte byte4;
            if ((b2 & NEG_HIGH_BIT) == 0) {
                byte4 = (byte) (b2 >> 4);
            } else {
                byte4 = (byte) ((b2 >> 4) ^ 240);
            }
            byte byte3;
            if ((b1 & NEG_HIGH_BIT) == 0) {
                byte3 = (byte) (b1 >> 2);
            } else {
                byte3 = (byte) ((b1 >> 2) ^ 192);
            }
            sequence[encodedIndex++] = toBase64Table[byte3];
            sequence[encodedIndex++] = toBase64Table[byte4 | (b4 << 4)];
            sequence[encodedIndex++] = toBase64Table[b3 << 2];
            sequence[encodedIndex] = PAD_CHAR;
        }
        result = new String(sequence);
        return result;
    }

    /**
     * Built on the first call under the class lock, then returned without locking; each caller
     * gets the same read-only map from the 64 alphabet characters to their indices.
     */
    public static Map<Character, Integer> getReverseAlphabet() {
        if (REVERSE_INDEX_CACHE == null) {
            synchronized (Base64Codec.class) {
                if (REVERSE_INDEX_CACHE == null) {
                    Map<Character, Integer> reverse = new HashMap<Character, Integer>();
                    for (int idx = 0; idx < ENCODE_TABLE_SIZE; idx++) {
                        reverse.put(ENCODE_TABLE[idx], idx);
                    }
                    REVERSE_INDEX_CACHE = Collections.unmodifiableMap(reverse);
                }
            }
        }

        return REVERSE_INDEX_CACHE;
    }

    private static boolean isWhitespace(char character) {
        return character == ' ' || character == '\r' || character == '\n' || character == '\t';
    }

    /**
     * A fresh read-only copy is built on every call, so callers cannot change ENCODE_TABLE through
     * it.
     */
    public static List<Character> getAlphabet() {
        List<Character> alphabet = new ArrayList<Character>();
        for (int idx = 0, length = ENCODE_TABLE.length; idx < length; idx++) {
            alphabet.add(ENCODE_TABLE[idx]);
        }
        return Collections.unmodifiableList(alphabet);
    }


    private static boolean isPadChar(char pad) {
        return pad == PAD_CHAR;
    }

    /**
     * Returns null for null input, for a non-whitespace length not divisible by four, for any
     * character outside the alphabet, or for misplaced or inconsistent padding; empty or
     * whitespace-only input gives an empty array.
     */
    public static byte[] decode(String base64Data) {
        byte[] result = null;

        if (base64Data == null) {
            return result;
        }

        char[] chars = base64Data.toCharArray();
        int len = compactWhitespace(chars);
        if (len % CHARS_PER_QUAD != 0) {
            return result;
        }
        int numberQuadruple = len / CHARS_PER_QUAD;
        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte decodedDataTable[] = DECODE_TABLE;
        // Sized for full groups; when the last group is padded, the bytes are copied into a
        // shorter array.
        byte decodedData[] = new byte[numberQuadruple * 3];
        char d1 = 'A';
        char d2 = 'A';
        char d3 = 'A';
        char d4 = 'A';
        byte b1 = 0;
        byte b2 = 0;
        byte b3 = 0;
        byte b4 = 0;

        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        // All quadruples except the last one carry no padding
        for (i = 0; i < numberQuadruple - 1; i++) {
            d1 = chars[dataIndex++];
            if (!isValidBase64Char(d1)) {
                return result;
            }
            d2 = chars[dataIndex++];
            if (!isValidBase64Char(d2)) {
                return result;
            }
            d3 = chars[dataIndex++];
            if (!isValidBase64Char(d3)) {
                return result;
            }
            d4 = chars[dataIndex++];
            if (!isValidBase64Char(d4)) {
                return result;
            }
            b1 = decodedDataTable[d1];
            b2 = decodedDataTable[d2];
            b3 = decodedDataTable[d3];
            b4 = decodedDataTable[d4];
            // Rebuilds three bytes from four six-bit values; table values are 0..63, so the shifts
            // need no sign handling, and the byte cast drops bits above eight.
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) ((b2 & 0xf) << 4 | (b3 >> 2) & 0xf);
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }
        d1 = chars[dataIndex++];
        if (!isValidBase64Char(d1)) {
            return result;
        }
        d2 = chars[dataIndex++];
        if (!isValidBase64Char(d2)) {
            return result;
        }
        b1 = decodedDataTable[d1];
        b2 = decodedDataTable[d2];

        d3 = chars[dataIndex++];
        d4 = chars[dataIndex++];

        // i now equals numberQuadruple - 1, so encodedIndex is i * 3, the position for the last
        // group's bytes.
        if (isValidBase64Char(d3) && isValidBase64Char(d4)) {
            b3 = decodedDataTable[d3];
            b4 = decodedDataTable[d4];
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) ((b2 & 0xf) << 4 | (b3 >> 2) & 0xf);
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
            return decodedData;
        } else {
            if (isPadChar(d3) && isPadChar(d4)) {
                // With two pads only 8 bits are kept, so b2's low four bits must be zero; "TQ=="
                // passes (b2 = 16) and decodes to 77, while "TR==" (b2 = 17) returns null.
                if ((b2 & 0xf) != 0)
                    return result;
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;
            } else if (isValidBase64Char(d3) && isPadChar(d4)) {
                b3 = decodedDataTable[d3];
                if ((b3 & 0x3) != 0)
                    return result;
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[encodedIndex] = (byte) ((b2 & 0xf) << 4 | (b3 >> 2) & 0xf);
                return tmp;
            } else {
                // Reached for a pad in the third place followed by data, or for any other
                // non-alphabet character in the last two places.
                return result;
            }
        }

    }


    private static boolean isValidBase64Char(char b) {
        // The bound is checked first so characters at or above 128 never index the 128-entry
        // table.
        if (b < 128 && DECODE_TABLE[b] != -1) {
            return true;
        } else {
            return false;
        }
    }

}

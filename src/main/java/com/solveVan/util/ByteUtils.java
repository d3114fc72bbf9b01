/*
 * Static helpers for controller packets: readValue packs a run of bytes into an int, most
 * significant byte first, and isErrorPacket marks replies that hold no data.
 */
package com.solveVan.util;

/**
 * Reads values out of controller packets.
 */
public final class ByteUtils {
    private static final String ERROR_TEXT = "Serialproblem";

    private ByteUtils() {
        super();
    }

    /**
     * Big-endian value of length bytes from offset; signed values are sign-extended from the top
     * byte.
     */
    public static int readValue(byte[] data, int offset, int length, boolean signed) {
        // Only the first byte keeps its sign: for example, signed bytes 0xFF 0x38 give -1, then
        // (-1 << 8) | 0x38 = -200.
        int value = signed ? data[offset] : data[offset] & 0xFF;
        for(int i = 1; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * An empty packet, or one carrying the controller's serial error text, holds no data.
     */
    public static boolean isErrorPacket(byte[] data) {
        // Only a prefix as long as the error text is compared, so a longer packet that starts with
        // that text also counts as an error.
        return data.length == 0 || new String(data, 0, Math.min(data.length, ERROR_TEXT.length())).equals(ERROR_TEXT);
    }
}

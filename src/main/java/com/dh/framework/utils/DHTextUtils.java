/*
 * Text helpers: an empty check, lower-case hex formatting and UTF-8 encoding.
 */
package com.dh.framework.utils;

import java.nio.charset.Charset;

/**
 * Text helpers.
 */
public class DHTextUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DHTextUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Lower-case hex, two digits a byte. */
    public static String byteToHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension: byte 0xA5 is -91, -91 >> 4 is -6, and the low four
            // bits of -6 are 10, so the pair is a5.
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    /** The UTF-8 bytes of the text. */
    public static byte[] stringToByte(String text) {
        return text.getBytes(Charset.forName("UTF-8"));
    }
}

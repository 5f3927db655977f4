/*
 * Byte formatting helpers: hex text for a byte array, and the truncation of a long to one byte.
 */
package com.calsalio.ib.devicesdk.base.protocol.coder.utils;

public class StringUtil {

    /**
     * Upper-case hex, two digits a byte: {0x01, 0x04} gives "0104".
     */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking turns the signed byte into 0..255, so -1 prints as FF; an empty array gives
            // an empty string.
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The low eight bits as a signed byte: 0xF8 gives -8.
     */
    public static byte binaryToDecimal8(long value) {
        return (byte) (value & 0xff);
    }
}

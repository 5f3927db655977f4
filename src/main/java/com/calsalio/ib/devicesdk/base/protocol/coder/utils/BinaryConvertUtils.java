/*
 * Big-endian conversion of a long into a fixed number of bytes.
 */
package com.calsalio.ib.devicesdk.base.protocol.coder.utils;

public class BinaryConvertUtils {

    /**
     * The low length bytes of value, most significant first: (0x0104, 2) gives {0x01, 0x04}.
     */
    public static byte[] longToByteArray(long value, int length) {
        byte[] bytes = new byte[length];
        // Fills from the last byte backwards; higher bytes of value are dropped, and a length over
        // 8 leaves leading zeros.
        for (int i = length - 1; i >= 0; i--) {
            bytes[i] = (byte) (value & 0xff);
            value >>>= 8;
        }
        return bytes;
    }
}

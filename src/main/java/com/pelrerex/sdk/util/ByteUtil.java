/*
 * Writes shorts and ints as big-endian bytes, reads four such bytes back into an int, and encodes
 * strings as UTF-8; byte2Int reads exactly the layout int2byte writes, so the two round-trip.
 */
package com.pelrerex.sdk.util;

import java.nio.charset.StandardCharsets;

/** Conversions in the protocols' big-endian byte order. */
public class ByteUtil {

	public static byte[] short2byte(short value) {
		// High byte first: 0x1234 gives {0x12, 0x34}.
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	public static byte[] int2byte(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	/** The int at offset..offset+3. */
	public static int byte2Int(byte[] data, int offset) {
		// Masking each byte with 0xff stops sign extension: {0,0,0,0x80} gives 128, not -128.
		// Fewer than four bytes from offset throws ArrayIndexOutOfBoundsException.
		return (data[offset] & 0xff) << 24 | (data[offset + 1] & 0xff) << 16 | (data[offset + 2] & 0xff) << 8
				| (data[offset + 3] & 0xff);
	}

	/** The string's UTF-8 bytes; null gives none. */
	public static byte[] str2Byte(String str) {
		return str == null ? new byte[0] : str.getBytes(StandardCharsets.UTF_8);
	}
}

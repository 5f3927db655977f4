/*
 * Builds and parses frames laid out as 0x3A, a big-endian 16-bit length, a version byte, a
 * big-endian 16-bit command, the payload and a CRC-8 byte. The length field counts version,
 * command, payload and CRC, so it is the payload size plus 4. The CRC covers every byte after 0x3A
 * up to but not including the CRC itself, and decode rejects frames whose CRC differs.
 */
package com.calsalio.ib.devicesdk.base.blewifi;

import android.util.Log;

public class Codec3A {
    private static final String TAG = Codec3A.class.getSimpleName();

    public static class CmdInfo {
        public int length;
        public byte version;
        public int cmd;
        public byte[] data;
        public byte crc;
    }

    public static CmdInfo decode(byte[] pkt) {
        // Seven bytes is the size of a frame with an empty payload.
        if (pkt == null || pkt.length < 7) {
            return null;
        }
        // Only the CRC is checked; the start byte and length field are not compared with the
        // array, and the payload size comes from the array length.
        byte expectedCrc = crc8(pkt, 1, pkt.length - 1);
        if (expectedCrc != pkt[pkt.length - 1]) {
            Log.d(TAG, "Expected crc " + expectedCrc + " not matched with " + bytes2String(pkt));
            return null;
        }
        CmdInfo info = new CmdInfo();
        // big-endian 16-bit fields, as written by encode()
        info.length = ((pkt[1] & 0xFF) << 8) + (pkt[2] & 0xFF);
        info.version = pkt[3];
        info.cmd = ((pkt[4] & 0xFF) << 8) + (pkt[5] & 0xFF);
        info.data = new byte[pkt.length - 7];
        System.arraycopy(pkt, 6, info.data, 0, info.data.length);
        info.crc = pkt[pkt.length - 1];
        return info;
    }

    public static byte[] encode(byte version, int cmd, byte[] data) {
        // For example a 2-byte payload gives a 9-byte frame whose length field is 6.
        byte[] pkt = new byte[7 + data.length];
        pkt[0] = (byte) 0x3A;
        pkt[1] = (byte) ((4 + data.length >> 8) & 0xFF);
        pkt[2] = (byte) (4 + data.length & 0xFF);
        pkt[3] = version;
        pkt[4] = (byte) ((cmd >> 8) & 0xFF);
        pkt[5] = (byte) (cmd & 0xFF);
        System.arraycopy(data, 0, pkt, 6, data.length);
        // Written last, because the CRC covers the header and payload bytes filled in above.
        pkt[pkt.length - 1] = crc8(pkt, 1, pkt.length - 1);
        return pkt;
    }

    public static byte crc8(byte[] pData, int start, int stop) {
        int crc = 0;
        for (int b = start; b < stop; b++) {
            // Masking keeps a negative byte in 0..255, so only its eight bits are shifted through.
            int dbyte = pData[b];
            if (dbyte < 0) {
                dbyte = dbyte & 0xFF;
            }
            for (int i = 0; i < 8; i++) {
                int fb = (crc ^ dbyte) & 1;
                if (fb != 0) {
                    // Since crc is below 0x100, this equals (crc >> 1) ^ 0x8C, a reflected CRC-8
                    // step for polynomial 0x31 starting from zero.
                    crc = ((crc ^ 0x18) >> 1) | 0x80;
                } else {
                    crc >>= 1;
                }
                dbyte >>= 1;
            }
        }
        crc = crc & 0xFF;
        return (byte) crc;
    }

    public static String bytes2String(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Each byte becomes two uppercase hex digits, and null or empty input gives "".
                builder.append(String.format("%02X", b & 0xFF));
            }
            return builder.toString();
        } else {
            return "";
        }
    }
}

/*
 * Reads a device's identity from a BLE advertisement by walking its length-prefixed structures
 * until it finds a manufacturer-specific block with at least twelve data bytes. parse fills this
 * instance's fields and returns it, and the getters read them back. When parse returns null,
 * fields from an earlier successful parse remain.
 */
package com.calsalio.ib.devicesdk.base.blewifi;

import android.bluetooth.BluetoothDevice;

/**
 * What the module's BLE broadcast tells: its manufacturer-specific data (AD type 0xFF) holds,
 * after the 2-byte company id, the device type id (2 bytes, big-endian), the subtype id (1 byte),
 * the product number (1 byte) and the module's MAC (6 bytes). The ids are kept as decimal text,
 * the MAC as 12 uppercase hex digits.
 */
public class BelDetailBean {
    private static final int AD_MANUFACTURER = 0xFF;
    private static final int DATA_LENGTH = 12;
    private String devTypeId;
    private String devSubTypeId;
    private String productNo;
    private String mac;

    /** Returns this, filled from the scan record, or null when it holds no such data. */
    public BelDetailBean parse(BluetoothDevice device, int rssi, byte[] scanRecord) {
        int i = 0;
        // A zero length byte marks the end of the meaningful data, so the walk stops there and
        // returns null.
        while (i < scanRecord.length && (scanRecord[i] & 0xFF) > 0) {
            int length = scanRecord[i] & 0xFF;
            // A structure that claims more bytes than remain is malformed, so parsing gives up
            // rather than read past the array.
            if (i + length >= scanRecord.length) {
                return null;
            }
            // length counts the type byte as well, so length - 1 is the size of the data.
            if ((scanRecord[i + 1] & 0xFF) == AD_MANUFACTURER && length - 1 >= DATA_LENGTH) {
                // d skips the length byte, the type byte and the 2-byte company id.
                int d = i + 4;
                // For example, the bytes 0x01 0x2C give "300".
                devTypeId = String.valueOf(((scanRecord[d] & 0xFF) << 8) + (scanRecord[d + 1] & 0xFF));
                devSubTypeId = String.valueOf(scanRecord[d + 2] & 0xFF);
                productNo = String.valueOf(scanRecord[d + 3] & 0xFF);
                StringBuilder hex = new StringBuilder();
                for (int k = d + 4; k < d + 10; k++) {
                    hex.append(String.format("%02X", scanRecord[k] & 0xFF));
                }
                mac = hex.toString();
                return this;
            }
            // Moves past this structure's length byte and its length bytes of content.
            i += length + 1;
        }
        return null;
    }

    public String getDevTypeId() {
        return devTypeId;
    }

    public String getDevSubTypeId() {
        return devSubTypeId;
    }

    public String getProductNo() {
        return productNo;
    }

    public String getMac() {
        return mac;
    }
}

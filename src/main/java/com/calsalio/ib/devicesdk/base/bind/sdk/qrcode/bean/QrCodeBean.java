/*
 * Read-only fields filled from JSON: a stays 0 and m and i stay null when their keys are absent.
 */
package com.calsalio.ib.devicesdk.base.bind.sdk.qrcode.bean;

import java.io.Serializable;

/**
 * The JSON in a new-style QR code's "param" query: a the product id, m the device's MAC, i its
 * IMEI.
 */
public class QrCodeBean implements Serializable {
    private int a;
    private String m;
    private String i;

    public int getA() {
        return a;
    }

    public String getM() {
        return m;
    }

    public String getI() {
        return i;
    }
}

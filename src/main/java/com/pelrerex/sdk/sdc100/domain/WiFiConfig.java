/*
 * Holds a Wi-Fi network name as raw bytes and its password as a String.
 */
package com.pelrerex.sdk.sdc100.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * WiFi信息
 * 
 */
public class WiFiConfig extends BaseBean {

    private static final long serialVersionUID = 1L;

    //ssid名称的原始字节
    private byte[] ssidRaw;
    //wi-fi密码
    private String password;

    public byte[] getSsidRaw() {
        return ssidRaw;
    }

    /**
     * Stores the array reference as given, so later changes to the caller's array show through
     * getSsidRaw.
     */
    public void setSsidRaw(byte[] ssidRaw) {
        this.ssidRaw = ssidRaw;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

package com.calsalio.ib.devicesdk.base.module.bean;

import java.io.Serializable;

/**
 * A Wi-Fi network: its ssid and password, as the module is configured with.
 */
public class WiFiBean<T> implements Serializable {
    private String ssid;
    private String password;

    public WiFiBean() {
    }

    public WiFiBean(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "WiFiBean{ssid='" + ssid + "'}";
    }
}

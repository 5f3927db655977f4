package com.calsalio.ib.devicesdk.base.device.bean;

/**
 * A named setting from device/getParamValue; value holds the product's device config as JSON
 * text.
 */
public class DigitalBean {
    private String value;

    public String getValue() {
        return value;
    }
}

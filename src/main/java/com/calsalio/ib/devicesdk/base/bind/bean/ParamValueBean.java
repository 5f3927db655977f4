/*
 * Read-only carrier of one string; with no setter, value stays null unless filled externally.
 */
package com.calsalio.ib.devicesdk.base.bind.bean;

import java.io.Serializable;

/**
 * One value of the cloud's parameter store (device/getParamValue).
 */
public class ParamValueBean implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }
}

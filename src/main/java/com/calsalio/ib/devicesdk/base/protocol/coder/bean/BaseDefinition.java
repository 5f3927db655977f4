/*
 * Only getters are declared; nothing in this class sets the fields.
 */
package com.calsalio.ib.devicesdk.base.protocol.coder.bean;

import java.io.Serializable;

/**
 * One field of a protocol: its property name and where it sits. For a field, index and length
 * are its bits in the updateFlag; for "updateFlag" itself, length is its size in bytes.
 */
public class BaseDefinition implements Serializable {
    private String property;
    private int index;
    private int length;

    public String getProperty() {
        return property;
    }

    public int getIndex() {
        return index;
    }

    public int getLength() {
        return length;
    }
}

package com.calsalio.ib.devicesdk.base.protocol.coder.bean;

import java.io.Serializable;

/**
 * One field of a protocol: its property name and where it sits. For a field, index and length
 * are its bits in the updateFlag; for "updateFlag" itself, length is its size in bytes.
 */
public class BaseDefinition implements Serializable {
    private final String property;
    private final int index;
    private final int length;

    public BaseDefinition(String property, int index, int length) {
        this.property = property;
        this.index = index;
        this.length = length;
    }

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

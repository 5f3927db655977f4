/*
 * A serializable holder for the field list of one command. getDefinitions may return null, which
 * get0104Mapper checks for.
 */
package com.calsalio.ib.devicesdk.base.protocol.coder.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The fields of one command of a device's protocol. The encoders look it up by the id
 * "dataVersion-deviceType-deviceSubType-COMMAND" (the command as four hex digits), or
 * "productId-COMMAND".
 */
public class ProtocolDefinition implements Serializable {
    private List<BaseDefinition> definitions;

    public List<BaseDefinition> getDefinitions() {
        return definitions;
    }
}

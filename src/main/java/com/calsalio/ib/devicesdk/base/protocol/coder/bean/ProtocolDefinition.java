package com.calsalio.ib.devicesdk.base.protocol.coder.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The fields of one command of a device's protocol. Its id is the key the encoders look it up by:
 * "dataVersion-deviceType-deviceSubType-COMMAND" (the command as four hex digits), or
 * "productId-COMMAND".
 */
public class ProtocolDefinition implements Serializable {
    private final String id;
    private final List<BaseDefinition> definitions;

    public ProtocolDefinition(String id, List<BaseDefinition> definitions) {
        this.id = id;
        this.definitions = definitions;
    }

    public String getId() {
        return id;
    }

    public List<BaseDefinition> getDefinitions() {
        return definitions;
    }
}

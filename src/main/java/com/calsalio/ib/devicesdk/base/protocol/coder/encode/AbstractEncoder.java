/*
 * Subclasses implement encode to turn an object into bytes, and each instance takes the
 * ProtocolManager singleton when it is constructed.
 */
package com.calsalio.ib.devicesdk.base.protocol.coder.encode;

import com.calsalio.ib.devicesdk.base.protocol.ProtocolManager;

/**
 * Base of the encoders; they look their protocol definitions up in the ProtocolManager.
 */
public abstract class AbstractEncoder {
    protected ProtocolManager protocolXmlManager = ProtocolManager.getInstance();

    public abstract byte[] encode(Object object);
}

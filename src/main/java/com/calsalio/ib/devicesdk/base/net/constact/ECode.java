package com.calsalio.ib.devicesdk.base.net.constact;

/**
 * Base of the event key classes, such as DeviceControlEvent.
 */
public class ECode {
}

/*
 * Empty marker interface that declares no methods.
 */
package com.calsalio.ib.devicesdk.base.mqtt.callback;

public interface IDevCallback {
}

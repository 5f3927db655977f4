/*
 * Response envelope with an untyped Object payload, returned by BindManager.unbindDevice.
 */
package com.calsalio.ib.devicesdk.base.v5x.response;

public class UnbindRsp extends BaseRsp<Object> {
}

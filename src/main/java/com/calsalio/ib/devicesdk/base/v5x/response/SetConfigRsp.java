/*
 * Response envelope whose payload is left untyped as Object.
 */
package com.calsalio.ib.devicesdk.base.v5x.response;

public class SetConfigRsp extends BaseRsp<Object> {
}

/*
 * Response envelope whose payload carries one device id and prints as a one-field JSON-like
 * object.
 */
package com.calsalio.ib.devicesdk.base.v5x.response;

public class BindRsp extends BaseRsp<BindRsp.Data>{

    public static class Data {
        public String deviceId;

        @Override
        public String toString() {
            return "{" +
                    "\"deviceId\":\"" + deviceId +
                    "\"}";
        }
    }
}

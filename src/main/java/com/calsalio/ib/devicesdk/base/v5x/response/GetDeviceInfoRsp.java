/*
 * Response envelope whose payload is a flat record of one device's house, room, product, module,
 * binding, sharing and online fields. Nothing here checks or converts them.
 */
package com.calsalio.ib.devicesdk.base.v5x.response;

public class GetDeviceInfoRsp extends BaseRsp<GetDeviceInfoRsp.Data> {
    public static class Data {
        public int houseId;
        public String deviceCode;
        public String roomName;
        public int roomId;
        public int productId;
        public int bindType;
        public String devId;
        public String physicalAddr;
        public int share;
        public String deviceId;
        public int moduleId;
        public String macAddress;
        /**
         * bindTime is held as a String, so no date parsing happens in this class.
         */
        public String bindTime;
        public int moduleType;
        public int productFlag;
        public String deviceName;
        public int authType;
        public String productName;
        public int onlineStatus;
        public String authUserId;
        public String productCode;
        public String productIcon;
    }
}

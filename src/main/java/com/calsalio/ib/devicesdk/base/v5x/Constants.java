/*
 * Groups plain int codes into nested holder classes, one per field they describe, so callers write
 * a name such as Constants.AppType.ANDROID instead of a bare number; ApiV5x sends AppType.ANDROID
 * as the appType parameter of every request. The holders are separate sets and are not
 * interchangeable.
 */
package com.calsalio.ib.devicesdk.base.v5x;

public class Constants {
    public static class AuthType {
        public static final int ALL = 0;
        public static final int CONTROL = 1;
        public static final int VIEW = 2;
        public static final int SCAN = 3;
    }

    /**
     * BindType and ModuleType share codes 1 to 6 and 8, but only BindType defines 7, as PLUG.
     */
    public static class BindType {
        public static final int WIFI = 1;
        public static final int BLE = 2;
        public static final int AUDIO = 3;
        public static final int GSM = 4;
        public static final int INFRARED = 5;
        public static final int DIRECT = 6;
        public static final int PLUG = 7;
        public static final int ZIGBEE = 8;
    }

    public static class ModuleType {
        public static final int WIFI = 1;
        public static final int BLE = 2;
        public static final int AUDIO = 3;
        public static final int GSM = 4;
        public static final int INFRARED = 5;
        public static final int DIRECT = 6;
        public static final int ZIGBEE = 8;
    }

    public static class OnlineStatus {
        public static final int ONLINE = 1;
        public static final int OFFLINE = 2;
    }

    //product type
    public static class ProductFlag {
        /**
         * Codes here start at 0, while Share and OnlineStatus use 1 and 2.
         */
        public static final int LEGACY_DEVICE = 0;
        public static final int NEW_DEVICE = 1;
    }

    public static class Share {
        public static final int YES = 1;
        public static final int NO = 2;
    }

    public static class AppType {
        public static final int ANDROID = 1;
        public static final int IOS = 2;
    }
}

/*
 * Builds server request paths and holds request parameter names. Two private prefixes are computed
 * once when Const loads. Each uses an AppNetDelegate override when it is non-null and otherwise
 * the HTTP version. Path joins those prefixes, or version strings read directly, with fixed
 * endpoint suffixes. Param holds the key strings used when building requests.
 */
package com.calsalio.ib.devicesdk.base.bind.util;

import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;

public class Const {

    /**
     * Evaluated once when the class loads, so later changes to httpPrefixDevice or the HTTP
     * version do not alter paths already built. If httpPrefixDevice is null and getHttpVersion()
     * returns "v1", this becomes "/v1", and DEVICETYPE_PATH becomes "/v1/device/getDeviceType".
     */
    private static String PREFIX_DEVICE = "/" + (AppNetDelegate.httpPrefixDevice == null ? AppNetDelegate.getHttpVersion() : AppNetDelegate.httpPrefixDevice);
    private static String PREFIX_USER = "/" + (AppNetDelegate.httpPrefixUser == null ? AppNetDelegate.getHttpVersion() : AppNetDelegate.httpPrefixUser);
    /**
     * Path's initialisers read Const's private prefixes, which makes Const initialise first, so
     * the prefixes exist before any path is built.
     */
    public static class Path {

        //设备子分类
        public static String DEVICESUBTYPE_PATH;   //新增子品类(新多品类针对型号)
        //设备大类
        public static String DEVICETYPE_V1_PATH;
        //是否绑定过设备
        public static String IS_BIND_V1_PATH;
        //设备大类种类信息(热点匹配)
        public static String DEVICETYPE_HOT_PATH;
        public static String DEVICETYPE_PATH;   //设备大类种类信息
        /**
         * This is the only final path. Its initialiser runs before the static block below, and the
         * other paths stay reassignable at runtime.
         */
        public static final String DEVICETYPE_HOT_V1_PATH = PREFIX_DEVICE + "/device/hotDevice";   //获取新添加设备大类种类信息(热点匹配)
        //获取绑定配置,mac/imel信息
        public static String GET_BIND_CONFIG_PATH;
        //绑定设备
        public static String BIND_PATH;
        //绑定设备(新接口)
        public static String BIND_PATH_NEW;
        //绑定双码
        public static String CODE_BIND;   //双码
        //调用绑定状况
        public static String GET_BIND_STATE_PATH;
        //获取绑定Html5地址
        public static String GET_BIND_HTML5_PATH;
        //绑定产品信息请求
        public static String GET_BIND_PRODUCT_CODE_PATH;

        public static String GET_GETPRODUCTIDBYMAC_PATH;

        //设置蓝牙升级的版本
        public static String SET_BLE_VERSION_PATH;

        public static String GET_AUTHDEVICE_PATH;

        public static String USER_INFO;

        public static String CONF_SET_PATH;

        public static String GETBIND;

        public static String GETBIND_NEW;
        static {
            // Unlike GETBIND_NEW, this ignores the httpPrefixDevice override and uses
            // getHttpVersion() directly, so the two can differ once the override is set.
            GETBIND = "/" + AppNetDelegate.getHttpVersion() + "/device/getBind";
            GETBIND_NEW = PREFIX_DEVICE + "/device/getBind";
            IS_BIND_V1_PATH = PREFIX_DEVICE + "/device/isBind";
            // Same value as DEVICETYPE_PATH below, and both use the device prefix.
            DEVICETYPE_V1_PATH = PREFIX_DEVICE + "/device/getDeviceType";
            DEVICETYPE_HOT_PATH = PREFIX_DEVICE + "/device/getDeviceTypeAndHot";
            DEVICETYPE_PATH = PREFIX_DEVICE + "/device/getDeviceType";   //设备大类种类信息
            DEVICESUBTYPE_PATH = PREFIX_DEVICE + "/device/product/list";   //新增子品类(新多品类针对型号)
            // This path and the BIND_PATH, GET_BIND_STATE_PATH and SET_BLE_VERSION_PATH paths read
            // getHttpVersion() directly and bypass the device prefix override.
            GET_BIND_CONFIG_PATH = "/" + AppNetDelegate.getHttpVersion() + "/device/getBindConfig";
            BIND_PATH = "/" + AppNetDelegate.getHttpVersion() + "/device/bind";
            // Both bind paths here use the separate getHttpVersionV5x() version and an /app/api
            // segment.
            BIND_PATH_NEW = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/bind";
            CODE_BIND = "/" + AppNetDelegate.getHttpVersionV5x() + "/app/api/device/code/bind";
            GET_BIND_STATE_PATH = "/" + AppNetDelegate.getHttpVersion() + "/device/getBindState";
            GET_BIND_HTML5_PATH = PREFIX_DEVICE + "/device/getParamValue";
            GET_BIND_PRODUCT_CODE_PATH = PREFIX_DEVICE + "/device/getProductByIdOrCode";
            GET_GETPRODUCTIDBYMAC_PATH = PREFIX_DEVICE + "/device/getProductIdByMac";
            SET_BLE_VERSION_PATH = "/" + AppNetDelegate.getHttpVersion() + "/device/setBleVersion";
            // The only path built on the user prefix rather than the device prefix.
            USER_INFO = PREFIX_USER + "/user/get";
            GET_AUTHDEVICE_PATH = PREFIX_DEVICE + "/device/authDevice";
            CONF_SET_PATH = PREFIX_DEVICE + "/device/config/set";


        }
    }


    /**
     * 请求参数名
     */
    public static class Param {
        /**
         * Unlike the other members, which are parameter names, this holds a value.
         */
        public static final String _VERSION = "1.1";
        public static final String MACS = "macs";
        public static final String VERSION = "version";
        public static final String APPTYPE = "appType";
        public static final String PRODUCTID = "productId";
        public static final String MACADDRESS = "macAddress";
        public static final String DEVICEPARAM = "deviceParam";
        public static final String DEVICEIDENTIFIER = "deviceIdentifier";
        public static final String PROTOCOL = "protocol";
        public static final String DEVICEBRANDID = "deviceBrandId";
        public static final String DEVICETYPEID = "deviceTypeId";
        public static final String BARCODE = "barCode";
        public static final String IMEI = "imei";
        public static final String DEVICEID = "deviceId";
        public static final String BINDTYPE = "bindType";
        public static final String BINDCODE = "bindCode";
        public static final String DEVICESUBTYPEID = "deviceSubtypeId";
        public static final String DEVICECODE = "deviceCode";
        public static final String MAC = "mac";
        public static final String DATAVERSION = "dataVersion";
        public static final String TIMEZONE = "timeZone";
    }

}

/*
 * Builds the relative REST paths for device detail, upgrade, room and device control requests from
 * version prefixes supplied by AppNetDelegate. The two prefixes are computed once when the class
 * initializes, and the nested classes concatenate them into their static fields at their own
 * initialization, so later changes in AppNetDelegate do not reach these strings. Device paths use
 * the device prefix, while room and user lookup paths add a slash before the user prefix. The
 * fields are public and not final, so any caller can reassign them.
 */
package com.calsalio.ib.devicesdk.base.device.utils;

import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;

public class DeviceBizConfigPath {

    /**
     * Already starts with a slash; if getHttpVersion() returned v1, DEV_DETAIL would be
     * /v1/device/getDeviceInfo.
     */
    protected static String API_DEVICE_PREFIX = "/" + AppNetDelegate.getHttpVersion();

    /**
     * Holds no leading slash, so each path built from it adds one; it falls back to the HTTP
     * version when no user prefix is set.
     */
    protected static String API_USER_PREFIX = AppNetDelegate.httpPrefixUser == null ? AppNetDelegate.getHttpVersion() : AppNetDelegate.httpPrefixUser;

    public static class DevDetail{
        /**
         * Same path as DeviceControl.GETDEVICEINFO.
         */
        public static String DEV_DETAIL = API_DEVICE_PREFIX + "/device/getDeviceInfo";              //设备详情
        public static String DEV_UPGRADE = API_DEVICE_PREFIX + "/device/update";                    //设备升级
        public static String DEV_UNBIND = API_DEVICE_PREFIX + "/device/unbind";                     //解绑设备
        public static String DEV_UPGRADE_CHECK = API_DEVICE_PREFIX + "/device/upgrade/check";       //检查设备是否可升级
        public static String DEV_UPGRADE_CONFIRM = API_DEVICE_PREFIX + "/device/upgrade/confirm";   //设备升级确认
        public static String DEV_UPGRADE_PROGRESS = API_DEVICE_PREFIX + "/device/upgrade/progress";   //设备升级进度

        public static String DEV_UPGRADE_CONFIRM_SUCCESS = API_DEVICE_PREFIX + "/device/upgrade/confirmSuccess";   //设备升级成功确认

        public static String DEV_ROOM_LIST = "/" + API_USER_PREFIX + "/user/room/list"; //查询房间列表
        public static String DEV_ROOM_ADD = "/" + API_USER_PREFIX + "/user/room/add";   //添加房间
        public static String DEV_ROOM_DEL = "/" + API_USER_PREFIX + "/user/room/delete";   //删除房间

        public static String DEV_UPGRADE_WIFI_CONFIRM = API_DEVICE_PREFIX + "/device/upgrade/wifi/confirm";   //wifi模块升级确认

        public static String DEV_UPGRADE_WIFI_CHECK = API_DEVICE_PREFIX + "/device/upgrade/wifi/check"; //wifi模块是否可升级

    }

    public static class DeviceControl{

        public static String GETBIND = API_DEVICE_PREFIX + "/device/getBind";                 //获取绑定设备

        public static String GETPROTOCOLLISTBYPRODUCTID = API_DEVICE_PREFIX + "/device/protoManage/getProtocolListByProductId";   //获取设备协议列表

        public static String SETCONFIG = API_DEVICE_PREFIX + "/device/config/set";              //设置设备配置

        public static String GETCONFIG = API_DEVICE_PREFIX + "/device/config/get";              //获取设备配置

        public static String GETDEVICEINFO = API_DEVICE_PREFIX + "/device/getDeviceInfo";     //获取设备信息

        public static String GETRUN = API_DEVICE_PREFIX + "/device/data/get";                       //获取设备运行状态

        public static String GETERRORDATA = API_DEVICE_PREFIX + "/device/data/getErrorData";        //查看异常数据

        public static String UPLOADBLEDATA = API_DEVICE_PREFIX + "/device/data/upload";             //设备上传运行数据

        public static String UPLOADBLEDATA2 = API_DEVICE_PREFIX + "/device/data/common/upload";     //公共设备上传

        public static String GETDEVICEAUTHUSER = API_DEVICE_PREFIX +"/device/auth/getDeviceAuthUser";   //设备被授权用户列表


        public static String GETUSERBYACCOUNT = "/" + API_USER_PREFIX +"/user/getUserByAccount";          //查询用户

        public static String INVITE = API_DEVICE_PREFIX+"/device/auth/invite";       //邀请用户

        public static String DEL = API_DEVICE_PREFIX+"/device/auth/del";       //删除授权用户

        /**
         * Computed on its own: uses the device prefix when one is set, else the HTTP version, and
         * adds its own slash, so it does not depend on API_DEVICE_PREFIX.
         */
        public static String GET_DIGITAL_PATH = "/" + (AppNetDelegate.httpPrefixDevice == null ?  AppNetDelegate.getHttpVersion() : AppNetDelegate.httpPrefixDevice) + "/device/getParamValue";


    }

}

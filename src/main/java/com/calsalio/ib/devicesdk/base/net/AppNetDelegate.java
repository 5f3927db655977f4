/*
 * Holds process-wide static network settings: the Application reference, a table from API keys to
 * an HTTP method and path, request flags, and URL prefix fields. initOkHttps has to run first. It
 * stores the Application, configures OkHttpManager and starts the database layer, and until then
 * getAppContext returns null and getResString falls back to its default. setPostApi and setGetApi
 * fill the API table, and getApiConfig reads it back. getHttpPrefixMqtt falls back to a built-in
 * path when no prefix has been set, and onTerminate clears part of the shared RxBus.
 */
package com.calsalio.ib.devicesdk.base.net;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.net.base.RxBus;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.OkHttpManager;
import com.calsalio.ib.devicesdk.base.sql.AppSqliteDelegate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AppNetDelegate {
    /**
     * A plain HashMap with no locking, so writes should not race with reads. Storing under an
     * existing key replaces the earlier config, and a lookup of an unknown key gives null.
     */
    protected static Map<String,ApiConfig> apiConfigs = new HashMap<>();
    /**
     * Relative endpoint paths grouped by area: device, MQTT, messages, user, account and app
     * upgrade.
     */
    public static class ApiKey{

        /*** device **/
        public static final String DEVICE_PRODUCT_GET_BY_DEVICE_ID = "device/product/getBydeviceId";//根据设备id获取其所属产品
        public static final String MQTT_GET_CONFIG = "mqtt/getConfig";
        public static final String CMS_GET_MSG_LIST_BY_PAGE = "app/cms/message/getListByPage";
        public static final String GET_DEVICE_TYPE_AND_HOT = "device/getDeviceTypeAndHot";
        public static final String CMS_MESSAGE_UPDATE = "app/cms/message/update";
        /**********消息接口************/
         public static final String CMS_GET_MSG_TYPE_LIST = "app/cms/message/getMsgTypeList";
        public static final String CMS_MSG_GET = "app/cms/message/get";
        public static final String CMS_MSG_DELETE = "app/cms/message/delete";
        public static final String CMS_MSG_READED = "app/cms/message/msgReaded";

        public static final String USER_GET = "user/get";
        public static final String USER_GET_USER_BY_ACCOUNT = "user/getUserByAccount";//用户获取
        public static final String ACCOUNT_CHECK_VERICODE = "account/checkVeriCode";
        public static final String ACCOUNT_LOGIN_BY_MOBILE_PHONE = "account/loginByMobilePhone";
        public static final String GET_DEVICE_PARAM = "device/getParamValue";
        public static final String ACCOUNT_REGISTER_SET_ACCOUNT = "account/register/setAccount";
        public static final String DEVICE_AUTH_AGREE = "device/auth/agree";
        public static final String DEVICE_AUTH_INVITE = "device/auth/invite";
        public static final String FRIEND_AGREE = "friend/agree";
        public static final String CMS_APP_GET_LATEST_VERSION = "app/cms/app/upgrade/getLatestVersion";
        public static final String CMS_APP_UPGRADE_GET = "app/cms/app/upgrade/get";//应用升级管理
    }

    /**
     * Pairs an HTTP method string with a path and a flag that forces signing. The two-argument
     * constructor sets that flag to false.
     */
    public static class ApiConfig implements Serializable{
        public ApiConfig(String method,String path){
            this(method,path,false);
        }

        public ApiConfig(String method,String path,boolean forceSignature){
            this.method = method ;this.path = path; this.forceSignature = forceSignature;
        }
        private String path;
        private String method;
        private boolean forceSignature;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMethod() {
            return method;
        }

        /**
         * The comparison is case-sensitive, so a method of "get" counts as neither GET nor POST,
         * and a null method gives false.
         */
        public boolean isGet(){
            return TextUtils.equals(METHOD_GET,method);
        }

        public boolean isPost(){
            return TextUtils.equals(METHOD_POST, method);
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public boolean isForceSignature() {
            return forceSignature;
        }

        public void setForceSignature(boolean forceSignature) {
            this.forceSignature = forceSignature;
        }
    }

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static boolean postForAllRequest = false;
    public static boolean useLocalTimestamp = false;

    /**
     * 是否强制AccessToken签名
     */
    public static boolean forceAccessToken = false;
    public static boolean signWithPartsParam = false;
    public static boolean IS_OPEN_PLATFORM = false;

    /**
     * All prefixes start as null, and a null one counts as unset. Of these fields, only
     * httpPrefixMqtt is read in this class.
     */
    public static String httpV5xPrefix = null;
    public static String httpPrefixAccount = null;
    public static String httpPrefixDevice = null;
    public static String httpPrefixMqtt = null;
    public static String httpPrefixUser = null;
    public static String httpPrefixApp=null;
    public static String httpPrefixPush=null;


    /**
     * Returns null until initOkHttps has stored an Application.
     */
    public static Context getAppContext() {
        return app == null ? null :app.getApplicationContext();
    }

    private static Application app;

    /**
     * The Application is stored first so that getAppContext and getResString work afterwards.
     * Certificates and the three timeouts are then set from OkHttpManager's own defaults, and the
     * same Application is passed to the database layer.
     */
    public static void initOkHttps(Application app){
        AppNetDelegate.app = app;
        OkHttpManager.setCertificates();
        OkHttpManager.setConnectTimeout(OkHttpManager.connectTimeOut);
        OkHttpManager.setReadTimeout(OkHttpManager.readTimeOut);
        OkHttpManager.setWriteTimeout(OkHttpManager.writeTimeOut);
        AppSqliteDelegate.initActiveAndroid(app);
    }

    /**
     * 添加数据bean
     */
    public static void addModelClass(Class ... modelClasses) {
        AppSqliteDelegate.addModelClass(modelClasses);

    }


    /***
     * 获取string.xml中的内容
     */
    private static String getResString(int key,String def)
    {
        String value = "";
        if (app != null)
        {
            value = app.getString(key);
            if (!TextUtils.isEmpty(value))
            {
                return value;
            }
        }

        return def;
    }

    /**
     * Only null is skipped, so an empty string wins. For example, (null, "x") gives "x" but ("",
     * "x") gives "". A null array, or all-null arguments, give "".
     */
    private static String getFirstNonNullString(String ...strings)
    {
        if (strings != null)
        {
            for (String string : strings)
            {
                if (string != null)
                {
                    return string;
                }
            }
        }

        return "";
    }

    /**
     * A prefix set to the empty string is returned as is rather than replaced by the default.
     */
    public static String getHttpPrefixMqtt(){
        return getFirstNonNullString(httpPrefixMqtt, "v5x/app/api");
    }

    public static String getHttpVersion() {
        return "v1";
    }


    public static String getHttpVersionV5x() {
        return "v5x";
    }

    /**
     * clearEvent empties only RxBus's per-class list table, the one filled by register1.
     * Name-keyed subjects and context subscriptions stay registered.
     */
    public static void onTerminate()
    {
        RxBus.getInstance().clearEvent();
    }

    /**
     * Overwrites any config already stored under the same api key. The signature flag is left
     * false.
     */
    public static void setPostApi(String api,String path){
        apiConfigs.put(api,new ApiConfig(METHOD_POST,path));
    }
    public static void setGetApi(String api,String path){
        apiConfigs.put(api,new ApiConfig(METHOD_GET,path));
    }

    public  static ApiConfig getApiConfig(String api){
        return apiConfigs.get(api);
    }
}

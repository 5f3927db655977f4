/*
 * Offers one static entry point for device setup, login tokens, binding, live device data, control
 * commands and firmware updates. init must be called first: it keeps the application context, sets
 * up the HTTP layer, registers the API, bind and Bluetooth module services, and starts the MQTT
 * manager. config and refreshToken write credentials into shared static holders. Almost every
 * other method logs its arguments through Logc, then passes the call to a manager or API singleton
 * and returns that object's Observable or LiveData unchanged.
 */
package com.calsalio.ib.devicesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.calsalio.ib.devicesdk.base.bind.BindSDK;
import com.calsalio.ib.devicesdk.base.bind.HService;
import com.calsalio.ib.devicesdk.base.bind.api.http.BindHttpApi;
import com.calsalio.ib.devicesdk.base.bind.api.http.SampleHeTHttpApi;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevAllBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevBrandBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevHotProductBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevTypeIdBean;
import com.calsalio.ib.devicesdk.base.bind.inter.OnBindListener;
import com.calsalio.ib.devicesdk.base.bind.inter.OnScanListener;
import com.calsalio.ib.devicesdk.base.blewifi.ClifeBleWifiModuleImpl;
import com.calsalio.ib.devicesdk.base.device.control.DeviceApi;
import com.calsalio.ib.devicesdk.base.device.control.bean.DeviceRunData;
import com.calsalio.ib.devicesdk.base.device.detail.DetailApi;
import com.calsalio.ib.devicesdk.base.device.detail.bean.FirewareUpdateProgressBean;
import com.calsalio.ib.devicesdk.base.device.detail.bean.FirmwareUpdateBean;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.module.BindModuleManager;
import com.calsalio.ib.devicesdk.base.module.api.ModuleApiService;
import com.calsalio.ib.devicesdk.base.module.api.callback.IHeTHttpApi;
import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.biz.MqttConnManager;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.constact.AppConstant;
import com.calsalio.ib.devicesdk.base.net.data.api.token.TokenManager;
import com.calsalio.ib.devicesdk.base.net.data.api.token.model.AuthModel;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.tools.Logc;
import com.calsalio.ib.devicesdk.base.v5x.response.GetBindRsp;
import com.calsalio.ib.devicesdk.base.v5x.response.UnbindRsp;
import com.calsalio.ib.devicesdk.event.OnlineStateListener;
import com.calsalio.ib.devicesdk.event.RunningDataListener;
import com.calsalio.ib.devicesdk.manager.BindManager;
import com.calsalio.ib.devicesdk.manager.ControlManager;
import com.calsalio.ib.devicesdk.utils.DataUtil;

import java.util.Arrays;
import java.util.List;

import rx.Observable;

public class DeviceSDK {

    /**
     * Public and static, so any class can read it. It is null until init runs and becomes null
     * again after release.
     */
    public static Context mContext;

    /**
     * 初始化
     */
    public static void init(Application application) {
        Logc.st("init " + application);
        mContext = application;
        AppNetDelegate.initOkHttps(application);
        // The bean classes are registered with the network layer here, before the services below.
        initDB();
        //注册api服务
        ModuleApiService.registerService(IHeTHttpApi.class, SampleHeTHttpApi.class);
        //注册设备绑定的服务
        HService.registerService(BindSDK.class);
        //注册蓝牙设备模块
        BindModuleManager.getInstance().registerModule(310, ClifeBleWifiModuleImpl.class);
        HetMqttManager.getInstances().init(application);
        // The largest int value is passed as the reconnect retry time.
        MqttConnManager.getInstances().setRetryReconnectTime(Integer.MAX_VALUE);
    }

    private static void initDB() {
        AppNetDelegate.addModelClass(DevProductBean.class, DevBrandBean.class, DevTypeIdBean.class, DevHotProductBean.class, DevAllBean.class);
    }

    /**
     * 释放
     */
    public static void release() {
        Logc.st("release");
        // The context is cleared before the MQTT manager is destroyed. Call init again to use the
        // SDK after this.
        mContext = null;
        HetMqttManager.getInstances().destroy();
    }


    /**
     * 请求的基础配置
     *
     * @param appId     api id
     * @param appSecret api 密钥
     * @param level     日志级别
     */
    public static void config(String appId, String appSecret, int level) {
        Logc.st("config " + appId + ", " + level);
        // These are static fields, so the values apply to the whole process until config is called
        // again.
        AppConstant.APPID = appId;
        AppConstant.APP_SECRET = appSecret;
        Logc.mLevel = level;
    }

    /**
     * 刷新token
     *
     * @param accessToken 访问token
     * @param refreshToken 刷新token
     */
    public static void refreshToken(String accessToken, String refreshToken) {
        Logc.st("refreshToken ---->");
        // A new AuthModel is built on every call and given to the TokenManager singleton. This
        // call only stores the tokens; debugToken is the call that contacts the server.
        AuthModel model = new AuthModel();
        model.setAccessToken(accessToken);//用户token
        model.setRefreshToken(refreshToken);
        TokenManager.getInstance().setAuthModel(model);
    }


    /**
     * 到远程验证,刷新token
     */
    public static Observable<ApiResult<AuthModel>> debugToken() {
        Logc.st("debugToken");
        return BindHttpApi.getInstance().refreshToken();
    }

    /**
     * 获取具备绑定功能的设备
     *
     * @param deviceType 设备类型
     */
    public static MutableLiveData<ApiResult<List<DevProductBean>>> getBindProducts(int... deviceType) {
        Logc.st("getBindDevices " + Arrays.toString(deviceType));
        // The request is started first. The caller then gets the mApiResultProducts field of the
        // BindManager instance, which is a LiveData to observe, not the product list itself.
        BindManager.instance().getBindDevice(deviceType);
        return BindManager.instance().mApiResultProducts;
    }

    /**
     * 扫描可绑定的设备
     *
     * @param targetDevice 目标设备
     */
    public static void scanBindDevice(Activity activity, DevProductBean targetDevice, OnScanListener onScanListener) {
        // targetDevice must not be null, because the log line dereferences it before delegating.
        Logc.st("scanBindDevice " + targetDevice.getDeviceId());
        // Scanning needs an Activity. The listener goes straight to BindManager.
        BindManager.instance().scanBindDevice(activity, targetDevice, onScanListener);
    }

    /**
     * 绑定设备
     */
    public static void bindDevice(ModuleBean module, OnBindListener bindListener) {
        // The module is turned into JSON only for the log line.
        Logc.st("bindDevice " + DataUtil.toJson(module));
        BindManager.instance().bindDevice(module, bindListener);
    }

    /**
     * 获取用户绑定的设备
     **/
    public static Observable<GetBindRsp> getUserBondDevice(int page, int limit) {
        Logc.st("getUserBondDevice " + page + ", " + limit);
        // Page and limit are passed to BindManager unchanged.
        return BindManager.instance().getBondDevice(page, limit);
    }

    /**
     * 解除绑定
     *
     * @param deviceBean 设备bean
     */
    public static Observable<UnbindRsp> unbindDevice(DeviceBean deviceBean) {
        // deviceBean must not be null, because its address is read for logging before unbinding.
        Logc.st("unbindDevice " + deviceBean.getPhysicalAddr());
        return BindManager.instance().unbindDevice(deviceBean);
    }


    /**
     * 获取当前最新状态
     *
     * @param deviceId 设备id
     */
    public static Observable<ApiResult<List<DeviceRunData<Object>>>> getDeviceCurrentData(String deviceId) {
        Logc.st("getDeviceCurrentData " + deviceId);
        // Gets the newest run data for one device id by a one-time request, while
        // subscribeRunningData registers a listener for updates.
        return DeviceApi.getApi().getRunNew(deviceId);
    }

    /**
     * 获取设备信息
     *
     * @param deviceId 设备id
     */
    public static Observable<ApiResult<DeviceBean>> getDeviceInfoByDeviceId(String deviceId) {
        Logc.st("getDeviceInfoByDeviceId " + deviceId);
        return DeviceApi.getApi().getDeviceInfoByDeviceId(deviceId);
    }

    /**
     * 订阅运行数据
     *
     * @param deviceId              设备id
     * @param runningDataListener 监听
     */
    public static void subscribeRunningData(String deviceId, RunningDataListener runningDataListener) {
        Logc.st("subscribeRunningData " + deviceId + ", " + runningDataListener);
        // The subscription belongs to the ControlManager instance, keyed by device id.
        ControlManager.instance().subscribeRunningData(deviceId, runningDataListener);
    }

    /**
     * 订阅设备状态
     *
     * @param listener 是否在线监听器
     */
    public static void subscribeOnlineState(OnlineStateListener listener) {
        Logc.st("subscribeOnlineState " + listener);
        // Unlike subscribeRunningData, this takes no device id, so one listener is registered for
        // online state.
        ControlManager.instance().subscribeOnlineListener(listener);
    }

    /**
     * 控制设备
     *
     * @param deviceId   设备id
     * @param controlCmd 控制命令
     */
    public static Observable<ApiResult<String>> controlDevice(String deviceId, final String controlCmd) {
        Logc.st("controlDevice " + deviceId + ", " + controlCmd);
        // The command string goes unchanged to ControlManager, and the Observable carries a string
        // result.
        return ControlManager.instance().controlDevice(deviceId, controlCmd);
    }

    /*-------------------------------固件升级--------------------------*/

    /**
     * 检查是否有新版本固件
     *
     * @param deviceId 设备id
     */
    public static Observable<ApiResult<FirmwareUpdateBean>> checkFirmwareVersion(String deviceId) {
        Logc.st("checkFirmwareVersion " + deviceId);
        // Firmware updates use three calls on DetailApi in this order: check for a version,
        // confirm it with a session id, then query progress with that same session id.
        return DetailApi.getApi().checkFirmwareVersionNew(deviceId);
    }

    /**
     * 固件升级确认
     *
     * @param deviceId  设备id
     * @param version   当前版本号
     * @param sessionID 本次升级任务id
     */
    public static Observable<ApiResult> confirmUpdate(String deviceId, String version, String sessionID) {
        Logc.st("confirmUpdate " + deviceId + ", " + version + ", " + sessionID);
        // The version and session id should come from the earlier checkFirmwareVersion result.
        return DetailApi.getApi().confirmUpdate(deviceId, version, sessionID);
    }

    /**
     * 查询升级进度
     *
     * @param deviceId  设备id
     * @param sessionID 本次升级任务id
     */
    public static Observable<ApiResult<FirewareUpdateProgressBean>> fwUpdateProgress(String deviceId, String sessionID) {
        Logc.st("fwUpdateProgress " + deviceId + ", " + sessionID);
        // Use the same session id that was passed to confirmUpdate.
        return DetailApi.getApi().firmwareUpdateProgress(deviceId, sessionID);
    }

}

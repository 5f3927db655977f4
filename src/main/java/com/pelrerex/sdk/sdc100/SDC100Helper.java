package com.pelrerex.sdk.sdc100;

import android.content.Context;

import com.pelrerex.sdk.interfs.IBaseCallback;
import com.pelrerex.sdk.interfs.IConnectionStateCallback;
import com.pelrerex.sdk.interfs.IDeviceManager;
import com.pelrerex.sdk.interfs.IResultCallback;
import com.pelrerex.sdk.manager.CONNECTION_STATE;
import com.pelrerex.sdk.manager.CallbackData;
import com.pelrerex.sdk.manager.DeviceType;
import com.pelrerex.sdk.sdc100.domain.CollectState;
import com.pelrerex.sdk.sdc100.domain.DeviceInfo;
import com.pelrerex.sdk.sdc100.domain.MICState;
import com.pelrerex.sdk.sdc100.domain.RealTimeData;
import com.pelrerex.sdk.sdc100.domain.ServerConfig;
import com.pelrerex.sdk.sdc100.domain.SleepState;
import com.pelrerex.sdk.sdc100.domain.WiFiConfig;
import com.pelrerex.sdk.sdc100.domain.WorkStatus;
import com.pelrerex.sdk.util.SdkLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SDC100Helper {
    private static final String TAG = "SDC100Helper";
    private static SDC100Helper instance;
    private static final byte[] mLock = new byte[0];
    /**
     * One pending callback per request type, keyed by a fixed string such as "login_server". A
     * second request of the same type is dropped while the first is pending, and its callback is
     * never called. An entry is removed when a result for its type arrives, so each callback
     * normally fires once. The map is synchronized, since requests come from the app's threads
     * and results from the Bluetooth and TCP threads.
     */
    private Map<String, IResultCallback> callbacks = Collections.synchronizedMap(new HashMap<>());
    private SDC100BleManager bleMgr;
    private SDC100TcpManager tcpMgr;
    private boolean autoLogin = false;

    /**
     * Field initializers run before the constructor body, so bleCallback and tcpCallback are
     * already set when they are registered here.
     */
    private SDC100Helper(Context context) {
        bleMgr = SDC100BleManager.getInstance(context);
        bleMgr.registCallBack(bleCallback);
        tcpMgr = SDC100TcpManager.getInstance(context);
        tcpMgr.registCallBack(tcpCallback);
    }

    /**
     * Only the first call's context is used to build the managers. Later calls return the existing
     * helper and ignore their context.
     */
    public static SDC100Helper getInstance(Context context) {
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new SDC100Helper(context);
                }
            }
        }
        return instance;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    /**
     * This decides how tcpCallback reacts to server connect and disconnect. login() sets it to
     * true, and only a call here sets it back.
     */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isBleConntected() {
        return bleMgr.isConnected();
    }

    public void disconnectBle() {
        bleMgr.disconnect();
    }

    public void addBleStateCallback(IConnectionStateCallback bleConnectionStateCallback) {
        bleMgr.addBleStateCallback(bleConnectionStateCallback);
    }

    public void removeBleStateCallback(IConnectionStateCallback bleConnectionStateCallback) {
        bleMgr.removeBleStateCallback(bleConnectionStateCallback);
    }

    public void registOnlineStateListener(SDC100TcpManager.OnlineStateListener onlineStateListener) {
        tcpMgr.registOnlineStateListener(onlineStateListener);
    }

    public void unregistOnlineStateListener(SDC100TcpManager.OnlineStateListener onlineStateListener) {
        tcpMgr.unregistOnlineStateListener(onlineStateListener);
    }

    public void registSleepReportUploadStateListener(SDC100TcpManager.SleepReportUploadStateListener sleepReportUploadStateListener) {
        tcpMgr.registSleepReportUploadStateListener(sleepReportUploadStateListener);
    }

    public void unregistSleepReportUploadStateListener(SDC100TcpManager.SleepReportUploadStateListener sleepReportUploadStateListener) {
        tcpMgr.unregistSleepReportUploadStateListener(sleepReportUploadStateListener);
    }

    public void registRealtimeDataListener(SDC100TcpManager.RealtimeDataListener realtimeDataListener) {
        tcpMgr.registRealtimeDataListener(realtimeDataListener);
    }

    public void unregistRealtimeDataListener(SDC100TcpManager.RealtimeDataListener realtimeDataListener) {
        tcpMgr.unregistRealtimeDataListener(realtimeDataListener);
    }

    public void registRealtimeSleepStateListener(SDC100TcpManager.RealtimeSleepStateListener realtimeSleepStateListener) {
        tcpMgr.registRealtimeSleepStateListener(realtimeSleepStateListener);
    }

    public void unregistRealtimeSleepStateListener(SDC100TcpManager.RealtimeSleepStateListener realtimeSleepStateListener) {
        tcpMgr.unregistRealtimeSleepStateListener(realtimeSleepStateListener);
    }

    public void registMICStateListener(SDC100TcpManager.MICStateListener micStateListener) {
        tcpMgr.registMICStateListener(micStateListener);
    }

    public void unregistMICStateListener(SDC100TcpManager.MICStateListener micStateListener) {
        tcpMgr.unregistMICStateListener(micStateListener);
    }

    public void registWorkStatusListener(SDC100TcpManager.WorkStatusListener workStatusListener) {
        tcpMgr.registWorkStatusListener(workStatusListener);
    }

    public void unregistWorkStatusListener(SDC100TcpManager.WorkStatusListener workStatusListener) {
        tcpMgr.unregistWorkStatusListener(workStatusListener);
    }

    /**
     * 启动设备登录,连接服务器后使用对应设备的sid登录
     */
    public void login(String host, int port, String sid, String deviceId, IResultCallback<Void> callback) {
        // sid and deviceId must be stored before connecting, because the CONNECTED handler in
        // tcpCallback reads sid to log in. If a login is already pending, nothing is stored or
        // sent.
        if (!callbacks.containsKey(CallbackType.LOGIN_SERVER)) {
            callbacks.put(CallbackType.LOGIN_SERVER, callback);
            this.sid = sid;
            this.deviceId = deviceId;
            setAutoLogin(true);
            tcpMgr.connectDevice(host, port);
        }
    }

    /**
     * connect SDC100 by bluetooth
     *
     * @param mac      : SDC100 bluetooth address
     * @param callback : if connect success,will return value (callbackData.isSuccess())
     */
    public void connectDevice(String mac, int timeout, IResultCallback<Void> callback) {
        // The result comes from bleCallback.onStateChanged, not from a data reply. Connecting
        // gives status 0 and disconnecting gives -3.
        if (!callbacks.containsKey(CallbackType.CONNECT_DEVICE)) {
            callbacks.put(CallbackType.CONNECT_DEVICE, callback);
            bleMgr.connectDevice(mac, DeviceType.DEVICE_TYPE_SDC100, timeout);
        }
    }

    /**
     * send config information to SDC100 over bluetooth so that SDC100 can connect
     * to the WiFi
     *
     * @param ssid
     * @param pwd
     * @param callback
     */
    public void wifiConfigSet(byte[] ssid, String pwd, IResultCallback callback) {
        // Every request method follows this pattern: if a request of the same type is pending, the
        // call does nothing. Otherwise it stores the callback and then sends the request. The
        // callback is stored first, so a reply that arrives quickly still finds it.
        if (!callbacks.containsKey(CallbackType.WIFI_CONFIG_SET)) {
            callbacks.put(CallbackType.WIFI_CONFIG_SET, callback);
            bleMgr.wifiConfigSet(ssid, pwd);
        }
    }

    /**
     * get the WiFi information that SDC100 connects to
     *
     * @param callback
     */
    public void wifiConfigGet(IResultCallback<WiFiConfig> callback) {
        if (!callbacks.containsKey(CallbackType.WIFI_CONFIG_GET)) {
            callbacks.put(CallbackType.WIFI_CONFIG_GET, callback);
            bleMgr.wifiConfigGet();
        }
    }

    /**
     * send the domain and port of the server to SDC100 over bluetooth
     *
     * @param ip       : Domain or IP
     * @param port     : port
     * @param callback
     */
    public void serverConfigSet(String ip, short port, IResultCallback callback) {
        if (!callbacks.containsKey(CallbackType.SERVER_CONFIG_SET)) {
            callbacks.put(CallbackType.SERVER_CONFIG_SET, callback);
            bleMgr.serverConfigSet(ip, port);
        }
    }

    public void serverConfigGet(IResultCallback<ServerConfig> callback) {
        if (!callbacks.containsKey(CallbackType.SERVER_CONFIG_GET)) {
            callbacks.put(CallbackType.SERVER_CONFIG_GET, callback);
            bleMgr.serverConfigGet();
        }
    }

    private String sid;
    private String deviceId;

    /**
     * query device is online or not
     *
     * @param msgId    : ranging from 0-255,will return in result
     * @param deviceId : serial number of device
     * @param callback
     */
    public void queryDeviceOnlineState(short msgId, String deviceId, IResultCallback<Byte> callback) {
        if (!callbacks.containsKey(CallbackType.ONLINE_STATE_GET)) {
            callbacks.put(CallbackType.ONLINE_STATE_GET, callback);
            tcpMgr.queryDeviceOnlineState(msgId, deviceId);
        }
    }

    public void micStateGet(IResultCallback<MICState> callback) {
        if (!callbacks.containsKey(CallbackType.MIC_STATE_GET)) {
            callbacks.put(CallbackType.MIC_STATE_GET, callback);
            tcpMgr.micStateGet();
        }
    }

    /**
     * get the data collection state of SDC100
     *
     * @param msgId    : ranging from 0-255,will return in result
     * @param deviceId : serial number of device
     * @param userId   : sleep monitoring user id, minimum value is 1
     * @param callback : see {@link com.pelrerex.sdk.sdc100.domain.CollectState}
     */
    public void queryCollectState(short msgId, String deviceId, int userId, IResultCallback<CollectState> callback) {
        if (!callbacks.containsKey(CallbackType.COLLECT_STATE_GET)) {
            callbacks.put(CallbackType.COLLECT_STATE_GET, callback);
            tcpMgr.queryCollectState(msgId, deviceId, userId);
        }
    }

    /**
     * get the sleep state of the user
     *
     * @param msgId    : ranging from 0-255,will return in result
     * @param deviceId : serial number of device
     * @param userId   : sleep monitoring user id, minimum value is 1
     * @param callback : see {@link com.pelrerex.sdk.sdc100.domain.SleepState}
     */
    public void querySleepState(short msgId, String deviceId, int userId, IResultCallback<SleepState> callback) {
        if (!callbacks.containsKey(CallbackType.SLEEP_STATE_GET)) {
            callbacks.put(CallbackType.SLEEP_STATE_GET, callback);
            tcpMgr.querySleepState(msgId, deviceId, userId);
        }
    }

    /**
     * start to send real-time data
     *
     * @param msgId    : ranging from 0-255,will return in result
     * @param deviceId : serial number of device
     * @param userId   : sleep monitoring user id, minimum value is 1
     * @param callback : see {@link com.pelrerex.sdk.sdc100.domain.RealTimeData}
     */
    public void startRealTimeData(short msgId, String deviceId, int userId, IResultCallback<RealTimeData> callback) {
        if (!callbacks.containsKey(CallbackType.REALTIME_DATA_START)) {
            callbacks.put(CallbackType.REALTIME_DATA_START, callback);
            tcpMgr.startRealTimeData(msgId, deviceId, userId);
        }
    }

    /**
     * stop sending real-time data
     *
     * @param msgId    : ranging from 0-255,will return in result
     * @param deviceId : serial number of device
     * @param userId   : sleep monitoring user id, minimum value is 1
     * @param callback
     */
    public void stopRealTimeData(short msgId, String deviceId, int userId, IResultCallback<Void> callback) {
        if (!callbacks.containsKey(CallbackType.REALTIME_DATA_STOP)) {
            callbacks.put(CallbackType.REALTIME_DATA_STOP, callback);
            tcpMgr.stopRealTimeData(msgId, deviceId, userId);
        }
    }

    /**
     * stop data collection
     *
     * @param msgId    : ranging from 0-255,will return in result
     * @param deviceId : serial number of device
     * @param userId   : sleep monitoring user id, minimum value is 1
     * @param callback
     */
    public void stopCollection(int userId, short msgId, String deviceId, int num, int time, IResultCallback<Void> callback) {
        if (!callbacks.containsKey(CallbackType.COLLECT_STOP)) {
            callbacks.put(CallbackType.COLLECT_STOP, callback);
            tcpMgr.stopCollection(userId, msgId, deviceId, num, time);
        }
    }

    /**
     * upgrade device
     *
     * @param version  : device software version
     * @param msgId    : ranging from 0-255,will return in result
     * @param deviceId : serial number of device
     * @param callback ：if callbackData.getResult() >= 100 means upgrade complete
     */
    public void upgradeDevice(float version, short msgId, String deviceId, IResultCallback<Integer> callback) {
        if (!callbacks.containsKey(CallbackType.DEVICE_UPGRADE)) {
            callbacks.put(CallbackType.DEVICE_UPGRADE, callback);
            tcpMgr.upgradeDevice(version, msgId, deviceId);
        }
    }

    /**
     * get SDC100 information
     *
     * @param callback
     */
    public void getDeviceInfo(IResultCallback<DeviceInfo> callback) {
        if (!callbacks.containsKey(CallbackType.DEVICE_INFO)) {
            callbacks.put(CallbackType.DEVICE_INFO, callback);
            bleMgr.getDeviceInfo(3000);
        }
    }

    public void bedControl(byte action, byte value, byte position, IResultCallback callback) {
        if (!callbacks.containsKey(CallbackType.BED_CONTROL)) {
            callbacks.put(CallbackType.BED_CONTROL, callback);
            bleMgr.bedControl(action, value, position);
        }
    }

    public void smartStopSnoringSet(byte status, IResultCallback callback) {
        if (!callbacks.containsKey(CallbackType.STOP_SNORE_SET)) {
            callbacks.put(CallbackType.STOP_SNORE_SET, callback);
            bleMgr.smartStopSnoringSet(status);
        }
    }

    public void smartStopSnoringGet(IResultCallback<Byte> callback) {
        if (!callbacks.containsKey(CallbackType.STOP_SNORE_GET)) {
            callbacks.put(CallbackType.STOP_SNORE_GET, callback);
            bleMgr.smartStopSnoringGet();
        }
    }

    public void bedBottomLightSet(byte status, IResultCallback callback) {
        if (!callbacks.containsKey(CallbackType.BED_BOTTOM_LIGHT_SET)) {
            callbacks.put(CallbackType.BED_BOTTOM_LIGHT_SET, callback);
            bleMgr.bedBottomLightSet(status);
        }
    }

    public void workStatusGet(IResultCallback<WorkStatus> callback) {
        if (!callbacks.containsKey(CallbackType.WORK_STATUS_GET)) {
            callbacks.put(CallbackType.WORK_STATUS_GET, callback);
            bleMgr.workStatusGet();
        }
    }


    /**
     * Data replies are matched to pending callbacks by their type. Connection state changes are
     * turned into a result for the "connect_device" type.
     */
    private final IBaseCallback bleCallback = new IBaseCallback() {//蓝牙状态的回调和连接数据的回调
        @Override
        public void onResultCallback(CallbackData callbackData) {
            resultCallback(callbackData);
        }

        @Override
        public void onStateChanged(IDeviceManager manager, CONNECTION_STATE state) {
            SdkLog.log(TAG + " ble onStateChange state:" + state);
            // Only CONNECTED and DISCONNECT produce a result. Other states are logged and leave
            // the pending connect callback in place. With no pending connect, both branches have
            // no effect.
            if (state == CONNECTION_STATE.CONNECTED) {
                resultCallback(CallbackType.CONNECT_DEVICE, (short) 0, null);
            } else if (state == CONNECTION_STATE.DISCONNECT) {
                resultCallback(CallbackType.CONNECT_DEVICE, (short) -3, null);
            }
        }
    };

    private IBaseCallback tcpCallback = new IBaseCallback() {
        @Override
        public void onStateChanged(IDeviceManager manager, CONNECTION_STATE state) {//服务器连接状态的变化回调
            SdkLog.log(TAG + " tcp onStateChange state:" + state);
            if (state == CONNECTION_STATE.DISCONNECT) {
                // In both branches a pending login callback receives status -3 and is removed. If
                // none is pending, the call has no effect either way.
                if (isAutoLogin()) {
                    if (callbacks.containsKey(CallbackType.LOGIN_SERVER)) {//自动登录时，仅在有等待中的登录请求时回调
                        resultCallback(CallbackType.LOGIN_SERVER, (short) -3, null);
                    }
                } else {
                    resultCallback(CallbackType.LOGIN_SERVER, (short) -3, null);
                }
            } else if (state == CONNECTION_STATE.CONNECTED) {//连接到服务器后，如需自动登录则发送sid
                // With auto-login, the status reports whether loginBySid returned true: 0 if it
                // did, -3 if not. Without auto-login, reaching the server counts as success.
                if (isAutoLogin()) {
                    resultCallback(CallbackType.LOGIN_SERVER, tcpMgr.loginBySid(sid) ? (short) 0 : (short) -3, null);
                } else {
                    resultCallback(CallbackType.LOGIN_SERVER, (short) 0, null);
                }
            }
        }

        @Override
        public void onResultCallback(CallbackData callbackData) {
            SdkLog.log(TAG + " onDataCallback " + callbackData);
            // Upgrade progress arrives as a series of results. Successful results below 100 keep
            // the callback registered so later progress can reach it. A result of 100 or more
            // removes it. A failed upgrade result falls through to the general path and removes
            // the callback.
            if (callbackData.getCallbackType() == CallbackType.DEVICE_UPGRADE && callbackData.isSuccess()) {//升级进度未到100时保留回调
                IResultCallback iResultCallback = null;
                // The cast assumes every successful upgrade result carries an Integer. Any other
                // type throws ClassCastException here.
                if ((Integer) callbackData.getResult() >= 100) {
                    iResultCallback = callbacks.remove(CallbackType.DEVICE_UPGRADE);
                } else {
                    iResultCallback = callbacks.get(CallbackType.DEVICE_UPGRADE);
                }
                if (iResultCallback != null) {
                    iResultCallback.onResultCallback(callbackData);
                }
            } else {
                resultCallback(callbackData);
            }
        }
    };

    /**
     * Builds a result locally for connection state changes, with no device reply behind it. Status
     * 0 means success and -3 means the link was lost or the login send failed.
     */
    private synchronized void resultCallback(String callbackType, short status, Object result) {
        CallbackData cd = new CallbackData<>();
        cd.setCallbackType(callbackType);
        cd.setStatus(status);
        cd.setResult(result);
        resultCallback(cd);
    }

    /**
     * The callback is removed before it is called, so a new request of the same type made from
     * inside the callback is accepted. The callback runs while this helper's lock is held. A
     * result whose type has no pending callback is discarded.
     */
    private synchronized void resultCallback(CallbackData callbackData) {//取出并移除对应类型的回调，回调结果
        IResultCallback iResultCallback = callbacks.remove(callbackData.getCallbackType());
        if (iResultCallback != null) {
            iResultCallback.onResultCallback(callbackData);
        }
    }
}

/*
 * Keeps one device's view callback up to date from three sources: MQTT messages filtered by device
 * id, HTTP fetches of config, run and error data, and observer callbacks carrying locally received
 * bytes. Outgoing control commands are queued in a DeviceSendDataStrategy. The strategy hands each
 * packet back through iSendDataStrategyCb to the private send, which posts it with setConfig.
 * Callers are expected to use onCreate first, then onResume and onPause, then onDestroy. Shared
 * flags tie the paths together: isUdp mutes MQTT data pushes, isPause mutes observer callbacks,
 * and the isSupport flags gate both fetches and callbacks.
 */
package com.calsalio.ib.devicesdk.base.device.control;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.device.bean.DeviceConfigBean;
import com.calsalio.ib.devicesdk.base.device.control.bean.SendPacketData;
import com.calsalio.ib.devicesdk.base.device.control.callback.ICtrlCallback;
import com.calsalio.ib.devicesdk.base.device.control.callback.IDataConver;
import com.calsalio.ib.devicesdk.base.device.control.callback.IDevProtocolComplete;
import com.calsalio.ib.devicesdk.base.device.control.callback.ISendDataStrategyCb;
import com.calsalio.ib.devicesdk.base.device.control.callback.OnUpdateInView;
import com.calsalio.ib.devicesdk.base.device.control.manager.DeviceSendDataStrategy;
import com.calsalio.ib.devicesdk.base.device.control.manager.DeviceStatusEnum;
import com.calsalio.ib.devicesdk.base.device.control.manager.ob.IDeviceObserver;
import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.mqtt.bean.MqttDataBean;
import com.calsalio.ib.devicesdk.base.mqtt.callback.OnMqttDataListener;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.manager.HetMqttManager;
import com.calsalio.ib.devicesdk.base.net.base.RxBus;
import com.calsalio.ib.devicesdk.base.net.base.RxManage;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.exception.ServerException;
import com.calsalio.ib.devicesdk.base.net.utils.GsonUtil;
import com.calsalio.ib.devicesdk.base.protocol.ProtocolManager;
import com.calsalio.ib.devicesdk.base.protocol.model.PacketDataBean;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Acts as an IDeviceObserver for one device, identified by MAC through getTargetDeviceMacAddress,
 * and forwards everything it learns to a single OnUpdateInView.
 */
public class DeviceMqttControlDelegate implements IDeviceObserver {

    private final String TAG = DeviceMqttControlDelegate.class.getSimpleName();
    /**
     * Static and shared by all instances. onCreate adds the instance before its null check, so
     * every created delegate stays in the set until onDestroy removes it; otherwise the set is
     * only logged.
     */
    private static Set<DeviceMqttControlDelegate> delegateSets = new HashSet<>();
    private IDataConver dataConver;
    private IDevProtocolComplete devProtocolComplete;
    private OnUpdateInView onUpdateInView;
    private DeviceBean device = null;
    private Thread check = null;
    private Thread wake = null;

    private boolean running = true;

    private byte[] lock = new byte[]{};

    private boolean isUdp = false;


    private boolean isPause = false;
    private DeviceConfigBean deviceConfig;

    private long interval = 5000;

    /**
     * Milliseconds after a send with updateView before the view flag is reset to false; it is read
     * each time postUpdateViewDelay runs.
     */
    private int intervalUpdateViewDelay = 5000;

    /**
     * Bound to the main looper, so the flag reset always runs on the UI thread whatever thread
     * called send.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());

    /**
     * These default to true and are overwritten only when getDeviceConfig receives product config;
     * a devicedata value of 0 gives true and any other value gives false.
     */
    private boolean isSupportConfigData = true;
    private boolean isSupportRunData = true;
    private boolean isSupportErrorData = true;

    /**
     * Set to true only when a server fetch delivers data to an existing view callback; onCreate
     * resets both flags after starting MQTT.
     */
    private boolean isRunDataFromServer = false;
    private boolean isConfigDataFromServer = false;

    /**
     * With a null device, nothing but registration happens, and later sends fail their callback
     * with "device is null.". With an empty MAC, the device and converter are stored and product
     * config is requested, but no send strategy or MQTT is set up; send calls then pass validation
     * without being queued, so their callbacks get no answer.
     */
    public void onCreate(final DeviceBean device, IDataConver dataConver) {
        delegateSets.add(this);
        Logc.d("### DeviceMqttControlDelegatee.onCreate..实例化对象 " + this + " delegateSets:" + delegateSets.toString());
        if (device == null) return;
        this.device = device;
        this.dataConver = dataConver;
        // The config request is asynchronous, so fetches and callbacks that happen before it
        // completes still see the default true flags.
        getDeviceConfig(device.getProductId());
        String macAddress = this.device.getMacAddress();
        if (TextUtils.isEmpty(macAddress)) {
            return;
        }
        deviceSendDataStrategy = new DeviceSendDataStrategy(iSendDataStrategyCb);
        startMqtt();
        this.isRunDataFromServer = false;
        this.isConfigDataFromServer = false;
    }

    public void setIntervalUpdateViewDelay(int intervalUpdateViewDelay) {
        this.intervalUpdateViewDelay = intervalUpdateViewDelay;
    }

    public void setInterval(long interval) {
        // Zero or negative values are ignored; for example setInterval(0) keeps the previous 5000.
        if (interval > 0) {
            this.interval = interval;
        }
    }

    public void onResume() {
        Logc.d("### Delegate..onResume ");
        // checkDeviceStatus clears isPause and starts a background fetch. The cached status is
        // then reported right away, and only SERVER_ONLINE or OFFLINE produce a callback.
        checkDeviceStatus();
        if (device != null) {
            if (device.getOnlineStatus() == DeviceStatusEnum.SERVER_ONLINE.getStatus()) {
                if (onUpdateInView != null) onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
            } else if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                if (onUpdateInView != null) onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
            }
        }
    }

    public void onPause() {
        Logc.d("### Delegate..onPause " + this + " isPause:" + isPause);
        // Pausing only mutes the observer callbacks; the MQTT listener does not read isPause.
        // switchMode(isUdp) leaves the mode as it is.
        isPause = true;
        switchMode(isUdp);
    }

    /**
     * Unregisters this instance before anything else, then stops MQTT, the fetch executor and a
     * pending view-flag reset.
     */
    public void onDestroy() {
        delegateSets.remove(this);
        Logc.d("### DeviceMqttControlDelegate.onDestroy..实例化对象 " + this + " delegateSets:" + delegateSets.toString());
        if (check != null) {
            running = false;
            switchMode(false);

            wake = null;
            check.interrupt();
            check = null;
        }
        // stopMqtt also shuts down the fetch executor. Removing the pending reset keeps
        // setUpdateViewStatus from reaching the view after destroy.
        stopMqtt();
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        RxBus.getInstance().clear(this.getClass());
    }

    public void setOnUpdateInView(OnUpdateInView onUpdateInView) {
        this.onUpdateInView = onUpdateInView;
    }

    private void setUpdateViewStatus(boolean status) {
        if (onUpdateInView != null) onUpdateInView.setUpdateViewStatus(status);
    }

    /**
     * Needs a non-empty device id; without one neither the listener nor the device registration
     * happens, and no MQTT data reaches the view.
     */
    private void startMqtt() {
        Logc.d("startMqtt");
        if (this.device != null) {
            final String deviceId = this.device.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                registerMqttMessage(deviceId);
                HetMqttManager.getInstances().registerDevice(deviceId, "TYPE_DEVICE_CONTROL");
            }
        }
    }

    public void stopMqtt() {
        Logc.d("stopMqtt");
        if (this.device != null) {
            final String deviceId = this.device.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                // Shutdown lets already queued fetch tasks finish but refuses new ones. It happens
                // only on this non-empty id branch.
                HetMqttManager.getInstances().unRegisterDevice(deviceId, "TYPE_DEVICE_CONTROL");
                String topic = deviceId + "TYPE_DEVICE_CONTROL";
                HeTDevMqttSDK.getInstance().unregisterObserver(onDevMqttListener);
                if (fetchExecutor != null && !fetchExecutor.isShutdown()) {
                    fetchExecutor.shutdown();
                }
            }
        }
    }

    private void checkDeviceStatus() {
        isPause = false;
        if (device == null || TextUtils.isEmpty(device.getDeviceId())) {
            return;
        }
        getDataFromServer();
    }

    /**
     * Subscribes on RxManage under the topic deviceId + "TYPE_DEVICE_CONTROL" and casts each event
     * to MqttMsgData; the code dispatch is the same as in onDevMqttListener.
     */
    private void registerRxMqttMessage(String deviceId) {
        String topic = deviceId + "TYPE_DEVICE_CONTROL";
        Logc.d("mqtt " + topic);
        RxManage.getInstance().register(topic, o -> {
            if (o != null) {
                Logc.e(o.toString());
                MqttMsgData mqttMsgData = (MqttMsgData) o;
                int dataType = mqttMsgData.getCode();
                // Codes 100, 101 and 102 go to updateConfig, updateRun and updateWarm, but only
                // while not in UDP mode. Code 110 carries online status, and every other code is
                // reported through updateError.
                if (dataType == 100) {
                    String json = mqttMsgData.getJsonData();
                    Logc.d("mqtt config data" + json);
                    if (onUpdateInView != null && !isUdp) onUpdateInView.updateConfig(json);
                } else if (dataType == 101) {
                    String json = mqttMsgData.getJsonData();
                    Logc.d("mqtt run data" + json);
                    if (onUpdateInView != null && !isUdp) onUpdateInView.updateRun(json);
                } else if (dataType == 102) {
                    String json = mqttMsgData.getJsonData();
                    Logc.d("mqtt error data" + json);
                    if (!isUdp) onUpdateInView.updateWarm(json);
                } else if (dataType == 110) {
                    String json = mqttMsgData.getJsonData();
                    if (json.contains("onlineStatus=1")) {
                        if (onUpdateInView != null) onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                    } else if (json.contains("onlineStatus=2")) {
                        if (onUpdateInView != null) onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                    }
                } else {
                    if (onUpdateInView != null) onUpdateInView.updateError(new Throwable(mqttMsgData.getErrMsg()));
                }
            }
        });
    }

    /**
     * One listener instance, so it can be unregistered in stopMqtt. Messages whose device id
     * differs, ignoring case, are dropped. A message with an empty device id, or arriving while
     * this delegate has no device or an empty id, is processed anyway.
     */
    private OnMqttDataListener onDevMqttListener = new OnMqttDataListener() {
        @Override
        public void onMqttReceive(MqttDataBean mqData) {
            if (mqData == null) {
                return;
            }
            if (device != null && !TextUtils.isEmpty(mqData.getDeviceId())) {
                String deviceId = device.getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && !deviceId.equalsIgnoreCase(mqData.getDeviceId())) {
                    return;
                }
            }

            Logc.i("mqtt.recv:" + mqData.toString());
            // The status for code 110 is found by substring search in the JSON text; a payload
            // containing neither marker leaves the status unchanged.
            int dataType = mqData.getCode();
            if (dataType == 100) {
                String json = mqData.getJsonData();
                Logc.d(TAG + " mqtt config data:" + mqData.toString());
                if (onUpdateInView != null && !isUdp) onUpdateInView.updateConfig(json);
            } else if (dataType == 101) {
                String json = mqData.getJsonData();
                Logc.d(TAG + " mqtt run data:" + mqData.toString());
                if (onUpdateInView != null && !isUdp) onUpdateInView.updateRun(json);
            } else if (dataType == 102) {
                String json = mqData.getJsonData();
                Logc.d(TAG + " mqtt error data:" + mqData.toString());
                if (onUpdateInView != null && !isUdp) onUpdateInView.updateWarm(json);
            } else if (dataType == 110) {
                String json = mqData.getJsonData();
                if (json.contains("onlineStatus=1")) {//在线
                    if (onUpdateInView != null) onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                } else if (json.contains("onlineStatus=2")) {//离线
                    if (onUpdateInView != null) onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                }
            } else {
                if (onUpdateInView != null) onUpdateInView.updateError(new Throwable(mqData.getErrMsg()));
            }
        }
    };

    /**
     * Only attaches the shared listener; the topic string is built for logging alone.
     */
    private void registerMqttMessage(String deviceId) {
        final String topic = deviceId + "TYPE_DEVICE_CONTROL";
        Logc.i("mqtt " + topic);
        HeTDevMqttSDK.getInstance().registerObserver(onDevMqttListener);
    }

    /**
     * Created lazily on the first fetch as a fixed pool of three threads with an unbounded queue.
     */
    private ExecutorService fetchExecutor;

    private void getDataFromServer() {
        if (fetchExecutor == null) {
            fetchExecutor = new ThreadPoolExecutor(3, 3,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>());
        }
        // One task runs the three fetches in order; each only starts its request. The support
        // flags are read when the task runs, so product config that arrives earlier is respected.
        Runnable runnable = () -> {
            if (isSupportConfigData) getConfigFromServer();
            if (isSupportRunData) getRunFromServer();
            if (isSupportErrorData) getErrorFromServer();
        };
        fetchExecutor.execute(runnable);
    }

    /**
     * The map is serialized to JSON and follows the string path with updateView false. Device and
     * map are checked before the callback is used, so failures are reported rather than silently
     * dropped.
     */
    public synchronized void send(Map map, ICtrlCallback callback) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (map == null) {
            callback.onFailed(new Exception("map is null."));
            return;
        }
        send(GsonUtil.instance().toJson(map), callback);
    }

    public synchronized void send(String json, ICtrlCallback callback) {
        send(json, callback, false);
    }

    public synchronized void send(String json, int controlType, ICtrlCallback callback) {
        send(json, controlType, callback, false);
    }

    /**
     * Validation comes first. With updateView, the view flag is set at once and reset later by
     * postUpdateViewDelay. The packet is then queued, and the strategy decides when it reaches the
     * private send.
     */
    public synchronized void send(String json, ICtrlCallback callback, boolean updateView) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }
        if (updateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }
        if (deviceSendDataStrategy != null)
            deviceSendDataStrategy.addFilter(new SendPacketData(json, callback));
    }

    /**
     * Same as the string overload, but the queued packet is tagged with controlType.
     */
    public synchronized void send(String json, int controlType, ICtrlCallback callback, boolean updateView) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            callback.onFailed(new Exception("json is null."));
            return;
        }
        if (updateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }
        if (deviceSendDataStrategy != null)
            deviceSendDataStrategy.addFilter(new SendPacketData(json, callback).setType(controlType));
    }

    /**
     * Queues a raw byte payload with null JSON. Unlike the other overloads, it does not check the
     * payload for null or emptiness.
     */
    public synchronized void send(int controlType, byte[] data, ICtrlCallback callback, boolean updateView) {
        if (device == null) {
            callback.onFailed(new Exception("device is null."));
            return;
        }
        if (updateView) {
            setUpdateViewStatus(true);
            postUpdateViewDelay();
        }
        if (deviceSendDataStrategy != null)
            deviceSendDataStrategy.addFilter(new SendPacketData(null, callback).setType(controlType).setData(data));
    }


    /**
     * Runs when the strategy releases a packet. ProtocolManager may turn the JSON plus device
     * identity into a device string, and an empty result falls back to the raw JSON. A null result
     * or null callback produces no notification; code 0 calls onSucess and any other code passes
     * the server message to onFailed.
     */
    private void send(SendPacketData sendPacketData) {
        if (sendPacketData == null) return;
        String json = sendPacketData.getJson();
        ICtrlCallback callback = sendPacketData.getCallback();

        if (device == null) {
            if (callback != null) callback.onFailed(new Exception("device is null."));
            return;
        }
        if (TextUtils.isEmpty(json)) {
            if (callback != null) callback.onFailed(new Exception("json is null."));
            return;
        }
        Logc.i("大循环发送数据");
        PacketDataBean packetDataBean = new PacketDataBean();
        packetDataBean.setJson(json);
        if (device != null) {
            // The casts narrow the ids. For example, a type id of 70000 becomes the short 4464,
            // and a subtype id of 300 becomes the byte 44.
            packetDataBean.setDeviceType((short) device.getDeviceTypeId());
            packetDataBean.setDeviceSubType((byte) device.getDeviceSubtypeId());
            packetDataBean.setDeviceMac(device.getMacAddress());
        }
        String devData = ProtocolManager.getInstance().calcUpdateFlag(packetDataBean);
        if (TextUtils.isEmpty(devData)) {
            devData = json;
        }
        DeviceApi.getApi().setConfig(device.getDeviceId(),
                "4", devData).subscribe(result -> {
            if (result != null && callback != null) {
                if (result.getCode() == 0) {
                    Logc.i("大循环发送数据 成功");
                    callback.onSucess();
                } else {
                    Logc.e("大循环发送数据 失败");
                    callback.onFailed(new Exception(result.getMsg()));
                }
            }
        }, throwable -> {
            Logc.e("大循环发送数据 失败 " + throwable.toString());
            if (callback != null) {
                callback.onFailed(throwable);
            }
        });
    }

    /**
     * The bridge the strategy calls to hand each released packet to the private send.
     */
    ISendDataStrategyCb iSendDataStrategyCb = (ISendDataStrategyCb<SendPacketData>) data -> send(data);

    /**
     * 对view进行更新的tag
     */
    private void postUpdateViewDelay() {
        // Removing before posting restarts the timer. With a 5000 ms delay, sends at 0 ms and 3000
        // ms reset the flag at 8000 ms, not at 5000.
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
    }

    private Runnable updateViewFlagRunnable = () -> setUpdateViewStatus(false);

    /**
     * Only a non-zero result with code 100022000 triggers noThisDeviceError; success and errors
     * are otherwise only logged.
     */
    private void getDeviceInfo() {
        if (device == null) return;
        DeviceApi.getApi().getDeviceInfo(device.getDeviceId()).subscribe(apiResult -> {
            if (apiResult != null && apiResult.getCode() != 0) {
                if (apiResult.getCode() == 100022000) {
                    String errMsg = null;
                    if (apiResult.getData() != null) {
                        errMsg = apiResult.getData().toString();
                    }
                    noThisDeviceError(errMsg);
                }
            }
        }, throwable -> Logc.e(throwable.getMessage()));
    }

    private DeviceSendDataStrategy deviceSendDataStrategy;

    /**
     * On code 0 with data, the data is re-serialized to JSON for the view. isConfigDataFromServer
     * is set only if a view callback exists, and code 100022000 goes to noThisDeviceError.
     */
    public void getConfigFromServer() {
        if (device == null) return;
        DeviceApi.getApi().getConfig(device.getDeviceId()).subscribe(apiResult -> {
            if (apiResult != null) {
                if (apiResult.getCode() == 0 && (apiResult.getData() != null)) {
                    if (onUpdateInView != null) {
                        onUpdateInView.updateConfig(GsonUtil.instance().toJson(apiResult.getData()));
                        isConfigDataFromServer = true;
                    }
                } else if (apiResult.getCode() == 100022000) {
                    String errMsg = null;
                    if (apiResult.getData() != null) {
                        errMsg = apiResult.getData().toString();
                    }
                    noThisDeviceError(errMsg);
                }
            }
        }, throwable -> Logc.e(throwable.getMessage()));
    }

    /**
     * Same result handling as the config fetch, but the data goes to updateWarm and no flag is
     * recorded.
     */
    public void getErrorFromServer() {
        if (device == null) return;
        DeviceApi.getApi().getErrorData(device.getDeviceId()).subscribe(apiResult -> {
            if (apiResult != null) {
                if (apiResult.getCode() == 0 && (apiResult.getData() != null)) {
                    if (onUpdateInView != null) onUpdateInView.updateWarm(GsonUtil.instance().toJson(apiResult.getData()));
                } else if (apiResult.getCode() == 100022000) {
                    String errMsg = null;
                    if (apiResult.getData() != null) {
                        errMsg = apiResult.getData().toString();
                    }
                    noThisDeviceError(errMsg);
                }
            }
        }, throwable -> Logc.e(throwable.getMessage()));
    }

    /**
     * Code 0 flips a cached OFFLINE status to SERVER_ONLINE before pushing run data, even when the
     * data is null. Code 100022006 marks the device OFFLINE and code 100022000 goes to
     * noThisDeviceError.
     */
    public void getRunFromServer() {
        if (device == null) return;
        DeviceApi.getApi().getRun(device.getDeviceId()).subscribe(apiResult -> {
            if (apiResult != null) {
                if (apiResult.getCode() == 0) {
                    if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
                        device.setOnlineStatus(DeviceStatusEnum.SERVER_ONLINE.getStatus());
                        if (onUpdateInView != null) onUpdateInView.updateDeviceStatus(DeviceStatusEnum.SERVER_ONLINE);
                    }
                    if (onUpdateInView != null && apiResult.getData() != null) {
                        onUpdateInView.updateRun(GsonUtil.instance().toJson(apiResult.getData()));
                        isRunDataFromServer = true;
                    }
                } else if (apiResult.getCode() == 100022006) {
                    Logc.w(device.getMacAddress() + " 大循环离线 onUpdateInView:" + onUpdateInView + " onlineStatus:" + device.getOnlineStatus());
                    device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                    if (onUpdateInView != null)
                        onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
                } else if (apiResult.getCode() == 100022000) {
                    String errMsg = null;
                    if (apiResult.getData() != null) {
                        errMsg = apiResult.getData().toString();
                    }
                    noThisDeviceError(errMsg);
                }
            }
        }, throwable -> {
            // Every failure is passed to updateError. An UnknownHostException also marks the
            // device OFFLINE, and a ServerException has its code and message logged.
            throwable.printStackTrace();
            if (onUpdateInView != null) {
                onUpdateInView.updateError(throwable);
            }
            if (throwable instanceof UnknownHostException) {
                device.setOnlineStatus(DeviceStatusEnum.OFFLINE.getStatus());
                if (onUpdateInView != null)
                    onUpdateInView.updateDeviceStatus(DeviceStatusEnum.OFFLINE);
            } else if (throwable instanceof ServerException) {
                ServerException serverException = (ServerException) throwable;
                Logc.e("########## code:" + serverException.getErrCode() + " msg:" + serverException.getMessage());
            }
        });
    }

    /**
     * Setting isPause mutes observer callbacks until the next onResume clears it through
     * checkDeviceStatus.
     */
    private void noThisDeviceError(String errMsg) {
        isPause = true;
        if (onUpdateInView != null) onUpdateInView.onNoThisDeviceError(errMsg);

    }


    private void switchMode(boolean udp) {
        isUdp = udp;
    }

    public DeviceConfigBean getDeviceConfig() {
        return deviceConfig;
    }

    /**
     * Parses the returned value string as DeviceConfigBean and stores it for getDeviceConfig().
     * The flags change only if both the bean and its devicedata parse non-null; on failure the
     * defaults remain.
     */
    private void getDeviceConfig(int productId) {
        DeviceApi.getApi().getDeviceConfig(String.valueOf(productId)).subscribe(result -> {
            if (result != null && !TextUtils.isEmpty(result.getValue())) {
                String json = result.getValue();
                deviceConfig = GsonUtil.instance().toObject(json, DeviceConfigBean.class);
                if (deviceConfig != null) {
                    DeviceConfigBean.DevicedataBean devicedata = deviceConfig.getDevicedata();
                    if (devicedata != null) {
                        isSupportConfigData = devicedata.getConfigdata() == 0;
                        isSupportRunData = devicedata.getRundata() == 0;
                        isSupportErrorData = devicedata.getErrordata() == 0;
                    }
                }
            }
        }, throwable -> {
            Logc.e("getDeviceConfig:" + throwable.getMessage());
        });
    }

    public void setDevProtocolComplete(IDevProtocolComplete devProtocolComplete) {
        this.devProtocolComplete = devProtocolComplete;
    }

    /**
     * Gives the observer source the MAC to match, or null while no device is set.
     */
    @Override
    public String getTargetDeviceMacAddress() {
        if (device == null) return null;
        return device.getMacAddress();
    }

    /**
     * Checks run in order: support flag, then pause. If a converter is set, its output replaces
     * the given JSON, even when that output is null.
     */
    @Override
    public void onConfigReceive(byte[] data, String json) {
        if (!isSupportConfigData) {
            return;
        }
        if (isPause) {
            return;
        }
        if (dataConver != null) {
            json = dataConver.toConfigJson(data);
        }
        Logc.d("onConfigReceive:" + json);
        if (onUpdateInView != null) onUpdateInView.updateConfig(json);
    }

    @Override
    public void onRunReceive(byte[] data, String json) {
        if (!isSupportRunData) {
            return;
        }
        if (isPause) {
            return;
        }
        if (dataConver != null) {
            json = dataConver.toRunJson(data);
        }
        Logc.d("onRunReceive:" + json);
        if (onUpdateInView != null) onUpdateInView.updateRun(json);
        // Local run data arriving while the cached status is OFFLINE triggers a server run fetch,
        // whose code 0 reply switches the status to SERVER_ONLINE.
        if (device.getOnlineStatus() == DeviceStatusEnum.OFFLINE.getStatus()) {
            getRunFromServer();
        }
    }

    @Override
    public void onErrorReceive(byte[] data, String json) {
        if (!isSupportErrorData) {
            return;
        }
        if (isPause) {
            return;
        }
        if (dataConver != null) {
            json = dataConver.toErrorJson(data);
        }
        Logc.d("onErrorReceive:" + json);
        if (onUpdateInView != null) onUpdateInView.updateWarm(json);
    }

    @Override
    public void onDeviceOnlineListener(boolean isOnline, String devMac) {
        if (TextUtils.isEmpty(devMac)) {
            return;
        }
        if (device.getMacAddress().equalsIgnoreCase(devMac)) {
            Logc.e("[" + devMac + (isOnline ? "] 小循环在线" : "]小循环离线") + "===当前小循环标志:" + isUdp);
            if (isOnline) {
                if (!isUdp) {
                    Logc.i("#### 切换成小循环");
                    switchMode(true);
                }
            } else {
                if (isUdp) {
                    Logc.i("#### 切换大循环");
                    switchMode(false);
                }
            }
        }
    }
}

/*
 * Relays device events from MQTT to app listeners and sends control commands. The singleton
 * registers one MQTT data listener when it is built. Messages with code 110 carry an online state
 * as text after an '='; it is parsed and passed to every registered OnlineStateListener. Each
 * running-data subscription adds an MQEventManager observer filtered by one device id and asks
 * DeviceIotMqttManager to listen for that device; unsubscribing reverses both steps. The listener
 * registries are static, while the MQTT data listener belongs to the instance.
 */
package com.calsalio.ib.devicesdk.manager;

import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.device.control.DeviceApi;
import com.calsalio.ib.devicesdk.base.mqtt.callback.OnMqttDataListener;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MqttDataBean;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MqttDataDataBean;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.biz.DeviceIotMqttManager;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.manager.HeTDevMqttSDK;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.observer.MQEventManager;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.observer.MyMqttCallback;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.tools.Logc;
import com.calsalio.ib.devicesdk.event.OnlineStateListener;
import com.calsalio.ib.devicesdk.event.RunningDataListener;
import com.calsalio.ib.devicesdk.utils.DataUtil;
import com.calsalio.ib.devicesdk.utils.ThreadUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rx.Observable;

public class ControlManager {
    /**
     * Static, shared by every caller; adding a listener that is already present does nothing. Each
     * running-data listener is kept with the MQTT observer that feeds it.
     */
    private static Set<OnlineStateListener> onlineListeners = new HashSet<>();
    private static Map<RunningDataListener, MyMqttCallback> runningDataListeners = new HashMap<>();

    /**
     * Field initializers run before this body, so mMqttDataListener is already set when
     * registered. No method in this class unregisters it.
     */
    private ControlManager() {
        HeTDevMqttSDK.getInstance().registerObserver(mMqttDataListener);
    }

    public static ControlManager instance(){
        return  ControlManager.Holder.INSTANCE;
    }


    private static class Holder {
        private static final ControlManager INSTANCE = new ControlManager();
    }

    /**
     * Messages with any code other than 110 are dropped. Parsing and notification are deferred
     * through ThreadUtil.runOnMain.
     */
    private OnMqttDataListener mMqttDataListener = mqttDataBean -> {
        if (mqttDataBean == null) {
            Logc.e("onMqttReceive mqttDataBean == null");
            return;
        }
        if (mqttDataBean.getCode() == 110) {
            String jsonData = mqttDataBean.getJsonData();
            ThreadUtil.runOnMain(() -> updateOnlineStatus(mqttDataBean.getDeviceId(), jsonData));
        }
    };

    /**
     * Expects key=value text and reads the second '='-separated piece as an integer. "online=1"
     * notifies 1, and "a=1=2" also notifies 1. "online", "online=" (trailing empty pieces are
     * dropped by split) and "online=yes" only log.
     */
    private void updateOnlineStatus(String deviceId, String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            Logc.w("updateOnlineStatus deviceId = " + deviceId + ", jsonData 无效 = " + jsonData);
            return;
        }

        Logc.w("updateOnlineStatus deviceId = " + deviceId + ", jsonData = " + jsonData);
        String[] split = jsonData.split("=");

        if (split == null || split.length < 2) {
            Logc.w("updateOnlineStatus deviceId = " + deviceId + ", jsonData 格式不符， " + jsonData);
            return;
        }

        try {
            int onLine = Integer.parseInt(split[1]);
            notifyItemOnlineStatus(deviceId, onLine);

        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logc.w("updateOnlineStatus 数据异常");
        }
    }

    private void notifyItemOnlineStatus(String deviceId, int onLine) {
        // Iterates a copy, so a listener may subscribe or unsubscribe during its callback without
        // a ConcurrentModificationException.
        for (OnlineStateListener listener : new HashSet<>(onlineListeners)) {
            listener.onlineState(deviceId, onLine);
        }
    }

    // --------------------------- 订阅设备上下线 ----------------------------

    public void subscribeOnlineListener(OnlineStateListener onlineListener) {
        // A null listener is ignored, and a repeated one is stored once.
        if (onlineListener != null && !onlineListeners.contains(onlineListener))
            onlineListeners.add(onlineListener);
    }

    public void unsubscribeOnlineListener(OnlineStateListener onlineListener) {
        if (onlineListener != null && onlineListeners.contains(onlineListener))
            onlineListeners.remove(onlineListener);
    }

    // --------------------------- 订阅设备运行数据 ----------------------------

    /**
     * 订阅某个设备的运行数据，其余设备的数据会被忽略
     */
    public void subscribeRunningData(final String deviceId, final RunningDataListener runningDataListener) {
        // An empty device id or a null listener only logs and returns.
        if (TextUtils.isEmpty(deviceId) || runningDataListener == null) {
            Logc.e("subscribeRunningData " + deviceId);
            return;
        }

        // A listener already subscribed is ignored even for a different device id, so one listener
        // follows at most one device at a time.
        if (runningDataListeners.containsKey(runningDataListener)) return;

        // Each subscription adds its own observer, kept with the listener for unsubscribing, and
        // each observer filters messages by this device id.
        MyMqttCallback<MqttDataBean<MqttDataDataBean<Object>>> observer = new MyMqttCallback<MqttDataBean<MqttDataDataBean<Object>>>() {
            @Override
            public void onMqttEvent(String topic, MqttDataBean<MqttDataDataBean<Object>> mqttBean) {
                // Every registered observer sees every message, so with n subscriptions each
                // message is checked n times. Messages for other devices are only logged at debug
                // level.
                MqttDataDataBean<Object> bean = mqttBean.getData();
                if (deviceId.equals(bean.getDeviceId())) {
                    runningDataHandle(bean, runningDataListener);
                } else {
                    Logc.d("srd deviceId diff " + deviceId + ", " + bean.getDeviceId());
                }
            }
        };
        // Stored so that unsubscribeRunningData can find this exact observer instance to
        // unregister.
        runningDataListeners.put(runningDataListener, observer);
        MQEventManager.getInstance().registerObserver(observer);

        // Uses the same "TYPE_DEVICE_CONTROL" key that unsubscribeRunningData passes to
        // delDeviceListener.
        DeviceIotMqttManager.getInstances().addDeviceListener(deviceId, "TYPE_DEVICE_CONTROL");
    }

    /**
     * Converts the payload's data to a string on the calling thread, then delivers it through
     * ThreadUtil.runOnMain.
     */
    private void runningDataHandle(MqttDataDataBean<Object> mqttBean, RunningDataListener runningDataListener) {
        if (runningDataListener == null) return;
        final String data = DataUtil.toJson(mqttBean.getData());
        ThreadUtil.runOnMain(() -> {
            runningDataListener.onRunningData(data);
        });
    }

    /**
     * 取消订阅某个设备的运行数据
     */
    public void unsubscribeRunningData(String deviceId, final RunningDataListener runningDataListener) {
        // Applies the same validation as subscribing: an empty id or a null listener only logs.
        if (TextUtils.isEmpty(deviceId) || runningDataListener == null) {
            Logc.e("unsubscribeRunningData " + deviceId);
            return;
        }

        // The observer is looked up by listener alone; the deviceId argument matters only for the
        // delDeviceListener call.
        if (!runningDataListeners.containsKey(runningDataListener)) return;
        // remove returns the stored observer, so the map entry is dropped and the observer
        // unregistered in one step.
        MQEventManager.getInstance().unregisterObserver(runningDataListeners.remove(runningDataListener));

        DeviceIotMqttManager.getInstances().delDeviceListener(deviceId, "TYPE_DEVICE_CONTROL");
    }

    /**
     * 发送控制码(设备控制)
     */
    public Observable<ApiResult<String>> controlDevice(String deviceId, String controlCodeJson) {
        // Passes the id and control JSON through to DeviceApi.setConfigNew and returns its
        // Observable without subscribing to it.
        return DeviceApi.getApi().setConfigNew(deviceId, controlCodeJson);
    }

}

/*
 * Routes incoming MQTT messages to per-device callbacks and to raw-message observers, and forwards
 * subscribe requests to an IMqttSDK found through HService. Subscribing records each callback in
 * listeners under its device id, then asks the SDK to subscribe to a comma-separated list of
 * message type numbers; unsubscribing removes it again. Each post parses the message JSON, picks
 * the callbacks stored under the inner deviceId, dispatches by inner type and callback interface,
 * notifies the all-device listeners, and then hands the raw MqData to every OnMqttData observer.
 * post and the listener bookkeeping share the instance lock.
 */
package com.calsalio.ib.devicesdk.base.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.bind.HService;
import com.calsalio.ib.devicesdk.base.mqtt.bean.HeTDevMqData;
import com.calsalio.ib.devicesdk.base.mqtt.bean.HeTMqData;
import com.calsalio.ib.devicesdk.base.mqtt.bean.MqData;
import com.calsalio.ib.devicesdk.base.mqtt.callback.OnDevBaseCallback;
import com.calsalio.ib.devicesdk.base.mqtt.callback.OnMqttData;
import com.calsalio.ib.devicesdk.base.mqtt.callback.dev.OnDevBindMqCallback;
import com.calsalio.ib.devicesdk.base.mqtt.callback.dev.OnDevDataMqCallback;
import com.calsalio.ib.devicesdk.base.mqtt.callback.dev.OnDevFirewareUpdateMqCallback;
import com.calsalio.ib.devicesdk.base.mqtt.callback.dev.OnDevStatusMqCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MQManager {

    /**
     * Created lazily by getInstance and then reused.
     */
    private static MQManager instance;
    /**
     * Raw-message observers, touched only by synchronized instance methods, which lock the single
     * instance.
     */
    private static Set<OnMqttData> observers = new HashSet<>();
    /**
     * Maps a device id, or ALL_DEV_STATUS, to its callbacks; an entry is removed once its set is
     * empty, and every read and write runs under the instance lock.
     */
    private Map<String, Set<OnDevBaseCallback>> listeners = new HashMap<>();
    private IMqttSDK mqttSDK;
    /**
     * Pseudo device id under which setOnAllDevOnlineListener stores callbacks, so they live in the
     * same map as per-device ones.
     */
    public final static String ALL_DEV_STATUS = "all_dev_status";

    private MQManager() {
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock once an instance exists, and
     * the second test stops two threads that both saw null from each building one.
     */
    public static MQManager getInstance() {
        if (instance == null) {
            synchronized (MQManager.class) {
                if (instance == null) {
                    instance = new MQManager();
                }
            }
        }
        return instance;
    }

    /**
     * Caches the implementation after the first successful lookup; if HService returns null, the
     * next call looks it up again, and every call throws while it stays null, so each public SDK
     * method depends on that registration.
     */
    private IMqttSDK getMqttSDK() {
        if (mqttSDK == null) {
            mqttSDK = HService.getService(IMqttSDK.class);
        }
        if (mqttSDK == null) {
            throw new IllegalArgumentException("please call HLifeCycleManager.getInstance().register(MqttLifeCycle.class)" +
                    " in your Application's onCreate Method");
        }
        return mqttSDK;
    }

    public void startMqtt(Context context) {
        getMqttSDK().startMqtt(context);
    }

    public void stopMqtt() {
        getMqttSDK().stopMqtt();
    }

    /**
     * Raw topic subscription with action 0: the topic goes to the SDK as its topic name and never
     * enters listeners, so processHetMqData never dispatches to this callback.
     */
    public void subscribe(String topic, OnDevBaseCallback callback) {
        getMqttSDK().setSubscribe("0",topic,callback);
    }

    /**
     * Same path as subscribe but with action 1, the value the device unsubscribe methods below
     * also pass.
     */
    public void unsubscribe(String topic,OnDevBaseCallback callback){
        getMqttSDK().setSubscribe("1",topic,callback);
    }

    /***
     * 监听所有在线设备
     */
    public void setOnAllDevOnlineListener(OnDevStatusMqCallback callback) {
        subscribeDevStatus(ALL_DEV_STATUS, callback);
    }

    /**
     * 订阅设备状态
     */
    public void subscribeDevStatus(String deviceId, OnDevStatusMqCallback callback) {
        // Types 5 and 7 are the two cases that reach OnDevStatusMqCallback in processHetMqData.
        subscribe("5,7", deviceId, callback);
    }

    /***
     * 订阅设备数据
     */
    public void subscribeDevData(String deviceId, OnDevDataMqCallback callback) {
        // Types 2, 3 and 4 match the three OnDevDataMqCallback cases.
        subscribe("2,3,4", deviceId, callback);
    }

    public void subscribeDevBind(String deviceId, OnDevBindMqCallback callback) {
        subscribe("1", deviceId, callback);
    }

    public void subscribeDevUpgrade(String deviceId, OnDevFirewareUpdateMqCallback callback) {
        subscribe("6", deviceId, callback);
    }

    public void unSubscribeDevStatus(String deviceId, OnDevBaseCallback callback) {
        // Sends the same type string as subscribeDevStatus, with action 1.
        unsubscribe("5,7", deviceId, callback);
    }

    public void unSubscribeDevData(String deviceId, OnDevBaseCallback callback) {
        unsubscribe("2,3,4", deviceId, callback);
    }

    public void unSubscribeDevBind(String deviceId, OnDevBaseCallback callback) {
        unsubscribe("1", deviceId, callback);
    }

    public void unSubscribeDevUpgrade(String deviceId, OnDevBaseCallback callback) {
        unsubscribe("6", deviceId, callback);
    }

    /**
     * Records the callback under deviceId, then asks the SDK to subscribe to the type list; the
     * device id is never sent to the SDK, so filtering by device happens only in processHetMqData.
     */
    private void subscribe(final String type, final String deviceId, OnDevBaseCallback callback) {
        // Null or empty arguments return quietly, with no SDK call and no failure callback.
        if (type == null || type.equalsIgnoreCase("") || deviceId == null || deviceId.equalsIgnoreCase("") || callback == null) {
            return;
        }

        // Under the lock that post holds while it reads the listeners.
        synchronized (this) {
            Set<OnDevBaseCallback> set = listeners.get(deviceId);
            if (set == null) {
                set = new HashSet<>();
            }
            set.add(callback);
            // Putting the set back matters only for a newly created set; adding the same callback
            // twice keeps one copy, since it is a HashSet.
            listeners.put(deviceId, set);
        }
        // Runs after the synchronized block, so the SDK call holds the lock only when subscribe is
        // reached from inside post.
        getMqttSDK().setSubscribe("0",type, callback);
    }

    /**
     * Unlike subscribe, a null callback is accepted here; removing it changes nothing, but the SDK
     * is still called.
     */
    private void unsubscribe(String type, String deviceId, OnDevBaseCallback callback) {
        if (type == null || type.equalsIgnoreCase("") || deviceId == null || deviceId.equalsIgnoreCase("")) {
            return;
        }
        synchronized (this) {
            Set<OnDevBaseCallback> set = listeners.get(deviceId);
            if (set != null) {
                set.remove(callback);
            }
            // Dropping the empty entry lets processHetMqData find null and skip dispatch for that
            // device.
            if (set == null || set.isEmpty()) {
                listeners.remove(deviceId);
            }
        }
        // The SDK is asked to unsubscribe the type even when other callbacks for the same device
        // remain in listeners.
        getMqttSDK().setSubscribe("1",type, callback);
    }

    /**
     * Reads the outer type, timestamp and data into a HeTMqData, then the nested object's
     * deviceId, type and inner data into the HeTDevMqData used for dispatch. Example:
     * {"data":{"deviceId":"d1","type":3,"data":{"t":20}}} calls onDevRunData("{\"t\":20}") on each
     * OnDevDataMqCallback under d1, then onDevStatus("d1", true) on the all-device listeners.
     */
    private void processHetMqData(MqData mqData) {
        if (mqData == null) {
            return;
        }
        String sMqData = mqData.getMessage();
        if (TextUtils.isEmpty(sMqData)) {
            return;
        }
        // A JSONException, such as a type field that is not a number, ends processing of this
        // message after printing the trace; post still goes on to the observers.
        try {
            JSONObject object = new JSONObject(sMqData);
            HeTMqData hetMqData = new HeTMqData();
            hetMqData.setJson(sMqData);
            if (object.has("type")) {
                hetMqData.setType(object.getInt("type"));
            }
            if (object.has("timestamp")) {
                hetMqData.setTimestamp(object.getLong("timestamp"));
            }
            // Without an outer data object, neither device nor all-device listeners are called.
            if (object.has("data")) {
                JSONObject hetDevData = object.getJSONObject("data");
                hetMqData.setData(hetDevData);

                HeTDevMqData hetDevMqData = new HeTDevMqData();
                if (hetDevData.has("data")) {
                    JSONObject data = hetDevData.getJSONObject("data");
                    hetDevMqData.setData(data);
                    hetDevMqData.setJson(data.toString());
                }
                if (hetDevData.has("type")) {
                    hetDevMqData.setType(hetDevData.getInt("type"));
                }
                if (hetDevData.has("deviceId")) {
                    hetDevMqData.setDeviceId(hetDevData.getString("deviceId"));
                }
                String deviceId = hetDevMqData.getDeviceId();

                // A message with no deviceId reaches neither the per-device nor the all-device
                // listeners.
                if (TextUtils.isEmpty(deviceId)) {
                    return;
                }

                // Only callbacks stored under this exact device id are picked; each case then
                // filters by interface, so a callback implementing several interfaces gets every
                // matching type, whichever subscribe method added it.
                Set<OnDevBaseCallback> set = listeners.get(deviceId);
                if (set != null) {
                    // A copy, so a callback may unsubscribe itself.
                    set = new HashSet<>(set);
                    // 1 bind, 2 config data, 3 run data, 4 error data, 5 online, 6 upgrade, 7 offline
                    switch (hetDevMqData.getType()) {
                        case 1:
                            for (OnDevBaseCallback callback : set) {
                                if (callback instanceof OnDevBindMqCallback) {
                                    ((OnDevBindMqCallback) callback).onBindMqData(hetDevMqData);
                                }
                            }
                            break;
                        case 2:
                            for (OnDevBaseCallback callback : set) {
                                if (callback instanceof OnDevDataMqCallback) {
                                    ((OnDevDataMqCallback) callback).onDevConfigData(hetDevMqData.getJson());
                                }
                            }
                            break;
                        case 3:
                            for (OnDevBaseCallback callback : set) {
                                if (callback instanceof OnDevDataMqCallback) {
                                    ((OnDevDataMqCallback) callback).onDevRunData(hetDevMqData.getJson());
                                }
                            }
                            break;
                        case 4:
                            for (OnDevBaseCallback callback : set) {
                                if (callback instanceof OnDevDataMqCallback) {
                                    ((OnDevDataMqCallback) callback).onDevErrData(hetDevMqData.getJson());
                                }
                            }
                            break;
                        case 5:
                            for (OnDevBaseCallback callback : set) {
                                if (callback instanceof OnDevStatusMqCallback) {
                                    ((OnDevStatusMqCallback) callback).onDevStatus(hetDevMqData.getDeviceId(), true);
                                }
                            }
                            break;
                        case 7:
                            for (OnDevBaseCallback callback : set) {
                                if (callback instanceof OnDevStatusMqCallback) {
                                    ((OnDevStatusMqCallback) callback).onDevStatus(hetDevMqData.getDeviceId(), false);
                                }
                            }
                            break;
                        case 6:
                            for (OnDevBaseCallback callback : set) {
                                if (callback instanceof OnDevFirewareUpdateMqCallback) {
                                    ((OnDevFirewareUpdateMqCallback) callback).onDevUpgrade(hetDevMqData);
                                }
                            }
                            break;
                        // Types not listed skip per-device dispatch but still reach the all-device
                        // listeners below.
                        default:
                            break;
                    }
                }

                // All-device listeners see every message with a device id, not only types 5 and 7.
                // Any message but the offline one (7) shows the device online, so a type 3 message
                // reports true.
                Set<OnDevBaseCallback> setAll = listeners.get(ALL_DEV_STATUS);
                if (setAll != null) {
                    for (OnDevBaseCallback callback : new HashSet<>(setAll)) {
                        if (callback instanceof OnDevStatusMqCallback) {
                            ((OnDevStatusMqCallback) callback).onDevStatus(hetDevMqData.getDeviceId(), hetDevMqData.getType() != 7);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /***
     * 注册观察者
     */
    public synchronized void registerObserver(OnMqttData mqttDataListener) {
        // Null and duplicates are ignored, so each observer is called once per post.
        if (mqttDataListener == null) {
            return;
        }
        if (observers.contains(mqttDataListener)) {
            return;
        } else {
            observers.add(mqttDataListener);
        }
    }

    /**
     * 注销观察者
     */
    public synchronized void unregisterObserver(OnMqttData mqttDataListener) {
        // Removing an observer that was never registered does nothing.
        if (observers.contains(mqttDataListener)) {
            observers.remove(mqttDataListener);
        }
    }

    /**
     * 注意: 将移除所有的数据监听观察者，请谨慎调用
     */
    public synchronized void clear() {
        observers.clear();
    }


    /***
     * 将数据发送到接收者（Receiver），这是一个阻塞方法，如果处理任务执行时间长的话，将会造成阻塞等待时间长
     */
    public synchronized void post(MqData mqData) {

        // Device dispatch runs first and inside the same lock, so a callback that calls subscribe
        // or unsubscribe re-enters a lock this thread already holds, which Java allows.
        processHetMqData(mqData);

        // A null message skips the observers, and so does an empty observer set.
        if (mqData == null || observers.isEmpty()) {
            return;
        }

        // Iterating a copy lets an observer register or unregister during the loop without a
        // ConcurrentModificationException.
        for (OnMqttData observer : new HashSet<>(observers)) {
            observer.onMqttReceive(mqData);
        }
    }
}

package com.calsalio.ib.devicesdk.base.mqtt.sdk.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.calsalio.ib.devicesdk.base.mqtt.MQManager;
import com.calsalio.ib.devicesdk.base.mqtt.bean.MqData;
import com.calsalio.ib.devicesdk.base.mqtt.callback.OnMqttStatusListener;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MQDataBean;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MqttConnBean;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MqttDataBean;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MqttDataDataBean;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.biz.DeviceIotMqttManager;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.biz.MqttConnManager;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.observer.MQEventManager;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.services.MqttService;
import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;
import com.calsalio.ib.devicesdk.base.net.data.api.token.HetParamsMerge;
import com.calsalio.ib.devicesdk.base.net.data.http.okhttp.util.OkHttpTag;
import com.calsalio.ib.devicesdk.base.net.data.http.retrofit2.RetrofitManager;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.tools.Logc;
import com.calsalio.ib.devicesdk.base.v5x.Constants;
import com.calsalio.ib.devicesdk.utils.DataUtil;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import rx.Observable;

/**
 * Starts and stops MQTT with the connection data from the cloud (mqtt/getConfig) and hands each
 * message on: to MQManager, to MQEventManager (every message to post, device-topic messages to
 * its postMqMsg observers) and, as MqttMsgData, to HeTDevMqttSDK's observers.
 */
public class HetMqttManager implements OnMqttStatusListener {
    private static HetMqttManager instance;

    public static HetMqttManager getInstances() {
        if (instance == null) {
            synchronized (HetMqttManager.class) {
                if (instance == null) {
                    instance = new HetMqttManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        MqttConnManager.getInstances().setOnMqttStatusListener(this);
        MqttConnManager.getInstances().connect(this::getConnData);
    }

    public void destroy() {
        MqttConnManager.getInstances().disconnect();
    }

    public void registerDevice(String deviceId, String type) {
        DeviceIotMqttManager.getInstances().addDeviceListener(deviceId, type);
    }

    public void unRegisterDevice(String deviceId, String type) {
        DeviceIotMqttManager.getInstances().delDeviceListener(deviceId, type);
    }

    /**
     * Asks the cloud for the connection data; anything but code 0 with data throws, so the
     * connect attempt is retried.
     */
    private MqttConnBean getConnData() {
        String path = "/" + AppNetDelegate.getHttpPrefixMqtt() + "/" + AppNetDelegate.ApiKey.MQTT_GET_CONFIG;
        Observable<ApiResult<MqttConnBean>> config = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName()))
                .create(MqttService.class)
                .getConfig(path, new HetParamsMerge()
                        .setPath(path)
                        .isHttps(true)
                        .sign(true)
                        .accessToken(true)
                        .timeStamp(true)
                        .getParams());
        ApiResult<MqttConnBean> result = config.toBlocking().first();
        if (result == null || result.getCode() != 0 || result.getData() == null) {
            throw new IllegalStateException("mqtt config: " + (result == null ? null : result.getCode() + " " + result.getMsg()));
        }
        return result.getData();
    }

    @Override
    public void connectionLost(Throwable throwable) {
        Logc.w("mqtt connectionLost " + throwable);
    }

    @Override
    public void messageArrived(MqData data) {
        MQManager.getInstance().post(data);
        MQEventManager.getInstance().post(new MQDataBean(data.getTopic(), data.getMessage()));
        if (DeviceIotMqttManager.getInstances().isDeviceTopic(data.getTopic())) {
            MQEventManager.getInstance().postMqMsg(data.getTopic(), new MqttMessage(data.getMessage().getBytes()));
        }
        MqttMsgData msgData = toMsgData(data);
        if (msgData != null) HeTDevMqttSDK.getInstance().post(msgData);
    }

    @Override
    public void deliveryComplete(Object object) {
    }

    /**
     * Device message types 2, 3 and 4 become codes 100, 101 and 102 with the data as JSON; 5 and 7
     * become code 110 with "onlineStatus=1" or "onlineStatus=2". Other types give null.
     */
    private MqttMsgData toMsgData(MqData data) {
        MqttDataBean<MqttDataDataBean<Object>> bean;
        try {
            bean = DataUtil.parseJson(data.getMessage(), new TypeToken<MqttDataBean<MqttDataDataBean<Object>>>() {
            }.getType());
        } catch (Exception e) {
            Logc.w("mqtt message not understood " + data.getMessage());
            return null;
        }
        MqttDataDataBean<Object> dev = bean == null ? null : bean.getData();
        if (dev == null) return null;
        int type = dev.getType();
        if (type == 5 || type == 7) {
            return new MqttMsgData(data.getTopic(), dev.getDeviceId(), 110, "onlineStatus=" + (type == 5 ? Constants.OnlineStatus.ONLINE : Constants.OnlineStatus.OFFLINE));
        }
        if (type >= 2 && type <= 4) {
            return new MqttMsgData(data.getTopic(), dev.getDeviceId(), 98 + type, DataUtil.toJson(dev.getData()));
        }
        return null;
    }
}

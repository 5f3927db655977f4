/*
 * Dispatches MQTT events to two static observer sets behind a lazily created singleton. post hands
 * an MQDataBean to each OnMqttCallback. postMqMsg decodes a raw message payload and parses the
 * JSON, for each MyMqttCallback, into the type argument its class declares on its first directly
 * implemented interface, then calls it with the topic. Both dispatch loops iterate a snapshot
 * copy, so a callback may register or unregister observers without disturbing the loop. clear
 * empties only the OnMqttCallback set.
 */
package com.calsalio.ib.devicesdk.base.mqtt.sdk.observer;

import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MQDataBean;
import com.calsalio.ib.devicesdk.base.tools.Logc;
import com.calsalio.ib.devicesdk.utils.DataUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQEventManager {

    private static MQEventManager instance;
    private static Set<OnMqttCallback> obs = new HashSet<>();

    private static Set<MyMqttCallback> myObservers = new HashSet<>();


    public static MQEventManager getInstance() {
        if (instance == null) {
            synchronized (MQEventManager.class) {
                if (instance == null) {
                    instance = new MQEventManager();
                }
            }
        }
        return instance;
    }


    public synchronized void registerObserver(OnMqttCallback observer) {
        if (null != observer && !obs.contains(observer)) {
            obs.add(observer);
        }
    }

    /**
     * A null observer is simply not found in the set, so the call does nothing.
     */
    public synchronized void unregisterObserver(OnMqttCallback observer) {
        if (obs.contains(observer))
            obs.remove(observer);
    }

    public synchronized void registerObserver(MyMqttCallback observer) {
        // Logs the observer's class, or null, before the null and duplicate checks.
        Logc.w("registerObserver--------->" + (null == observer ? null : observer.getClass()));
        if (null != observer && !myObservers.contains(observer)) {
            myObservers.add(observer);
        }
    }

    public synchronized void unregisterObserver(MyMqttCallback observer) {
        if (myObservers.contains(observer)) {
            myObservers.remove(observer);
        }
    }

    public synchronized void clear() {
        obs.clear();
    }

    public synchronized void post(MQDataBean data) {

        if (null == data) {
            return;
        }

        for (OnMqttCallback observer : new HashSet<>(obs)) {
            observer.onMqttEvent(data);
        }
    }

    public synchronized void postMqMsg(String topic, MqttMessage message) {
        if (null == message) {
            return;
        }

        // Decodes the payload bytes with the platform default charset.
        String payload = new String(message.getPayload());
        for (MyMqttCallback observer : new HashSet<>(myObservers)) {
            // Reads only interfaces declared directly on the observer's runtime class. A class
            // that gets MyMqttCallback solely through a superclass has none here, so it is skipped
            // and never called.
            Type[] genericInterfaces = observer.getClass().getGenericInterfaces();
            if (genericInterfaces.length > 0) {
                boolean parsed = false;
                try {
                    // For a class declared as implements MyMqttCallback<Foo>, the cast succeeds
                    // and Foo is the parse target. A raw implementation yields a plain Class here,
                    // the cast throws, and control reaches the fallback with parsed still false.
                    ParameterizedType type = (ParameterizedType) genericInterfaces[0];
                    Object data = DataUtil.parseJson(payload, type.getActualTypeArguments()[0]);
                    parsed = true;
                    observer.onMqttEvent(topic, data);
                } catch (Exception e) {
                    Logc.w("Exception " + e.getMessage());
                    // A listener that threw is not called again with the same message.
                    if (parsed) continue;
                    // Fall back to the declared type parameter of the first implemented interface
                    try {
                        Class[] interfaces = observer.getClass().getInterfaces();
                        // Passes the interface's declared type variable rather than a concrete
                        // class, so DataUtil.parseJson decides what arrives. If this also throws,
                        // the stack trace is printed and the observer gets no call for this
                        // message.
                        observer.onMqttEvent(topic, DataUtil.parseJson(payload, interfaces[0].getTypeParameters()[0]));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }


}

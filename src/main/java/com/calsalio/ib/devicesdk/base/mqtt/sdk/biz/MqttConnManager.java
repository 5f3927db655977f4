package com.calsalio.ib.devicesdk.base.mqtt.sdk.biz;

import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.mqtt.bean.MqData;
import com.calsalio.ib.devicesdk.base.mqtt.callback.OnMqttStatusListener;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MqttConnBean;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.utils.MqttUtils;
import com.calsalio.ib.devicesdk.base.net.data.api.token.TokenManager;
import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The broker link on Eclipse Paho. Each connect attempt fetches the connection data, connects with
 * the password taken from the access token and subscribes the data's topic and every kept topic.
 * A failed attempt or a lost link is tried again every RETRY_INTERVAL ms, at most
 * retryReconnectTime times in a row; a good connect resets the count.
 */
public class MqttConnManager implements MqttCallback {
    private static final long RETRY_INTERVAL = 1000;
    private static final long TIMEOUT = 10000;
    private static final int QOS = 1;
    private static MqttConnManager instance;

    private volatile int retryReconnectTime = 3;
    private int retries;
    /**
     * Kept across disconnects, so a new connect subscribes them again.
     */
    private final Set<String> topics = new HashSet<>();
    private Callable<MqttConnBean> connData;
    private MqttAsyncClient client;
    private ScheduledExecutorService executor;
    private OnMqttStatusListener listener;

    public static MqttConnManager getInstances() {
        if (instance == null) {
            synchronized (MqttConnManager.class) {
                if (instance == null) {
                    instance = new MqttConnManager();
                }
            }
        }
        return instance;
    }

    public void setRetryReconnectTime(int retryReconnectTime) {
        this.retryReconnectTime = retryReconnectTime;
    }

    public void setOnMqttStatusListener(OnMqttStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Drops any link there is and starts connecting with data from connData.
     */
    public synchronized void connect(Callable<MqttConnBean> connData) {
        disconnect();
        this.connData = connData;
        retries = 0;
        ScheduledExecutorService ex = Executors.newSingleThreadScheduledExecutor();
        executor = ex;
        ex.execute(() -> attempt(ex));
    }

    public synchronized void disconnect() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        close(client);
        client = null;
    }

    public synchronized void subscribe(String topic) {
        topics.add(topic);
        try {
            if (client != null && client.isConnected()) client.subscribe(topic, QOS);
        } catch (Exception e) {
            Logc.w("mqtt subscribe " + topic + " " + e);
        }
    }

    public synchronized void unsubscribe(String topic) {
        topics.remove(topic);
        try {
            if (client != null && client.isConnected()) client.unsubscribe(topic);
        } catch (Exception e) {
            Logc.w("mqtt unsubscribe " + topic + " " + e);
        }
    }

    private void attempt(ScheduledExecutorService ex) {
        MqttAsyncClient c = null;
        try {
            MqttConnBean bean = connData.call();
            c = new MqttAsyncClient(bean.getServerUri(), bean.getClientId(), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setUserName(bean.getUserName());
            String password = MqttUtils.getPassword(TokenManager.getInstance().getAuthModel().getAccessToken());
            if (password != null) options.setPassword(password.toCharArray());
            c.setCallback(this);
            c.connect(options).waitForCompletion(TIMEOUT);
            List<String> all;
            synchronized (this) {
                // disconnect or a newer connect came meanwhile
                if (ex != executor) {
                    close(c);
                    return;
                }
                client = c;
                retries = 0;
                all = new ArrayList<>(topics);
            }
            if (!TextUtils.isEmpty(bean.getTopic())) all.add(bean.getTopic());
            for (String topic : all) c.subscribe(topic, QOS);
            Logc.i("mqtt connected " + bean.getServerUri() + " " + all);
        } catch (Exception e) {
            Logc.w("mqtt connect failed: " + e);
            retry(ex, c);
        }
    }

    /**
     * Closes the failed client on the connect thread, then tries again if retries are left.
     */
    private synchronized void retry(ScheduledExecutorService ex, MqttAsyncClient failed) {
        if (ex != executor || ex.isShutdown()) {
            close(failed);
            return;
        }
        ex.execute(() -> close(failed));
        if (retries++ < retryReconnectTime) {
            ex.schedule(() -> attempt(ex), RETRY_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    private static void close(MqttAsyncClient c) {
        if (c == null) return;
        try {
            if (c.isConnected()) c.disconnect().waitForCompletion(TIMEOUT);
            c.close();
        } catch (Exception e) {
            Logc.w("mqtt close " + e);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        Logc.w("mqtt connection lost " + cause);
        if (listener != null) listener.connectionLost(cause);
        synchronized (this) {
            if (executor != null) retry(executor, client);
            client = null;
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        if (listener != null) listener.messageArrived(new MqData(topic, new String(message.getPayload())));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        if (listener != null) listener.deliveryComplete(token);
    }
}

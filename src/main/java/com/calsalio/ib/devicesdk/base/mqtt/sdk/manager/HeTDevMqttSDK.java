/*
 * Fans incoming MqttMsgData out to two listener sets. The sets are held in static fields, so every
 * instance, the lazily created singleton included, shares them. post first calls each typed
 * OnDevMqttListener with the message itself, then each OnMqttDataListener with a MqttDataBean copy
 * of its code, error id, JSON, topic and device id. Registration, removal, clearing and posting
 * all synchronize on the instance. Static helpers split a string into fixed-length chunks.
 */
package com.calsalio.ib.devicesdk.base.mqtt.sdk.manager;

import com.calsalio.ib.devicesdk.base.mqtt.bean.MqttDataBean;
import com.calsalio.ib.devicesdk.base.mqtt.callback.OnMqttDataListener;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.bean.MqttMsgData;
import com.calsalio.ib.devicesdk.base.mqtt.sdk.callback.OnDevMqttListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HeTDevMqttSDK {

    private static HeTDevMqttSDK instance;
    private static Set<OnDevMqttListener<MqttMsgData>> obs = new HashSet<>();

    private static Set<OnMqttDataListener> dataListeners = new HashSet<>();

    public static HeTDevMqttSDK getInstance() {
        if (instance == null) {
            synchronized (HeTDevMqttSDK.class) {
                if (instance == null) {
                    instance = new HeTDevMqttSDK();
                }
            }
        }
        return instance;
    }


    public synchronized void registerObserver(OnDevMqttListener<MqttMsgData> observer) {
        // Null observers and ones already present are ignored, so each listener is notified at
        // most once per post.
        if (null != observer && !obs.contains(observer)) {
            obs.add(observer);
        }
    }

    public synchronized void unregisterObserver(OnDevMqttListener<MqttMsgData> observer) {
        if (null == observer) {
            return;
        }

        if (obs.contains(observer))
            obs.remove(observer);
    }

    /**
     * Empties both listener sets, unlike unregisterObserver, which touches only one.
     */
    public synchronized void clear() {
        obs.clear();
        dataListeners.clear();
    }

    public synchronized void registerObserver(OnMqttDataListener observer) {
        if (null != observer && !dataListeners.contains(observer)) {
            dataListeners.add(observer);
        }
    }


    public synchronized void unregisterObserver(OnMqttDataListener observer) {
        if (null == observer) {
            return;
        }

        if (dataListeners.contains(observer))
            dataListeners.remove(observer);
    }


    /**
     * Returns null when start is past the end and clips end to the length. For example, "ABCDE"
     * with start 4 and end 6 gives "E"; start equal to the length gives "".
     */
    public static String substring(String str, int start, int end) {
        if (start > str.length())
            return null;
        if (end > str.length()) {
            return str.substring(start, str.length());
        } else {
            return str.substring(start, end);
        }
    }

    //将一个字符串按照一定的长度进行切割
    public static List<String> getStrList(String inputString, int length,
                                          int size) {
        List<String> list = new ArrayList<String>();
        // Chunk index covers characters from index*length up to (index+1)*length. If size asks for
        // more chunks than the string holds, a chunk starting exactly at the end is "" and any
        // later one is null, as substring returns. For example, "ABCD" with length 2 and size 4
        // gives "AB", "CD", "", null.
        for (int index = 0; index < size; index++) {
            list.add(substring(inputString, index * length,
                    (index + 1) * length));
        }
        return list;
    }

    //将一个字符串按照一定的长度进行切割
    public static List<String> getStrList(String inputString, int length) {
        // Rounds the chunk count up. "ABCDE" with length 2 gives 5/2 = 2, the remainder 1 adds
        // one, so 3 chunks: "AB", "CD", "E". A length of zero throws ArithmeticException here.
        int size = inputString.length() / length;
        if (inputString.length() % length != 0) {
            size += 1;
        }
        return getStrList(inputString, length, size);
    }

    @SuppressWarnings("ConstantConditions")
    public static void main(String[] args) {

        // Splits the hex string into two-character pieces, with a shorter last piece when the
        // length is odd.
        List<String> list = HeTDevMqttSDK.getStrList("FFFFFFFFFFFFFFFFFF3F0000000000000000000000000000000000000000000000000", 2);

        // Parses "FF" as base 16, giving 255.
        int i = Integer.valueOf("FF", 16);
        // "%5s" left-pads with spaces to width five, then the spaces become zeros: 255 becomes
        // "FF", then "   FF", then "000FF".
        String hex = String.format("%5s", Integer.toHexString(i).toUpperCase()).replaceAll(" ", "0");

        System.out.println(hex);
        System.out.println();
    }

    public synchronized void post(MqttMsgData data) {

        if (null == data) {
            return;
        }

        // Typed observers run before the bean listeners, and all of them run under the instance
        // lock.
        for (OnDevMqttListener<MqttMsgData> observer : obs) {
            observer.onDevMqttReceive(data);
        }

        for (OnMqttDataListener listener : dataListeners) {
            // A fresh bean is built for each listener, so no two listeners share or see each
            // other's changes to one object.
            listener.onMqttReceive(toMqttDataBean(data));
        }

    }

    /**
     * Copies only these five fields into a new MqttDataBean.
     */
    private MqttDataBean toMqttDataBean(MqttMsgData md) {
        MqttDataBean mdb = new MqttDataBean();
        mdb.setCode(md.getCode());
        mdb.setErrId(md.getErrId());
        mdb.setJsonData(md.getJsonData());
        mdb.setTopic(md.getTopic());
        mdb.setDeviceId(md.getDeviceId());
        return mdb;
    }

}

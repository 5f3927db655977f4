/*
 * Keeps two observer sets, one of IDeviceObserver and one of IBleDeviceObserver, and passes each
 * device event to the observers whose target MAC matches the event's MAC, ignoring case. Every
 * register, unregister and notify method is synchronized on the instance, so callbacks run on the
 * caller's thread while that lock is held. For BLE observers, online, reconnect and ready events
 * normalize both addresses through convertValidMac first, while data, error and power events
 * compare the raw strings.
 */
package com.calsalio.ib.devicesdk.base.device.control.manager.ob;

import android.text.TextUtils;

import com.calsalio.ib.devicesdk.base.tools.Logc;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * <br>description：设备通信信息的回调
 */

public abstract class DeviceObservable {
    /**
     * Observers for config, run and error data; being a HashSet, delivery order is unspecified and
     * equality follows the observer's equals and hashCode.
     */
    private Set<IDeviceObserver> obs = new HashSet<>();
    private Set<IBleDeviceObserver> bleDeviceObservers=new HashSet<>();

    /**
     * Null observers and ones already present are ignored, so registering twice still gives one
     * callback per event.
     */
    public synchronized void registerObserver(IDeviceObserver o) {
        if (o == null || obs.contains(o)) {
            return;
        }
        obs.add(o);
    }

    public synchronized void unregisterObserver(IDeviceObserver o) {
        if (obs.contains(o)) {
            obs.remove(o);
        }
    }

    public synchronized void registerObserver(IBleDeviceObserver o) {
        if (o == null || bleDeviceObservers.contains(o)) {
            return;
        }
        bleDeviceObservers.add(o);
    }

    public synchronized void unregisterObserver(IBleDeviceObserver o) {
        if (bleDeviceObservers.contains(o)) {
            bleDeviceObservers.remove(o);
        }
    }

    /**
     * Empties only the IDeviceObserver set; BLE observers stay registered until removed one by
     * one.
     */
    public synchronized void clear() {
        obs.clear();
    }

    /**
     * Reports online state to both sets; an event with a null or empty MAC reaches nobody, and
     * observers whose target MAC is empty are skipped.
     */
    public synchronized void notifyDeviceOnLineObserver(boolean online, String macAddress) {
        Iterator<IDeviceObserver> ite = obs.iterator();
        Logc.w("####notifyDeviceOnLineObserver " + macAddress +"online:"+online+ " " + Thread.currentThread().getName());
        while (ite.hasNext()) {
            IDeviceObserver next = ite.next();
            if (next == null || TextUtils.isEmpty(macAddress)||TextUtils.isEmpty(next.getTargetDeviceMacAddress())) {
                continue;
            }
            // Device observers match on the raw string, so AA:BB:CC:DD:EE:FF matches
            // aa:bb:cc:dd:ee:ff but not AABBCCDDEEFF.
            if (macAddress.equalsIgnoreCase(next.getTargetDeviceMacAddress())) {
                next.onDeviceOnlineListener(online, macAddress);
            }
        }

        // Normalized only after the first loop, so the IDeviceObserver matching above used the raw
        // address; an unrecognized format becomes null and no BLE observer is notified.
        macAddress=convertValidMac(macAddress);

        for (IBleDeviceObserver next : bleDeviceObservers) {
            if (next == null) {
                continue;
            }
            if(TextUtils.isEmpty(macAddress)||TextUtils.isEmpty(next.getTargetDeviceMacAddress())){
                continue;
            }
            if (macAddress.equalsIgnoreCase(convertValidMac(next.getTargetDeviceMacAddress()))) {
                // The observer gets its own stored MAC string rather than the normalized event
                // address, so it sees the format it registered with.
                next.onDeviceOnlineListener(online, next.getTargetDeviceMacAddress());
            }
        }
    }

    /**
     * Returns a colon-separated MAC with the input's letter case kept, or null. A 12-character
     * string such as a1b2c3d4e5f6 becomes a1:b2:c3:d4:e5:f6 and passes the hex check; a
     * 17-character form like A1-B2-C3-D4-E5-F6 has its separator swapped for colons. Other lengths
     * or non-hex characters give null.
     */
    public static String convertValidMac(String macAddress){
        if(macAddress==null){
            return null;
        }

        if(macAddress.length()==12){
            // The lookahead (?!$) stops a colon being added after the final pair, giving exactly
            // 17 characters.
            macAddress=macAddress.replaceAll(".{2}(?!$)","$0:");
        }
        //匹配大小写字母、数字和:
        if(macAddress.length()==17){
            //判断是不是mac地址
            if(macAddress.matches("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}")){
                return macAddress;
            }
            //判断是不是其他类似mac的地址
            char separator=macAddress.charAt(2);
            // The separator is whatever character sits at index 2, and the pattern requires that
            // same character at every gap.
            String pattern="^[A-Fa-f0-9]{2}("+ separator+"[A-Fa-f0-9]{2}){5}$";
            if(macAddress.matches(pattern)){
                return macAddress.replace(separator,':');
            }
        }
        return null;
    }

    /**
     * Only BLE observers hear about reconnects; an event MAC that fails normalization reaches
     * nobody.
     */
    public synchronized void notifyDeviceReconnectObserver( String macAddress) {
        Logc.w("####notifyDeviceReconnectObserver " + macAddress + "reconnect " + Thread.currentThread().getName());
        macAddress=convertValidMac(macAddress);
        for (IBleDeviceObserver next : bleDeviceObservers) {
            if (next == null) {
                continue;
            }
            if(TextUtils.isEmpty(macAddress)||TextUtils.isEmpty(next.getTargetDeviceMacAddress())){
                continue;
            }
            if (macAddress.equalsIgnoreCase(convertValidMac(next.getTargetDeviceMacAddress()))) {
                next.onDeviceReconnect(next.getTargetDeviceMacAddress());
            }
        }
    }

    public synchronized void notifyDeviceReadyObserver( String macAddress) {
        Logc.w("####notifyDeviceReadyObserver " + macAddress + "ready " + Thread.currentThread().getName());
        macAddress=convertValidMac(macAddress);

        for (IBleDeviceObserver next : bleDeviceObservers) {
            if (next == null) {
                continue;
            }
            if(TextUtils.isEmpty(macAddress)||TextUtils.isEmpty(next.getTargetDeviceMacAddress())){
                continue;
            }
            if (macAddress.equalsIgnoreCase(convertValidMac(next.getTargetDeviceMacAddress()))) {
                next.onDeviceReady(next.getTargetDeviceMacAddress());
            }
        }
    }

    /**
     * Config, run and error notices go only to IDeviceObserver instances and compare raw MAC
     * strings without normalization.
     */
    public synchronized void notifyConfigObserver(String macAddress, byte[] data, String msg) {
        Iterator<IDeviceObserver> ite = obs.iterator();
        while (ite.hasNext()) {
            IDeviceObserver next = ite.next();
            if (next == null || TextUtils.isEmpty(macAddress)||TextUtils.isEmpty(next.getTargetDeviceMacAddress())) {
                continue;
            }
            if (macAddress.equalsIgnoreCase(next.getTargetDeviceMacAddress())) {
                next.onConfigReceive(data, msg);
            }
        }
    }

    public synchronized void notifyRunObserver(String macAddress, byte[] data, String msg) {
        Iterator<IDeviceObserver> ite = obs.iterator();
        while (ite.hasNext()) {
            IDeviceObserver next = ite.next();
            if (next == null || TextUtils.isEmpty(macAddress)||TextUtils.isEmpty(next.getTargetDeviceMacAddress())) {
                continue;
            }
            if (macAddress.equalsIgnoreCase(next.getTargetDeviceMacAddress())) {
                next.onRunReceive(data, msg);
            }
        }
    }

    public synchronized void notifyErrorObserver(String macAddress, byte[] data, String msg) {
        Iterator<IDeviceObserver> ite = obs.iterator();
        while (ite.hasNext()) {
            IDeviceObserver next = ite.next();
            if (next == null || TextUtils.isEmpty(macAddress)||TextUtils.isEmpty(next.getTargetDeviceMacAddress())) {
                continue;
            }
            if (macAddress.equalsIgnoreCase(next.getTargetDeviceMacAddress())) {
                next.onErrorReceive(data, msg);
            }
        }
    }

    /**
     * BLE payloads match on the raw MAC only, unlike the online, reconnect and ready notices, so
     * an observer stored as AA-BB-CC-DD-EE-FF misses data sent for AA:BB:CC:DD:EE:FF.
     */
    public synchronized void notifyBleDataObserver(int serviceId,String macAddress, byte[] data, String msg) {
        Iterator<IBleDeviceObserver> ite = bleDeviceObservers.iterator();
        while (ite.hasNext()) {
            IBleDeviceObserver next = ite.next();
            if (next == null) {
                continue;
            }
            if(TextUtils.isEmpty(macAddress)||TextUtils.isEmpty(next.getTargetDeviceMacAddress())){
                continue;
            }
            if (macAddress.equalsIgnoreCase(next.getTargetDeviceMacAddress())) {
                next.onReceive(serviceId,data,msg);
            }
        }
    }

    /**
     * Device errors use the same raw MAC match and pass only the message text.
     */
    public synchronized void notifyBleDeviceErrorObserver(String macAddress, String msg) {
        Iterator<IBleDeviceObserver> ite = bleDeviceObservers.iterator();
        while (ite.hasNext()) {
            IBleDeviceObserver next = ite.next();
            if (next == null) {
                continue;
            }
            if(TextUtils.isEmpty(macAddress)||TextUtils.isEmpty(next.getTargetDeviceMacAddress())){
                continue;
            }
            if (macAddress.equalsIgnoreCase(next.getTargetDeviceMacAddress())) {
                next.onDeviceError(msg);
            }
        }
    }

    public synchronized void notifyBlePowerObserver(String macAddress, byte[]data) {
        Iterator<IBleDeviceObserver> ite = bleDeviceObservers.iterator();
        while (ite.hasNext()) {
            IBleDeviceObserver next = ite.next();
            if (next == null) {
                continue;
            }
            if(TextUtils.isEmpty(macAddress)||TextUtils.isEmpty(next.getTargetDeviceMacAddress())){
                continue;
            }
            if (macAddress.equalsIgnoreCase(next.getTargetDeviceMacAddress())) {
                // Power is the first byte widened to int, so it keeps Java's signed range: a byte
                // 0xC8 arrives as -56. A null or empty array throws on the first matching
                // observer, and the exception reaches the caller.
                next.onPower(Integer.valueOf(data[0]));
            }
        }
    }
}

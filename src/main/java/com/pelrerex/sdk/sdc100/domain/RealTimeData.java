/*
 * Represents one real-time reading of heart rate, breath rate, status and sleep and wake flags,
 * plus device id, type and side fields. The static factory byteBuffer2RealTimeData fills only the
 * reading fields from a buffer; deviceId, deviceType and leftRight stay null or zero until a
 * caller sets them.
 */
package com.pelrerex.sdk.sdc100.domain;

import com.pelrerex.sdk.domain.BaseBean;

import java.nio.ByteBuffer;

/**
 * 实时数据
 * 
 */
public class RealTimeData extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String deviceId;
    private short deviceType;
    private byte leftRight;
    private short statusValue;
    //呼吸率
    private short breathRate;
    //状态
    private byte status;
    //心跳率
    private short heartRate;
    //入睡标志
    private int sleepFlag;
    //醒来标志
    private int wakeFlag;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public byte getLeftRight() {
        return leftRight;
    }

    public void setLeftRight(byte leftRight) {
        this.leftRight = leftRight;
    }

    public short getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(short statusValue) {
        this.statusValue = statusValue;
    }

    //呼吸率
    public short getBreathRate() {
        return breathRate;
    }

    //呼吸率
    public void setBreathRate(short breathRate) {
        this.breathRate = breathRate;
    }

    //状态
    public byte getStatus() {
        return status;
    }

    //状态
    public void setStatus(byte status) {
        this.status = status;
    }

    //心跳率
    public short getHeartRate() {
        return heartRate;
    }

    //心跳率
    public void setHeartRate(short heartRate) {
        this.heartRate = heartRate;
    }

    /**
     * Reads 11 bytes from the buffer's current position and advances it: a skipped int, heart and
     * breath as unsigned bytes, a signed status byte, a short in the buffer's byte order, then two
     * signed flag bytes. With fewer than 11 bytes left the buffer throws BufferUnderflowException.
     */
    public static RealTimeData byteBuffer2RealTimeData(ByteBuffer buffer) {
        RealTimeData data = new RealTimeData();
        //暂未使用
        buffer.getInt();
        // Masking keeps rates unsigned: a byte 0xC8 gives 200, not -56.
        data.heartRate = (short) (buffer.get() & 0xff);
        data.breathRate = (short) (buffer.get() & 0xff);
        data.status = buffer.get();
        data.statusValue = buffer.getShort();
        // Flags are not masked, so a byte 0xFF widens to -1 here.
        data.sleepFlag = buffer.get();
        data.wakeFlag = buffer.get();
        return data;
    }

    //入睡标志
    public int getSleepFlag() {
        return sleepFlag;
    }

    //入睡标志
    public void setSleepFlag(int sleepFlag) {
        this.sleepFlag = sleepFlag;
    }

    //醒来标志
    public int getWakeFlag() {
        return wakeFlag;
    }

    //醒来标志
    public void setWakeFlag(int wakeFlag) {
        this.wakeFlag = wakeFlag;
    }

    @Override
    public String toString() {
        // Only the reading fields appear; deviceId, deviceType and leftRight are left out.
        return "RealTimeBean [heartRate=" + heartRate + ", breathRate="
                + breathRate + ", status=" + status
                + ", statusValue=" + statusValue + ", sleepFlag="
                + sleepFlag + ", wakeFlag=" + wakeFlag + "]";
    }

}

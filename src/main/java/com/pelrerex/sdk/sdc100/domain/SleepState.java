/*
 * Holds four flag bytes for falling asleep, waking up, leaving the bed and sitting up, each with a
 * plain getter and setter. No code here checks the values or ties the flags to one another, so a
 * caller may set several at once.
 */
package com.pelrerex.sdk.sdc100.domain;

import com.pelrerex.sdk.domain.BaseBean;

/**
 * 睡眠状态
 * 
 */
public class SleepState extends BaseBean {

    private static final long serialVersionUID = 1L;

    //入睡标志
    private byte asleepFlag;
    //醒来标志
    private byte wakeupFlag;
    //离床标志
    private byte outOfBedFlag;
    //坐起标志
    private byte situpFlag;

    public byte getAsleepFlag() {
        return asleepFlag;
    }

    public void setAsleepFlag(byte asleepFlag) {
        this.asleepFlag = asleepFlag;
    }

    public byte getWakeupFlag() {
        return wakeupFlag;
    }

    public void setWakeupFlag(byte wakeupFlag) {
        this.wakeupFlag = wakeupFlag;
    }

    public byte getOutOfBedFlag() {
        return outOfBedFlag;
    }

    public void setOutOfBedFlag(byte outOfBedFlag) {
        this.outOfBedFlag = outOfBedFlag;
    }

    public byte getSitupFlag() {
        return situpFlag;
    }

    public void setSitupFlag(byte situpFlag) {
        this.situpFlag = situpFlag;
    }

    @Override
    public String toString() {
        // Lists all four flags, under the label SleepStatus rather than the class name.
        return "SleepStatus [asleepFlag=" + asleepFlag + ", wakeupFlag="
                + wakeupFlag + ", outOfBedFlag=" + outOfBedFlag + ", situpFlag="
                + situpFlag + "]";
    }
}

/*
 * Holds a snapshot of a bed's state: mode, push-rod motion, lock and bed-bottom light as bytes,
 * and back, leg, head and waist angles as shorts. Each field has a plain getter and setter, and
 * none of them checks its range.
 */
package com.pelrerex.sdk.sdc100.domain;

import com.pelrerex.sdk.domain.BaseBean;

public class WorkStatus extends BaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * 模式 0：手动模式  1：理疗模式 2：助眠模式 3：抬腿模式 4：阅读模式 5：另存模式
     */
    private byte mode;
    /**
     * 推杆状态 0：未动作 1:推杆向上移动 2:推杆向下移动
     */
    private byte pushRodState;
    /**
     * 推杆锁定状态 0：未锁定 1：锁定
     */
    private byte lockState;
    //遥控器床脚灯 0：关 1：开
    private byte bedBottomLightState;
    //后背角度
    private short backAngle;
    //腿角度
    private short legAngle;
    //头角度
    private short headAngle;
    //腰角度
    private short waistAngle;

    public byte getMode() {
        return mode;
    }

    /**
     * Accepts any byte, though the field comment lists only codes 0 to 5; nothing rejects other
     * values.
     */
    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getPushRodState() {
        return pushRodState;
    }

    /**
     * Only 0, 1 and 2 are listed for push-rod state; the setter does not reject other values.
     */
    public void setPushRodState(byte pushRodState) {
        this.pushRodState = pushRodState;
    }

    public byte getLockState() {
        return lockState;
    }

    public void setLockState(byte lockState) {
        this.lockState = lockState;
    }

    public byte getBedBottomLightState() {
        return bedBottomLightState;
    }

    public void setBedBottomLightState(byte bedBottomLightState) {
        this.bedBottomLightState = bedBottomLightState;
    }

    /**
     * Angles are signed shorts, so -32768 to 32767 fit; no unit or range is enforced here.
     */
    public short getBackAngle() {
        return backAngle;
    }

    public void setBackAngle(short backAngle) {
        this.backAngle = backAngle;
    }

    public short getLegAngle() {
        return legAngle;
    }

    public void setLegAngle(short legAngle) {
        this.legAngle = legAngle;
    }

    public short getHeadAngle() {
        return headAngle;
    }

    public void setHeadAngle(short headAngle) {
        this.headAngle = headAngle;
    }

    public short getWaistAngle() {
        return waistAngle;
    }

    public void setWaistAngle(short waistAngle) {
        this.waistAngle = waistAngle;
    }
}
